/*
 * AdminRequest whose GetConfig element holds a UrlMessage. The short description is always the
 * fixed text getconfig, the message type key follows the encryption flag, and equals and hashCode
 * combine inherited state with the UrlMessage.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.context.MessageSource;

@XmlRootElement(name = "AdminRequest")
public class GetConfigRequestMessage extends RequestMessage {

    private static final String TYPE_NO_ENCRYPTED = "request.type.getconfig";
    private static final String TYPE_ENCRYPTED = "request.type.getconfig.encrypted";
    private static final String MESSAGE_DESCRIPTION = "getconfig";
    
    /**
     * Starts non-null, so a GetConfig element is written even if it is never set.
     */
    private UrlMessage urlMessage = new UrlMessage();

	@XmlElement(name = "GetConfig")
	public UrlMessage getUrlMessage() {
		return urlMessage;
	}

	public void setUrlMessage(UrlMessage urlMessage) {
		this.urlMessage = urlMessage;
	}
 
    // //////////////////////////////////////////////////////////////////////////
    // RequestMessage Methods ////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

	@Override
	public String getShortDescriptionMessage(MessageSource messageSource) {
		// Does not depend on locale or messageSource.
		return MESSAGE_DESCRIPTION;
	}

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
		// The superclass toString follows the closing bracket.
		return new StringBuilder()
			.append(getClass().getSimpleName())
			.append("[ urlmessage=").append(urlMessage)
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
		if (!(obj instanceof GetConfigRequestMessage)) {
			return false;
		}

		final GetConfigRequestMessage getConfigRequestMessageToCompare = (GetConfigRequestMessage) obj;

		// Both inherited equality and an equal UrlMessage are required; EqualsBuilder treats two
		// null messages as equal.
		if(super.equals(obj) && new EqualsBuilder()
				.append(this.urlMessage, getConfigRequestMessageToCompare.getUrlMessage())
				.isEquals()){
			return true;
		}

	    return false; 	
	}

	@Override
	public final int hashCode() {
	    // The sum covers both parts that equals compares, and overflow wraps.
	    return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
	    	.append(this.urlMessage)
	    	.toHashCode() + super.hashCode();
	}



}
