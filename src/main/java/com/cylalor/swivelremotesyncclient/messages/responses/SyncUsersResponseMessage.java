/*
 * Maps an AdminResponse XML document for a user synchronisation, reading per-user results from the
 * SyncUser wrapper into one list and from the Delete wrapper into another.
 * getShortDescriptionMessage counts the successes and failures in each list through
 * getNumOksFailFromUserResponseList. It then joins the four counts with four localized labels read
 * for the current thread's locale. getMessageType picks the encrypted or plain type key, and
 * equals, hashCode and toString all use both lists.
 */
package com.cylalor.swivelremotesyncclient.messages.responses;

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

/**
 * AdminResponseSyncUsers message. This class parse the XML and save the results
 * into objects
 */
@XmlRootElement(name = "AdminResponse")
public class SyncUsersResponseMessage extends ResponseMessage {
	
	// Types
	private static final String TYPE_NO_ENCRYPTED = "response.type.syncusers";
	private static final String TYPE_ENCRYPTED = "response.type.syncusers.encrypted";
	
	/**
	 * Both lists are created in the constructor, so the counting and toString loops can run on a
	 * response that lacks either wrapper.
	 */
	private List<UserResponseMessage> usersCreatedOrUpdated;
	/**
	 * This list is read from the Delete wrapper, as the request sends the users to delete.
	 */
	protected List<UserResponseMessage> usersDeleted;

    public SyncUsersResponseMessage() {
    	usersCreatedOrUpdated = new ArrayList<UserResponseMessage>();
    	usersDeleted = new ArrayList<UserResponseMessage>();
    }

    @XmlElementWrapper(name = "SyncUser")
    @XmlElementRef()
    public List<UserResponseMessage> getUsersCreatedOrUpdated() {
		return usersCreatedOrUpdated;
	}

	public void setUsersCreatedOrUpdated(List<UserResponseMessage> usersCreatedOrUpdated) {
		this.usersCreatedOrUpdated = usersCreatedOrUpdated;
	}
	
	@XmlElementWrapper(name = "Delete")
	@XmlElementRef()
	public List<UserResponseMessage> getUsersDeleted() {
		return usersDeleted;
	}

	public void setUsersDeleted(List<UserResponseMessage> usersDeleted) {
		this.usersDeleted = usersDeleted;
	}
	
	@Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SyncUsersResponseMessage)) {
            return false;
        }

        SyncUsersResponseMessage syncUsersResponseMessageToCompare = (SyncUsersResponseMessage) obj;

        // Both lists take part, so a user listed under SyncUser in one response and under Delete
        // in another makes the two responses unequal.
        return new EqualsBuilder()
                .append(usersCreatedOrUpdated, syncUsersResponseMessageToCompare.getUsersCreatedOrUpdated())
                .append(usersDeleted, syncUsersResponseMessageToCompare.getUsersDeleted())
                .isEquals();
    }

	@Override
	public String getShortDescriptionMessage(MessageSource messageSource) {
		
		Locale locale = LocaleContextHolder.getLocale();
		String usersCreatedOrUpdatedOKLabel = messageSource.getMessage("infoconsole.syncusers.response.label1", null, locale);
		String usersCreatedOrUpdatedFailLabel = messageSource.getMessage("infoconsole.syncusers.response.label2", null, locale);
		String usersDeletedOKLabel = messageSource.getMessage("infoconsole.syncusers.response.label3", null, locale);
		String usersDeletedFailLabel = messageSource.getMessage("infoconsole.syncusers.response.label4", null, locale);
		
		// Each call returns a two-element array, with index 0 for successes and index 1 for
		// failures, and the builder below reads the counts by position.
		int[] oksFailsCreationOrUpdating = getNumOksFailFromUserResponseList(usersCreatedOrUpdated);
		int[] oksFailsDeletion = getNumOksFailFromUserResponseList(usersDeleted);
		
		// Example: SyncUser entries a=OK and b=FAIL plus Delete entry c=OK give "<label1>:1,
		// <label2>: 1, <label3>: 1, <label4>: 0", with no space after the first colon.
		return new StringBuilder(String.valueOf(usersCreatedOrUpdatedOKLabel))
		.append(":")
		.append(oksFailsCreationOrUpdating[0])
		.append(", ")
		.append(usersCreatedOrUpdatedFailLabel)
		.append(": ")
		.append(oksFailsCreationOrUpdating[1])
		.append(", ")
		.append(usersDeletedOKLabel)
		.append(": ")
		.append(oksFailsDeletion[0])
		.append(", ")
		.append(usersDeletedFailLabel)
		.append(": ")
		.append(oksFailsDeletion[1])
		.toString();
	}

	
	/**
	 * 
	 * @param usersResponseList
	 * @return an array with the number of users created|updated (index 0) and number of users failed (index 1)
	 */
	private int[] getNumOksFailFromUserResponseList(List<UserResponseMessage> usersResponseList) {
		
		// Java fills a new int array with zeros, so an empty list yields {0, 0}.
		int[] oksAndFails = new int[2];
		
		for (UserResponseMessage userResponseMessage : usersResponseList) {
			// Only an exact "FAIL" value counts as a failure; a null value or any other text is
			// counted as a success.
			if (userResponseMessage.getUserValue() != null &&
					userResponseMessage.getUserValue().equals("FAIL")) {
				oksAndFails[1]++;
			}
			else {
				oksAndFails[0]++;
			}
		}
		
		return oksAndFails;
	}
	
    @Override
    public String getMessageType(boolean isEncrypted) {
        if (isEncrypted) {
            return TYPE_ENCRYPTED;
        }
        return TYPE_NO_ENCRYPTED;
    }
	
	@Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
        .append(usersCreatedOrUpdated)
        .append(usersDeleted)
        .toHashCode();
    }

	@Override
	public String toString() {
		
		String usersCreatedOrUpdatedStr = "";
		// Each list is rendered separately with every entry followed by ";", and the two results
		// are placed after the class name inside " [CreateOrUpdate: ...; Delete:...]".
		for (UserResponseMessage userResponseMessage : usersCreatedOrUpdated) {
			usersCreatedOrUpdatedStr += userResponseMessage.toString() + ";";
		}
		
		String usersDeletedStr = "";
		for (UserResponseMessage userResponseMessage : usersDeleted) {
			usersDeletedStr += userResponseMessage.toString() + ";";
		}
		return new StringBuilder(this.getClass().getSimpleName())
				.append(" [CreateOrUpdate: ")
				.append(usersCreatedOrUpdatedStr)
				.append("; Delete:")
				.append(usersDeletedStr)
				.append("]")
				.toString();
	}
}
