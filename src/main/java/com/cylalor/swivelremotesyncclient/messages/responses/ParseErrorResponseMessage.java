/*
 * JAXB-mapped response for a "ParseError" root with Result and Error child elements.
 * getShortDescriptionMessage pulls the text wrapped in a CDATA marker out of the error, and
 * getMessageType picks one of two fixed type keys by the encryption flag. equals and hashCode both
 * use error and result, so they stay consistent.
 */
package com.cylalor.swivelremotesyncclient.messages.responses;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.context.MessageSource;

@XmlRootElement(name = "ParseError")
public class ParseErrorResponseMessage extends ResponseMessage {

    /**
     * Literal markers searched for inside the error text, not real CDATA sections of the parsed
     * XML.
     */
    private static final String  CDATA_END = "]]>";
    private static final String CDATA_START = "<![CDATA[";

    /**
     * Returned as is by getMessageType.
     */
    private static final String TYPE_NO_ENCRYPTED = "response.type.parseerror";
    private static final String TYPE_ENCRYPTED = "response.type.parseerror.encrypted";
    public static final String DECRYPTION_ERROR = "response.error.decryption";


    private String result;
    private String error;

    @XmlElement(name = "Result")
    public String getResult() {
        return this.result;
    }

    public void setResult(final String result) {
        this.result = result;
    }

    @XmlElement(name = "Error")
    public String getError() {
        return this.error;
    }

    public void setError(final String error) {
        this.error = error;
    }

    /**
     * Uses the first "<![CDATA[" and the first "]]>" in the error. If either marker is absent, the
     * whole error is returned unchanged, and a null error gives null.
     */
    @Override
    public String getShortDescriptionMessage(final MessageSource messageSource) {
        if (error != null) {
            int indexBeginMessage = error.indexOf(CDATA_START);
            int indexEndMessage = error.indexOf(CDATA_END);
            if (indexBeginMessage != -1 && indexEndMessage != -1) {
                // For "x<![CDATA[bad]]>" this gives "bad", and the error itself is kept; if "]]>"
                // comes before "<![CDATA[", substring throws.
                return error.substring(indexBeginMessage+CDATA_START.length(), indexEndMessage);
            }
        }
        return error;
    }

    @Override
    public String getMessageType(final boolean isEncrypted) {
        if (isEncrypted) {
            return TYPE_ENCRYPTED;
        }
        return TYPE_NO_ENCRYPTED;
    }

    /**
     * Null fields print as "null".
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName()+" [ result="+result+", error="+error+"]";
    }

    /**
     * Both fields are compared null-safely, so two messages with null error and null result are
     * equal. Because the method is final, subclasses cannot change this rule.
     */
    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ParseErrorResponseMessage)) {
            return false;
        }
        ParseErrorResponseMessage parseErrorResponseToCompare = (ParseErrorResponseMessage)obj;
        return new EqualsBuilder().append(this.error, parseErrorResponseToCompare.getError())
            .append(result, parseErrorResponseToCompare.getResult()).isEquals();
    }

    /**
     * Hashes the same two fields as equals, in the same order, with seeds 17 and 31 inherited from
     * ResponseMessage, so equal messages get equal hash codes.
     */
    @Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2).
            append(error).
            append(result).
            toHashCode();
    }
}
