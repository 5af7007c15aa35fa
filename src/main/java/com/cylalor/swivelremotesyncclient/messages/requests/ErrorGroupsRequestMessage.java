/*
 * AdminRequest that reports groups in error, with GroupMessage entries inside an ErrorGroups
 * wrapper. The short description is a localised label, a colon, and the group names joined by
 * commas. equals and hashCode combine inherited equality with the group list. The message type key
 * depends on the encryption flag.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

import com.cylalor.swivelremotesyncclient.messages.GroupMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

@XmlRootElement(name = "AdminRequest")
public class ErrorGroupsRequestMessage extends RequestMessage {

	private static final String INFOCONSOLE_ERRORGROUPS_REQUEST_LABEL = "infoconsole.errorgroups.request.label";
	private static final String TYPE_NO_ENCRYPTED = "request.type.errorgroups";
	private static final String TYPE_ENCRYPTED = "request.type.errorgroups.encrypted";
	/**
	 * Starts empty. Setting null makes toString and getGroupsNamesStr throw NullPointerException.
	 */
	private List<GroupMessage> groups = new ArrayList<GroupMessage>();

	@XmlElementWrapper(name = "ErrorGroups")
	@XmlElementRef
	public List<GroupMessage> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupMessage> groups) {
		this.groups = groups;
	}

    // //////////////////////////////////////////////////////////////////////////
    // Object Methods ////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

	@Override
	public String toString() {
		// Each group's own toString is followed by a semicolon, and the superclass toString is
		// added after the closing bracket.
		StringBuilder groupsStr = new StringBuilder();
		for(GroupMessage groupMessage : groups) {
			groupsStr.append(groupMessage.toString()).append(";");
		}
		return new StringBuilder()
			.append(getClass().getSimpleName())
			.append(" [ ")
			.append("Groups=").append(groupsStr)
			.append("]")
			.append(super.toString())
			.toString();
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ErrorGroupsRequestMessage)) {
			return false;
		}

		final ErrorGroupsRequestMessage errorGroupsRequestMessageToCompare = (ErrorGroupsRequestMessage) obj;

		// True only when inherited equality holds and the group lists are equal element by
		// element.
		if(super.equals(obj) && new EqualsBuilder()
            .append(this.groups,errorGroupsRequestMessageToCompare.getGroups())
            .isEquals()){
			return true;
		}
		return false;
    }

	@Override
	public final int hashCode() {
		// Adds the group hash to the superclass hash, with int overflow wrapping, so every part
		// that equals uses is hashed.
		return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
	    	.append(this.groups)
	    	.toHashCode() + super.hashCode();  
	}

	// //////////////////////////////////////////////////////////////////////////
	// RequestMessage Methods ////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public String getShortDescriptionMessage(MessageSource messageSource) {
		Locale locale = LocaleContextHolder.getLocale();
		String groupsStr = messageSource.getMessage(INFOCONSOLE_ERRORGROUPS_REQUEST_LABEL, null, locale);
		// String.valueOf turns a null label into "null" instead of failing in the StringBuilder
		// constructor. With label G and groups a and b the result is "G:a, b"; with no groups it
		// is "G:".
		return new StringBuilder(String.valueOf(groupsStr))
			.append(":")
			.append(getGroupsNamesStr())
			.toString();
	}

	public String getGroupsNamesStr() {
		StringBuilder groupsStr = new StringBuilder();
		// The isEmpty guard stops get(0) from throwing. The first name is written alone and each
		// later name gets ", " before it, so there is no leading or trailing separator; one group
		// gives just its name.
		if(!groups.isEmpty()) {
			groupsStr.append(groups.get(0).getName());
			for(GroupMessage groupMessage : groups.subList(1, groups.size())) {
				groupsStr.append(", ").append(groupMessage.getName());
			}
		}
		
		return groupsStr.toString();
	}

	@Override
	public String getMessageType(boolean isEncrypted) {
		if(isEncrypted) {
			return TYPE_ENCRYPTED;
		}
		return TYPE_NO_ENCRYPTED;
	}
}
