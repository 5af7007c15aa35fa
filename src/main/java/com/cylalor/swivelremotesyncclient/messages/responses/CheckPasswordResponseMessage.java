/*
 * Maps an AdminResponse XML document whose CheckPassword element lists per-user results, and
 * renders them as a localized summary. JAXB fills the users list. getShortDescriptionMessage
 * delegates to getUserNamesStr, which reads three labels for the current thread's locale and marks
 * each user as OK or failed from the user's text value. getMessageType chooses the encrypted or
 * plain type key, and equals and hashCode compare only the users list.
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

@XmlRootElement(name = "AdminResponse")
public class CheckPasswordResponseMessage extends ResponseMessage {
	
	// Labels
	private static final String INFOCONSOLE_CHECKPASSWORD_RESPONSE_FAIL = "infoconsole.checkpassword.response.fail";
	private static final String INFOCONSOLE_CHECKPASSWORD_RESPONSE_OK = "infoconsole.checkpassword.response.ok";
	private static final String INFOCONSOLE_CHECKPASSWORD_RESPONSE_LABEL = "infoconsole.checkpassword.response.label";
	// Types
	private static final String TYPE_NO_ENCRYPTED = "response.type.checkpassword";
	private static final String TYPE_ENCRYPTED = "response.type.checkpassword.encrypted";
	
	/**
	 * Starts empty, so toString and the summary can iterate when no CheckPassword element is
	 * present; setUsers replaces it.
	 */
	private List<UserResponseMessage> users = new ArrayList<UserResponseMessage>();
	
	public CheckPasswordResponseMessage() {
		super();
	}
	
	@XmlElementWrapper(name ="CheckPassword")
	@XmlElementRef
    public List<UserResponseMessage> getUsers() {
		return users;
	}

	public void setUsers(List<UserResponseMessage> users) {
		this.users = users;
	}
	
	@Override
	public String toString() {
		
		String usersStr = "";
		
		for (UserResponseMessage userResponseMessage : users) {
			// Each user's toString is followed by ";", so the brackets enclose a
			// semicolon-separated list that ends with one trailing separator.
			usersStr += userResponseMessage.toString() +";";
		}
		
		return new StringBuilder()
                .append(this.getClass().getSimpleName())
                .append("[")
                .append(usersStr)
                .append("]")
                .toString();
	}
	
	@Override
	public String getShortDescriptionMessage(MessageSource messageSource) {

	    return getUserNamesStr(messageSource);
	}
	

	/**
	 * Builds, for each user, the label, the username and the localized OK/fail result.
	 */
	public String getUserNamesStr(MessageSource messageSource) {

		Locale locale = LocaleContextHolder.getLocale();
		String usernameLabel = messageSource.getMessage(INFOCONSOLE_CHECKPASSWORD_RESPONSE_LABEL, null, locale);
		StringBuilder usersStr = new StringBuilder();
		// Both result labels are fetched once, before the loop, and are not looked up again for
		// each user.
		String resultOK = messageSource.getMessage(INFOCONSOLE_CHECKPASSWORD_RESPONSE_OK, null, locale);
		String resultFail = messageSource.getMessage(INFOCONSOLE_CHECKPASSWORD_RESPONSE_FAIL, null, locale);

		for (UserResponseMessage userResponseMessage : users) {
			// Any value other than an exact "FAIL", including null, counts as OK. Example: users
			// bob=FAIL and ann=OK give "<label>: bob - <fail> <label>: ann - <ok> ".
			String result = resultOK;
			if (userResponseMessage.getUserValue() != null
					&& userResponseMessage.getUserValue().equals("FAIL")) {
				result = resultFail;
			}
			usersStr.append(usernameLabel + ": ").append(userResponseMessage.getUsername()).append(" - ")
					.append(result).append(" ");
		}

		return usersStr.toString();
	}
	
    @Override
    public String getMessageType(boolean isEncrypted) {
        if (isEncrypted) {
            return TYPE_ENCRYPTED;
        }
        return TYPE_NO_ENCRYPTED;
    }
	
	
	@Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CheckPasswordResponseMessage)) {
            return false;
        }

        CheckPasswordResponseMessage checkPasswordResponseMessageToCompare = (CheckPasswordResponseMessage) obj;

        // Only the users list takes part in equality, which matches the single field that hashCode
        // appends.
        return new EqualsBuilder().append(users, checkPasswordResponseMessageToCompare.getUsers()).isEquals();
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
        .append(users)
        .toHashCode();
    }
}
