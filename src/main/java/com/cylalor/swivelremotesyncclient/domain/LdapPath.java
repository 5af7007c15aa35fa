/*
 * Holds a current path string and lists of LdapElement keyed by LdapElementType names. getElements
 * returns the live map, and toString lists the groups in HashMap order, which is unspecified.
 */
package com.cylalor.swivelremotesyncclient.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LdapPath {

	private String currentPath;
	private Map<String, ArrayList<LdapElement>> elements;
	
	public LdapPath() {
		elements = new HashMap<String, ArrayList<LdapElement>>();
		// Creates one empty list per type name up front, so elements.get(type.toString()) returns
		// a list from the start.
		for (LdapElementType ldapElementType : LdapElementType.values()) {
			elements.put(ldapElementType.toString(), new ArrayList<LdapElement>());
		}
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}
	
	public Map<String, ArrayList<LdapElement>> getElements() {
		return elements;
	}
	
	public String toString(){
		StringBuilder elementsString = new StringBuilder();
		for (String key : elements.keySet()) {
			elementsString.append(elements.get(key).toString()).append(", ");
		}
		return new StringBuilder(getClass().getSimpleName())
				.append(" [currentPath: ")
				.append(currentPath)
				.append(", elements [")
				.append(elementsString)
				.append(" ]]").toString();
	}
	
}
