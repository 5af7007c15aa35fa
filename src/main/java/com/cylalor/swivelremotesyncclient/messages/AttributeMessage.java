/*
 * JAXB mapping of one named value in the admin messages, with value equality. For example, name
 * "mail" and value "x" marshal as <Attribute name="mail">x</Attribute>.
 */
package com.cylalor.swivelremotesyncclient.messages;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Attribute element of the admin messages: the name as an attribute and the value as element text.
 */
@XmlRootElement(name = "Attribute")
public class AttributeMessage {

    /**
     * Odd seeds, as HashCodeBuilder requires.
     */
    private static final int HASHCODE_ODD_NUMBER1 = 17;
    private static final int HASHCODE_ODD_NUMBER2 = 31;

    private String name;
    private String value;

    @XmlAttribute(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlValue
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return new StringBuilder("Attribute Message [ name=").append(name).append(", value=").append(value)
                .append("]").toString();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AttributeMessage)) {
            return false;
        }
        AttributeMessage messageToCompare = (AttributeMessage) obj;
        return new EqualsBuilder().append(name, messageToCompare.getName())
                .append(value, messageToCompare.getValue()).isEquals();
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2).append(name).append(value)
                .toHashCode();
    }
}
