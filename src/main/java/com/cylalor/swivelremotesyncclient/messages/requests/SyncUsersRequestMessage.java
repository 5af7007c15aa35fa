/*
 * Request message marshalled as an AdminRequest XML root. It carries two lists of users: those to
 * create or update, wrapped in a SyncUser element, and those to delete, wrapped in a Delete
 * element. Its short description reads two labels from a Spring MessageSource in the current
 * thread's locale and pairs each label with its list's size. The message type is one of two fixed
 * keys picked by the encryption flag. Equality and hashing combine both lists with the base
 * class's secret and version.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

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
public class SyncUsersRequestMessage extends RequestMessage {

	private static final String INFOCONSOLE_SYNCUSERS_REQUEST_LABEL2 = "infoconsole.syncusers.request.label2";
	private static final String INFOCONSOLE_SYNCUSERS_REQUEST_LABEL1 = "infoconsole.syncusers.request.label1";
	private static final String TYPE_NO_ENCRYPTED = "request.type.syncusers";
	private static final String TYPE_ENCRYPTED = "request.type.syncusers.encrypted";

	/**
	 * Either list may be null; toString and the short description both treat null as empty.
	 */
	protected List<UserMessage> usersToCreateOrUpdate;
	protected List<UserMessage> usersToDelete;

	@XmlElementWrapper(name = "SyncUser")
	@XmlElementRef
	public List<UserMessage> getUsersToCreateOrUpdate() {
		return usersToCreateOrUpdate;
	}

	public void setUsersToCreateOrUpdate(List<UserMessage> usersToCreateOrUpdate) {
		this.usersToCreateOrUpdate = usersToCreateOrUpdate;
	}

	@XmlElementWrapper(name = "Delete")
	@XmlElementRef
	public List<UserMessage> getUsersToDelete() {
		return usersToDelete;
	}

	public void setUsersToDelete(List<UserMessage> usersToDelete) {
		this.usersToDelete = usersToDelete;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Appends the base class's string last, so the version and masked secret follow both user
		// lists.
		return new StringBuilder()
				.append(this.getClass().getSimpleName())
				.append("[ UsersToCreateOrUpdate=")
				.append(usersMessagesToString(usersToCreateOrUpdate))
				.append("]")
				.append("[ UsersToDelete=")
				.append(usersMessagesToString(usersToDelete))
				.append("]")
				.append(super.toString())
				.toString();
	}

	/**
	 * Concatenates each user's toString with no separator; a null or empty list yields an empty
	 * string.
	 */
	private String usersMessagesToString(List<UserMessage> listUserMessages) {
		StringBuilder usersStr = new StringBuilder();
		if (listUserMessages != null) {
			for (UserMessage userMessage : listUserMessages) {
				usersStr.append(userMessage);
			}
		}
		return usersStr.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cylalor.swivelremotesyncclient.messages.requests.
	 * RequestMessage
	 * #getShortDescriptionMessage(org.springframework.context.MessageSource)
	 */
	@Override
	public String getShortDescriptionMessage(MessageSource messageSource) {
		// The locale comes from Spring's thread-bound LocaleContextHolder, so the labels follow
		// whatever locale the calling thread has set.
		Locale locale = LocaleContextHolder.getLocale();
		// The keys are looked up with no placeholder arguments; a key absent from the
		// MessageSource makes getMessage throw NoSuchMessageException.
		String usersToCreateOrUpdateLabel = messageSource.getMessage(INFOCONSOLE_SYNCUSERS_REQUEST_LABEL1, null,
				locale);
		String usersToDeleteLabel = messageSource.getMessage(INFOCONSOLE_SYNCUSERS_REQUEST_LABEL2, null, locale);
		// Example: with three users to create or update and a null delete list, this yields label1
		// + ":3, " + label2 + ":0".
		return usersToCreateOrUpdateLabel + ":"
				+ getNumberUsersFromList(usersToCreateOrUpdate) + ", " + usersToDeleteLabel + ":"
				+ getNumberUsersFromList(usersToDelete);
	}

	/*
	 * Get number of users from list
	 */
	private int getNumberUsersFromList(List<UserMessage> userMessageList) {

		// A null list counts as zero users, so the description never fails on an unset list.
		return userMessageList == null ? 0 : userMessageList.size();
	}

	@Override
	public String getMessageType(boolean isEncrypted) {
		// Returns message keys, not resolved text; callers resolve them elsewhere.
		if (isEncrypted) {
			return TYPE_ENCRYPTED;
		} else {
			return TYPE_NO_ENCRYPTED;
		}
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
		// Requires the other object to be a SyncUsersRequestMessage; super.equals then also
		// matches secret and version.
		if (!(obj instanceof SyncUsersRequestMessage)) {
			return false;
		}
		SyncUsersRequestMessage syncUsersRequestMessageToCompare = (SyncUsersRequestMessage) obj;

		// The lists are compared with List.equals, so the same users in a different order are not
		// equal.
		return super.equals(obj)
				&& new EqualsBuilder()
						.append(usersToCreateOrUpdate, syncUsersRequestMessageToCompare.getUsersToCreateOrUpdate())
						.append(usersToDelete, syncUsersRequestMessageToCompare.getUsersToDelete())
						.isEquals();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		// Adds this class's list hash to the base hash; equal objects still match because both
		// parts come from fields that equals compares.
		return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
				.append(usersToCreateOrUpdate).append(usersToDelete)
				.toHashCode()
				+ super.hashCode();
	}

}
