/*
 * Groups Configuration objects into lists under three fixed keys, created empty so callers can add
 * through getConfigurations without null checks. Equality and the hash code rest entirely on that
 * map.
 */
package com.cylalor.swivelremotesyncclient.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ListConfigurations {
	
	private static final int HASHCODE_ODD_NUMBER1 = 17;
	private static final int HASHCODE_ODD_NUMBER2 = 31;
	
	private Map<String, ArrayList<Configuration>> configurations;
	
	public ListConfigurations() {
		configurations = new HashMap<String, ArrayList<Configuration>>();
		// These three are the only keys at construction; get on any other key returns null.
		configurations.put("GROUP", new ArrayList<Configuration>());
		configurations.put("ATTRIBUTE", new ArrayList<Configuration>());
		configurations.put("INITIAL", new ArrayList<Configuration>());
	}

	public Map<String, ArrayList<Configuration>> getConfigurations() {
		return configurations;
	}
	
	@Override
	public String toString() {
		StringBuilder configurationsString = new StringBuilder();
		// HashMap order is unspecified and key names are not printed, so the text shows only the
		// bracketed configurations; when every list is empty the result is an empty string.
		for (Map.Entry<String, ArrayList<Configuration>> entry : configurations.entrySet()) {
			for (Configuration config : entry.getValue()) {
				configurationsString.append("[ ").append(config).append(" ]");
			}
		}
		return configurationsString.toString();
	}
	
	@Override
	public final boolean equals(Object obj) {
		if(obj == null)
			return false;
		if(obj == this)
			return true;
		if(!(obj instanceof ListConfigurations))
			return false;
		ListConfigurations listConfigurationsToCompare = (ListConfigurations) obj;
		// EqualsBuilder falls back to Map.equals here, so the keys must match and each list must
		// hold equal Configuration objects in the same order.
		return new EqualsBuilder()
		           .append(this.configurations, listConfigurationsToCompare.getConfigurations())
		           .isEquals();
	}
	
	@Override
	public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
        		.append(configurations)
        		.toHashCode();
    }
}
