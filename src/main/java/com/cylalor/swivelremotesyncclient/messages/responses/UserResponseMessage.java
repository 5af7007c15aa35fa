/*
 * Maps one User XML element, taking its name attribute as the username and its text content as the
 * result value. The response classes compare that value with "FAIL" to count or label outcomes.
 * equals, hashCode and toString all use both fields.
 */
package com.cylalor.swivelremotesyncclient.messages.responses;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * UserResponseMessage message. This class parse the XML and save the result
 * into objects
 */
@XmlRootElement(name = "User")
public class UserResponseMessage {

    /**
     * Seeds for HashCodeBuilder, which requires both numbers to be odd.
     */
    private static final int HASHCODE_ODD_NUMBER1 = 17;
    private static final int HASHCODE_ODD_NUMBER2 = 31;

    private String username;
    private String userValue;

    public UserResponseMessage() {
    }

    @XmlAttribute(name = "name")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The text content of the element, such as "FAIL"; callers treat null or any text other than
     * an exact "FAIL" as success.
     */
    @XmlValue
    public String getUserValue() {
        return userValue;
    }

    public void setUserValue(String userValue) {
        this.userValue = userValue;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UserResponseMessage)) {
            return false;
        }

        UserResponseMessage userResponseMessageToCompare = (UserResponseMessage) obj;

        // EqualsBuilder compares each field null-safely, so two users with the same name and null
        // values are equal.
        return new EqualsBuilder().append(username, userResponseMessageToCompare.getUsername())
                .append(userValue, userResponseMessageToCompare.getUserValue()).isEquals();
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2).append(username)
                .append(userValue).toHashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder("User Response Message [ username=").append(username).append(", value=")
                .append(userValue).append("]").toString();
    }
}
