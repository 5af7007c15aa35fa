/*
 * Maps an AdminResponse XML document whose ErrorGroups element holds group entries, and turns it
 * into a localized one-line summary of the groups reported as failed. JAXB fills the groups list
 * through getGroups and setGroups. getShortDescriptionMessage then calls getGroupsFailed, which
 * reads a label from the Spring MessageSource for the current thread's locale and appends the name
 * of each failing group. getMessageType picks one of two type keys depending on encryption, and
 * equals and hashCode compare only the groups list.
 */
package com.cylalor.swivelremotesyncclient.messages.responses;

import com.cylalor.swivelremotesyncclient.messages.GroupMessage;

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

/**
 * AdminResponseErrorGroups message.
 * This class parse the XML and save the result into objects
 */
@XmlRootElement(name = "AdminResponse")
public class AdminResponseErrorGroupsMessage extends ResponseMessage {

    // Labels
    private static final String INFOCONSOLE_ERRORGROUPS_RESPONSE_LABEL = "infoconsole.errorgroups.response.label";
    // Types
    private static final String TYPE_ENCRYPTED = "response.type.errorgroups.encrypted";
    private static final String TYPE_NO_ENCRYPTED = "response.type.errorgroups";

    /**
     * Starts as an empty list, so the summary and toString loops can run even when the response
     * has no ErrorGroups element; setGroups replaces it.
     */
    private List<GroupMessage> groups = new ArrayList<GroupMessage>();

    public AdminResponseErrorGroupsMessage() {
    }

    @XmlElementWrapper(name = "ErrorGroups")
    @XmlElementRef()
    public List<GroupMessage> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupMessage> groups) {
        this.groups = groups;
    }

    @Override
    public String getShortDescriptionMessage(MessageSource messageSource) {
        String groupsFailed = getGroupsFailed(messageSource);

        // getGroupsFailed returns null when no group is marked FAIL, and this turns that case into
        // an empty summary instead of a null one.
        if (groupsFailed == null) {
            return "";
        }
        return groupsFailed;
    }

    /**
     * Builds the label followed by the names of the groups whose value is "FAIL".
     *
     * @return the text, or null when no group failed
     */
    private String getGroupsFailed(MessageSource messageSource) {

        Locale locale = LocaleContextHolder.getLocale();
        String failedLabel = messageSource.getMessage(INFOCONSOLE_ERRORGROUPS_RESPONSE_LABEL, null, locale);
        StringBuilder groupsStr = new StringBuilder();
        int numberOfGroupsFailed = 0;

        // The label is appended before the loop, so the builder is never empty; the counter, not
        // the builder length, decides whether anything failed. Example: groups A=FAIL, B=OK,
        // C=FAIL give "<label>: A C " with a trailing space.
        groupsStr.append(failedLabel).append(": ");
        for (GroupMessage groupMessage : groups) {
            // The match is exact and case-sensitive, and null entries or entries with a null value
            // are skipped rather than throwing.
            if (groupMessage != null && groupMessage.getValue() != null
                    && groupMessage.getValue().equals("FAIL")) {
                groupsStr.append(groupMessage.getName()).append(" ");
                numberOfGroupsFailed++;
            }
        }
        if (numberOfGroupsFailed == 0) {
            return null;
        }
        return groupsStr.toString();
    }

    @Override
    public String getMessageType(boolean isEncrypted) {
        if (isEncrypted) {
            return TYPE_ENCRYPTED;
        }
        return TYPE_NO_ENCRYPTED;
    }

    @Override
    public String toString() {
        StringBuilder groupsStr = new StringBuilder();
        for (GroupMessage groupMessage : groups) {
            groupsStr.append(groupMessage.toString()).append(";");
        }
        // Example: two groups render as the class name, then " [ Groups=", then each group's
        // toString followed by ";", then "]".
        return new StringBuilder(this.getClass().getSimpleName()).append(" [ Groups=").append(groupsStr).append("]")
                .toString();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AdminResponseErrorGroupsMessage)) {
            return false;
        }

        AdminResponseErrorGroupsMessage messageToCompare = (AdminResponseErrorGroupsMessage) obj;

        // Only groups takes part in equality, and hashCode appends the same single field, so equal
        // objects get equal hashes.
        return new EqualsBuilder().append(groups, messageToCompare.getGroups()).isEquals();
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2).append(groups)
                .toHashCode();
    }
}
