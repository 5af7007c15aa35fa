/*
 * AdminRequest with no state of its own. When serialised it contains a Report element, which holds
 * an empty AllUsers element. The short description is a fixed text, the type key follows the
 * encryption flag, and equality and hashing depend only on the superclass.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.context.MessageSource;

@XmlRootElement(name = "AdminRequest")
public class GetExistingUsersRequestMessage extends RequestMessage {

    private static final String TYPE_NO_ENCRYPTED = "request.type.getexistingusers";
    private static final String TYPE_ENCRYPTED = "request.type.getexistingusers.encrypted";
    private static final String MESSAGE_DESCRIPTION = "getexistingusers";

    // //////////////////////////////////////////////////////////////////////////
    // RequestMessage Methods ////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public String getShortDescriptionMessage(MessageSource messageSource) {
        // A fixed text that ignores messageSource.
        return MESSAGE_DESCRIPTION;
    }

    @Override
    public String getMessageType(boolean isEncrypted) {
        if(isEncrypted) {
            return TYPE_ENCRYPTED;
        }
        return TYPE_NO_ENCRYPTED;
    }

    /**
     * A getter-only property that builds a new empty ReportRequestMessage on each call, so it
     * never returns the same instance twice and adds nothing to equality.
     */
    @XmlElement(name = "Report")
    public ReportRequestMessage getRequestString() {
        return new ReportRequestMessage();
    }

    // //////////////////////////////////////////////////////////////////////////
    // Object Methods ////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        return new StringBuilder()
                .append(getClass().getSimpleName())
                .append(super.toString())
                .toString();
    }

    /**
     * Instances compare by the superclass state, the secret and the version, as hashCode does.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetExistingUsersRequestMessage)) {
            return false;
        }

        // Same-type instances are compared entirely by the superclass.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // With nothing appended the builder gives a fixed offset, so the hash changes only with
        // super.hashCode().
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
                .toHashCode() + super.hashCode();
    }
}
