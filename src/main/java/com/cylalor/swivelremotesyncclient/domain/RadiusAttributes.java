/*
 * Holds the four RADIUS settings (bind address, authentication port, accounting port and enabled
 * flag) as a Spring bean whose fields start from placeholder defaults, and keeps them in step with
 * a properties file. Each enum constant pairs one property key with code that reads it into the
 * bean and code that writes it back as a one-entry map. setValuesAndSave copies from another
 * instance, and updateAttributesAndSave reads from a Properties object. Both end in save, which
 * merges every constant's map and hands it to PropertiesUtil.
 */
package com.cylalor.swivelremotesyncclient.domain;

import com.cylalor.swivelremotesyncclient.utils.properties.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Represents all the properties from radius properties files.
 * 
 */
@SuppressWarnings("serial")
@Component
public class RadiusAttributes implements PropertyFileAttributes {

	/**
	 * Enum which represents all the attributes which should be filled from the file.
	 * 
	 * For that, need to specify the attribute name as is displayed in the file,
	 * e.g.:
	 * RADIUS_AUTH_PORT("radiusauthport"),
	 * 
	 * And the method for updating the swivel attribute: 
	 * {@link #updateSwivelAttribute(RadiusAttributes, Properties)} . 
	 * Note that a new entry should be added to this enum to be able to
	 * use for updating the Elumini Component attributes from web component.  
	 */
	public enum AttributesNames {

		RADIUS_BIND_IP("radiusbindip") {
			public void updateSwivelAttribute(RadiusAttributes radiusAttributes, Properties prop) {
				// getProperty returns null for an absent key, so a missing key clears the field to
				// null rather than keeping the old value.
				radiusAttributes.setBindip(prop.getProperty(getFileAttributeName()));
			}
			
			public Map<String, String> getMapAttribute(RadiusAttributes radiusAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				// The field is read directly, and a null value is allowed into the HashMap.
				mapAttribute.put(this.getFileAttributeName(), radiusAttributes.bindip);
				return mapAttribute;
			}

		},
		RADIUS_AUTH_PORT("radiusauthport") {
			public void updateSwivelAttribute(RadiusAttributes radiusAttributes, Properties prop) {
				radiusAttributes.setAuthport(prop.getProperty(getFileAttributeName()));
			}
			
			public Map<String, String> getMapAttribute(RadiusAttributes radiusAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(this.getFileAttributeName(), radiusAttributes.authport);
				return mapAttribute;
			}

		},
		RADIUS_ACCT_PORT("radiusacctport") {
			public void updateSwivelAttribute(RadiusAttributes radiusAttributes, Properties prop) {
				radiusAttributes.setAcctport(prop.getProperty(getFileAttributeName()));
			}
			
			public Map<String, String> getMapAttribute(RadiusAttributes radiusAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				mapAttribute.put(this.getFileAttributeName(), radiusAttributes.acctport);
				return mapAttribute;
			}
		},
		RADIUS_ENABLED("radiusenabled") {
			// Only a case-insensitive "true" enables; values such as "yes" or "1" give false.
			public void updateSwivelAttribute(RadiusAttributes radiusAttributes, Properties prop) {
				// false by default
				radiusAttributes.setEnabled(prop.getProperty(getFileAttributeName(), "false").equalsIgnoreCase("true"));
			}
			
			public Map<String, String> getMapAttribute(RadiusAttributes radiusAttributes) {
				Map<String, String> mapAttribute = new HashMap<String, String>();
				// Writing lowercase "true"/"false" means a later read through
				// updateSwivelAttribute restores the same flag.
				mapAttribute.put(this.getFileAttributeName(), radiusAttributes.enabled ? "true" : "false");
				return mapAttribute;
			}
		};

		/**
		 * Name of the property in the properties file.
		 */
		private String fileAttributeName;

		AttributesNames(String fileAttributeName) {
			this.fileAttributeName = fileAttributeName;
		}

		/**
		 * save and updateAttributesAndSave loop over values(), so a new constant that implements
		 * both methods is read and saved with no other change.
		 */
		public abstract void updateSwivelAttribute(RadiusAttributes radiusAttributes, Properties prop);
		
		public abstract Map<String, String> getMapAttribute(RadiusAttributes radiusAttributes);

		public String getFileAttributeName() {
			return fileAttributeName;
		}
	}

	/**
	 * Slf4j Logger.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(RadiusAttributes.class);

	/**
	 * 17 is a prime number to use as initial value on
	 * hashCode methods.
	 */
	private static final int HASHCODE_ODD_NUMBER1 = 17;
	
