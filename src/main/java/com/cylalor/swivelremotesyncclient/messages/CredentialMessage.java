/*
 * JAXB root element Credentials that carries a password and a PIN as XML attributes. equals and
 * hashCode compare both fields by value.
 */
package com.cylalor.swivelremotesyncclient.messages;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XmlRootElement(name = "Credentials")
public class CredentialMessage {
	
	/**
	 * HashCodeBuilder rejects even or zero values, so both constants must stay odd.
	 */
	protected static final int HASHCODE_ODD_NUMBER1 = 17; // odd prime
	protected static final int HASHCODE_ODD_NUMBER2 = 31; // odd prime

	/**
	 * Both fields start as empty strings, so an unset credential is written with empty attributes
	 * rather than omitted. Setting null leaves the attribute out.
	 */
	private String password = "";
	private String pin = "";

	@XmlAttribute
	public String getPassword() {
		return password;
	}

	public void setPassword(String pwd) {
		password = pwd;
	}

	@XmlAttribute
	public String getPin() {
		return pin;
	}

	public void setPin(String newPin) {
		pin = newPin;
	}


	// //////////////////////////////////////////////////////////////////////////
	// Object Methods ////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public String toString() {
		return new StringBuilder()
				.append(getClass().getSimpleName())
				.append("[ password=").append(password)
				.append(", pin=").append(pin)
				.append("]").toString();
	}
	
	/**
	 * final keeps subclasses from changing equality. Because of instanceof, a subclass instance
	 * can equal a base instance. EqualsBuilder compares null fields without failing.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CredentialMessage)) {
			return false;
		}

		final CredentialMessage credentialMessageToCompare = (CredentialMessage) obj;

		return new EqualsBuilder()
				.append(this.pin, credentialMessageToCompare.getPin())
				.append(this.password, credentialMessageToCompare.getPassword())
				.isEquals();
	}

	@Override
	public final int hashCode() {
		// Hashes the same two fields as equals, so equal credentials get equal hashes.
		return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
				.append(this.pin)
				.append(this.password)
				.toHashCode();
	}
}
