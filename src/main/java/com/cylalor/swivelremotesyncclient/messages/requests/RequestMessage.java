/*
 * Base for XML-bound request messages. It holds a version and a secret, both written as XML
 * attributes, and subclasses supply a localized short description and a message-type key chosen by
 * an encryption flag. Equality and hashing use both fields, and toString hides the secret.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAttribute;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.context.MessageSource;

public abstract class RequestMessage {

	protected final static int HASHCODE_ODD_NUMBER1 = 17;
	protected final static int HASHCODE_ODD_NUMBER2 = 31;

	private String secret;
	private String version;

	@XmlAttribute
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@XmlAttribute
	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	/**
	 * The JPA Transient marker keeps these computed getters from being treated as persistent
	 * properties.
	 */
	@Transient
	public abstract String getShortDescriptionMessage(MessageSource messageSource);

	@Transient
	public abstract String getMessageType(boolean isEncrypted);

	@Override
	public String toString() {
		// Prints the version but a fixed mask in place of the secret, so logging a request does
		// not reveal it.
		return this.getClass().getSimpleName()
				+ "[ version=" + version
				+ ", secret= ***** ]";
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// instanceof accepts any subclass, so at this level two different request types with the
		// same secret and version compare equal; subclasses add their own type and field checks.
		if (!(obj instanceof RequestMessage)) {
			return false;
		}
		RequestMessage reqMessageToCompare = (RequestMessage) obj;
		return new EqualsBuilder()
				.append(secret, reqMessageToCompare.getSecret())
				.append(version, reqMessageToCompare.getVersion())
				.isEquals();
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal messages get equal hashes.
		return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2).append(secret).append(version).toHashCode();
	}

}
