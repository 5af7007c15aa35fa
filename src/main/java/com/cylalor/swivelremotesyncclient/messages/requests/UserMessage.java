/*
 * XML User element describing one user. The name and an optional password are attributes, the
 * group and attribute lists each sit inside a wrapper element, and the credentials are an optional
 * element. Groups and attributes start as empty lists, but setters may replace them with null,
 * which toString tolerates. Equality and hashing use only username, groups and attributes, so two
 * messages differing only in password or credentials compare equal.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

import com.cylalor.swivelremotesyncclient.messages.AttributeMessage;
import com.cylalor.swivelremotesyncclient.messages.CredentialMessage;
import com.cylalor.swivelremotesyncclient.messages.GroupMessage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XmlRootElement(name = "User")
public class UserMessage {

	private final static int HASHCODE_ODD_NUMBER1 = 17;
	private final static int HASHCODE_ODD_NUMBER2 = 31;

	private String username;
	private String password;
	/**
	 * Starts as an empty list rather than null, though the setter may still store null.
	 */
	private List<GroupMessage> groups = new ArrayList<GroupMessage>();
	private List<AttributeMessage> attributes = new ArrayList<AttributeMessage>();

	/**
	 * The required flag marks the name attribute as mandatory in a generated schema; plain JAXB
	 * unmarshalling does not reject a missing name by itself.
	 */
	@XmlAttribute(name = "name", required = true)
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@XmlElementWrapper(name = "Groups", required = false)
	@XmlElementRef
	public List<GroupMessage> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupMessage> groups) {
		this.groups = groups;
	}

	@XmlElementWrapper(name = "Attributes", required = false)
	@XmlElementRef
	public List<AttributeMessage> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<AttributeMessage> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Initial credentials of a user to create; left out of the XML when null.
	 */
	private CredentialMessage credentials;

	@XmlElementRef
	public CredentialMessage getCredentials() {
		return credentials;
	}

	public void setCredentials(CredentialMessage credentials) {
		this.credentials = credentials;
	}

	@XmlAttribute(name = "password", required = false)
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Each group's toString is followed by ";", so two groups render as "g1;g2;", with a
		// trailing separator.
		String groupsStr = "";
		if (groups != null) {
			for (GroupMessage groupMessage : groups) {
				groupsStr = groupsStr + groupMessage.toString() + ";";
			}
		}
		String attributesStr = "";
		if (attributes != null) {
			for (AttributeMessage attributeMessage : attributes) {
				attributesStr = attributesStr + attributeMessage.toString() + ";";
			}
		}
		// Password and credentials are left out of the text.
		return "User Message [ username= " + username + ", Groups=" + groupsStr + ", Attributes=" + attributesStr
				+ "]";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof UserMessage)) {
			return false;
		}
		UserMessage userMessageToCompare = (UserMessage) obj;

		// Lists compare with List.equals, which is order-sensitive; password and credentials take
		// no part.
		return new EqualsBuilder()
				.append(username, userMessageToCompare.getUsername())
				.append(groups, userMessageToCompare.getGroups())
				.append(attributes, userMessageToCompare.getAttributes())
				.isEquals();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		// Appends attributes before groups, the reverse of equals, but the fields are the same, so
		// equal objects still hash alike.
		return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
				.append(username)
				.append(attributes)
				.append(groups)
				.toHashCode();
	}

}