	/**
	 * 31 is a prime number to use as multiplier on
	 * hashCode methods.
	 */
	private static final int HASHCODE_ODD_NUMBER2 = 31;
	
	@Autowired
	private PropertiesUtil propertiesUtil;


	/**
	 * An empty default leaves bindip as an empty string when the property is unset; the ports
	 * default to the strings "1812" and "1813" and are never checked as numbers.
	 */
	@Value("${radiusbindip:}")
	private String bindip; 

	@Value("${radiusauthport:1812}")
	private String authport;
	
	@Value("${radiusacctport:1813}")
	private String acctport;

	@Value("${radiusenabled:false}")
	private boolean enabled;
	
	public RadiusAttributes() {}

	public String getBindip() {
		return this.bindip;
	}

	public void setBindip(final String bindip) {
		this.bindip = bindip;
	}

	public String getAuthport() {
		return this.authport;
	}

	public void setAuthport(final String authport) {
		this.authport = authport;
	}

	public String getAcctport() {
		return this.acctport;
	}

	public void setAcctport(final String acctport) {
		this.acctport = acctport;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The fields change in memory before saving, so they stay changed even when save returns
	 * false.
	 */
	public boolean setValuesAndSave(RadiusAttributes radiusAttributesModified) {
		LOGGER.debug("[MTD] setValuesAndSave [MSG] Started");

		setValues(radiusAttributesModified);
		
		boolean result = save();
		
		LOGGER.debug("[MTD] setValuesAndSave [MSG] Finished");
		
		return result;
	}

	private void setValues(final RadiusAttributes radiusAttributesModified) {
		this.setBindip(radiusAttributesModified.getBindip());
		this.setAuthport(radiusAttributesModified.getAuthport());
		this.setAcctport(radiusAttributesModified.getAcctport());
		this.setEnabled(radiusAttributesModified.isEnabled());
	}
	
	/**
	 * Each constant uses a distinct key, so putAll never overwrites an entry; for the four
	 * constants the map ends with exactly four keys.
	 */
	private boolean save() {
		LOGGER.debug("[MTD] save [MSG] Started");

		Map<String,String> propMap = new HashMap<String,String>();
		for (AttributesNames attributeName : AttributesNames.values()) {
			propMap.putAll(attributeName.getMapAttribute(this));
		}
		
		boolean result = this.propertiesUtil.saveProperties(propMap);
		
		LOGGER.debug("[MTD] save [MSG] Finished");
		
		return result;
	}
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName() 
				+ " [" 
				+ AttributesNames.RADIUS_BIND_IP.getFileAttributeName() + ": " + this.bindip		
				+ ", " + AttributesNames.RADIUS_AUTH_PORT.getFileAttributeName() + ": " + this.authport
				+ ", " + AttributesNames.RADIUS_ACCT_PORT.getFileAttributeName() + ": " + this.acctport
				+ ", " + AttributesNames.RADIUS_ENABLED.getFileAttributeName() + ":" + this.enabled 
				+ "]";
	}	
	
	@Override
	public final boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof RadiusAttributes)) {
			return false;
		}
		RadiusAttributes radiusAttributesToCompare = (RadiusAttributes) obj;
		// The boolean is compared by hand; EqualsBuilder then compares the three strings, treating
		// two nulls as equal.
		if ( radiusAttributesToCompare.isEnabled() != this.enabled) {
			return false;
		}
		return new EqualsBuilder().
			append(this.getBindip(), radiusAttributesToCompare.getBindip()).
			append(this.getAuthport(), radiusAttributesToCompare.getAuthport()).
			append(this.getAcctport(), radiusAttributesToCompare.getAcctport()).
			isEquals();		
	}
		
	@Override
	public final int hashCode() {
		// Uses the same four fields as equals, so equal objects hash alike; the append order
		// differs from equals, which does not affect correctness.
		return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2).
			append(this.bindip).
			append(this.acctport).
			append(this.authport).
			append(this.enabled).			
			toHashCode();
	}

	/**
	 * Updates the attributes to have the new values read from properties file.
	 * 
	 */
	@Override
	public boolean updateAttributesAndSave(Properties prop) {
		
		// Every constant is applied, so keys absent from prop set the strings to null and enabled
		// to false, and save then writes those values back.
		for (AttributesNames attributeName : AttributesNames.values()) {
			attributeName.updateSwivelAttribute(this, prop);
		}		
		
		return save();
	}
	
}
