/*
 * Holds the GetConfig element of a configuration response as two lists: group entries from the
 * Groups wrapper and attribute entries from the Attributes wrapper. AdminResponseGetConfigMessage
 * nests it, reads the sizes of both lists for its summary, and delegates equals, hashCode and
 * toString to it. It extends no base class, so it declares its own hash seeds.
 */
package com.cylalor.swivelremotesyncclient.messages.responses;

import com.cylalor.swivelremotesyncclient.messages.AttributeMessage;
import com.cylalor.swivelremotesyncclient.messages.GroupMessage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * GetConfig message. This class parse the XML and save the result into objects
 */
@XmlRootElement(name = "GetConfig")
public class GetConfigResponseMessage {

    /**
     * Seeds for HashCodeBuilder, which requires both numbers to be odd.
     */
    private static final int HASHCODE_ODD_NUMBER1 = 17;
    private static final int HASHCODE_ODD_NUMBER2 = 31;

    /**
     * Both lists start empty, so toString and the size lookups in the enclosing message work when
     * a wrapper element is absent.
     */
    private List<GroupMessage> groups = new ArrayList<GroupMessage>();
    private List<AttributeMessage> attributes = new ArrayList<AttributeMessage>();

    @XmlElementWrapper(name = "Groups")
    @XmlElementRef()
    public List<GroupMessage> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupMessage> groups) {
        this.groups = groups;
    }

    @XmlElementWrapper(name = "Attributes")
    @XmlElementRef()
    public List<AttributeMessage> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeMessage> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        StringBuilder groupsStr = new StringBuilder();
        for (GroupMessage groupMessage : groups) {
            groupsStr.append(groupMessage.toString()).append(";");
        }
        StringBuilder attributesStr = new StringBuilder();
        for (AttributeMessage attributeMessage : attributes) {
            attributesStr.append(attributeMessage.toString()).append(";");
        }
        // Example: one group and one attribute give the class name, " [ Groups=", the group text
        // and ";", ", Attributes=", the attribute text and ";", and then "]".
        return new StringBuilder(this.getClass().getSimpleName()).append(" [ Groups=").append(groupsStr)
                .append(", Attributes=").append(attributesStr).append("]").toString();
    }

    @Override
    public final boolean equals(final Object obj) {

        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetConfigResponseMessage)) {
            return false;
        }

        GetConfigResponseMessage getConfigRespToCompare = (GetConfigResponseMessage) obj;

        // Each list is compared through its own equals, so two responses with the same entries in
        // a different order are not equal.
        return new EqualsBuilder().append(attributes, getConfigRespToCompare.getAttributes())
                .append(groups, getConfigRespToCompare.getGroups()).isEquals();
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
                .append(attributes).append(groups).toHashCode();
    }
}
