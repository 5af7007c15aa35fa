/*
 * Maps an AdminResponse XML document whose Report element lists existing users, and keeps it as a
 * nested ReportExistingUsersResponseMessage. The summary is a localized label, read for the
 * current thread's locale, followed by the number of users in that report. getMessageType chooses
 * between the encrypted and plain type keys.
 */
package com.cylalor.swivelremotesyncclient.messages.responses;

import java.util.Locale;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * AdminResponseGetExistingUsers message. This class parse the XML and save the
 * result into objects
 */
@XmlRootElement(name = "AdminResponse")
public class AdminResponseGetExistingUsersResponseMessage extends ResponseMessage {

    // Labels
    private static final String INFOCONSOLE_GETEXISTINGUSERS_RESPONSE_LABEL = "infoconsole.getexistingusers.response.label";
    // Types
    private static final String TYPE_NO_ENCRYPTED = "response.type.getexistingusers";
    private static final String TYPE_ENCRYPTED = "response.type.getexistingusers.encrypted";
    /**
     * Package-private and created eagerly, so the summary can count users even when no Report
     * element arrives; the setter replaces it.
     */
    ReportExistingUsersResponseMessage reportExistingUsersResponseMessage = new ReportExistingUsersResponseMessage();

    public AdminResponseGetExistingUsersResponseMessage() {
    }

    @XmlElement(name = "Report")
    public ReportExistingUsersResponseMessage getReportExistingUsersResponseMessage() {
        return reportExistingUsersResponseMessage;
    }

    public void setReportExistingUsersResponseMessage(ReportExistingUsersResponseMessage msg) {
        reportExistingUsersResponseMessage = msg;
    }

    @Override
    public String getShortDescriptionMessage(MessageSource messageSource) {

        Locale locale = LocaleContextHolder.getLocale();
        String usersLabel = messageSource.getMessage(INFOCONSOLE_GETEXISTINGUSERS_RESPONSE_LABEL, null, locale);

        // Example: a report with 4 users gives "<label>: 4", and an empty report gives "<label>:
        // 0".
        return new StringBuilder(String.valueOf(usersLabel)).append(": ")
                .append(reportExistingUsersResponseMessage.getExistingUsers().size()).toString();
    }

    @Override
    public String getMessageType(boolean isEncrypted) {
        if (isEncrypted) {
            return TYPE_ENCRYPTED;
        }
        return TYPE_NO_ENCRYPTED;
    }
}
