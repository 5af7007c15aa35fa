/*
 * AdminRequest that lists UserMessage entries inside a CheckPassword wrapper. There are two name
 * summaries: one with a localised label from MessageSource for descriptions, and one with a fixed
 * username prefix for toString. The message type key depends on the encryption flag. equals and
 * hashCode use only the user list.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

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
public class CheckPasswordRequestMessage extends RequestMessage {

	private static final String INFOCONSOLE_CHECKPASSWORD_REQUEST_LABEL = "infoconsole.checkpassword.request.label";
	private static final String TYPE_ENCRYPTED = "request.type.checkpassword.encrypted";
	private static final String TYPE_NO_ENCRYPTED = "request.type.checkpassword";
	
	/**
	 * Setting this to null makes both name summaries throw NullPointerException.
	 */
	protected List<UserMessage> users = new ArrayList<UserMessage>();

	/**
	 * Each user is written as its own element inside a single CheckPassword wrapper element.
	 */
	@XmlElementWrapper(name = "CheckPassword")
	@XmlElementRef
	public List<UserMessage> getUsers() {
		return users;
	}

	public void setUsers(List<UserMessage> users) {
		this.users = users;
	}

	// //////////////////////////////////////////////////////////////////////////
	// RequestMessage Methods ////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public String getShortDescriptionMessage(MessageSource messageSource) {
		return getUserNamesStr(messageSource);
	}

	public String getUserNamesStr(MessageSource messageSource) {
		Locale locale = LocaleContextHolder.getLocale();
		StringBuilder usersStr = new StringBuilder();
		// The label is fetched once for each user. With label L and users ann and bob the result
		// is "L:ann L:bob " with a trailing space; an empty list gives "".
		for(UserMessage userMessage :users) {
			usersStr.append(messageSource.getMessage(INFOCONSOLE_CHECKPASSWORD_REQUEST_LABEL, null, locale))
				.append(":").append(userMessage.getUsername()).append(" ");
		}
		return usersStr.toString();
	}

	/**
	 * Returns a message key, not display text; true selects the encrypted variant.
	 */
	@Override
	public String getMessageType(boolean isEncrypted) {
		if(isEncrypted) {
			return TYPE_ENCRYPTED;
		}
		return TYPE_NO_ENCRYPTED;
	}

	// //////////////////////////////////////////////////////////////////////////
	// Object Methods ////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public String toString() {
		return new StringBuilder()
				.append(getClass().getSimpleName())
				.append("[")
				.append(getUserNamesStr())
				.append("]")
				.toString();
	}

	/**
	 * Needs no MessageSource, so toString can use it; users ann and bob give "username:ann
	 * username:bob ".
	 */
	public String getUserNamesStr() {
		StringBuilder usersStr = new StringBuilder();
		for(UserMessage userMessage :users) {
			usersStr.append("username:").append(userMessage.getUsername()).append(" ");
		}
		return usersStr.toString();
	}

	/**
	 * super.equals is never called, so requests that differ only in inherited state are equal.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CheckPasswordRequestMessage)) {
			return false;
		}

		final CheckPasswordRequestMessage checkPasswordRequestMessageToCompare = (CheckPasswordRequestMessage) obj;

		return new EqualsBuilder()
				.append(this.users, checkPasswordRequestMessageToCompare.getUsers())
				.isEquals();
	}

	@Override
	public final int hashCode() {
		// Hashes only the users, which matches equals.
		return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
				.append(this.users)
				.toHashCode();
	}
}
