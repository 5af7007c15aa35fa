/*
 * Maps an AdminResponse XML document whose GetConfig element is unmarshalled into a nested
 * GetConfigResponseMessage holding groups and attributes. getShortDescriptionMessage looks up two
 * labels in the Spring MessageSource for the current thread's locale and reports the sizes of the
 * two nested lists. getMessageType chooses the encrypted or plain type key. equals, hashCode and
 * toString all delegate to the nested message.
 */
package com.cylalor.swivelremotesyncclient.messages.responses;

import java.util.Locale;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * AdminResponseGetConfig message. This class parse the XML and save the result
 * into objects
 */
@XmlRootElement(name = "AdminResponse")
public class AdminResponseGetConfigMessage extends ResponseMessage {

    // Labels
    private static final String INFOCONSOLE_GETCONFIG_RESPONSE_LABEL2 = "infoconsole.getconfig.response.label2";
    private static final String INFOCONSOLE_GETCONFIG_RESPONSE_LABEL1 = "infoconsole.getconfig.response.label1";
    // Types
    private static final String TYPE_NO_ENCRYPTED = "response.type.getconfig";
    private static final String TYPE_ENCRYPTED = "response.type.getconfig.encrypted";

    /**
     * Created eagerly, so the summary can read list sizes even when the XML carries no GetConfig
     * element; setGetConfigResponseMessage replaces the instance.
     */
    private GetConfigResponseMessage getConfigResponseMessage = new GetConfigResponseMessage();

    public AdminResponseGetConfigMessage() {
    }

    @XmlElement(name = "GetConfig")
    public GetConfigResponseMessage getGetConfigResponseMessage() {
        return getConfigResponseMessage;
    }

    public void setGetConfigResponseMessage(GetConfigResponseMessage getConfigResponseMessage) {
        this.getConfigResponseMessage = getConfigResponseMessage;
    }

    @Override
    public String getShortDescriptionMessage(MessageSource messageSource) {

        Locale locale = LocaleContextHolder.getLocale();
        String groupsLabel = messageSource.getMessage(INFOCONSOLE_GETCONFIG_RESPONSE_LABEL1, null, locale);
        String attributesLabel = messageSource.getMessage(INFOCONSOLE_GETCONFIG_RESPONSE_LABEL2, null, locale);

        // String.valueOf turns a null label into the text "null" instead of throwing. Example: 3
        // groups and 5 attributes give "<label1>: 3 <label2>: 5".
        return new StringBuilder(String.valueOf(groupsLabel)).append(": ").append(getConfigResponseMessage.getGroups().size())
                .append(" ").append(attributesLabel).append(": ").append(getConfigResponseMessage.getAttributes().size())
                .toString();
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
        return new StringBuilder(this.getClass().getSimpleName()).append(" ").append(getConfigResponseMessage.toString())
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
        if (!(obj instanceof AdminResponseGetConfigMessage)) {
            return false;
        }

        AdminResponseGetConfigMessage messageToCompare = (AdminResponseGetConfigMessage) obj;

        // Equality rests only on the nested message, whose own equals compares its attributes and
        // groups lists.
        return new EqualsBuilder().append(getConfigResponseMessage, messageToCompare.getGetConfigResponseMessage())
                .isEquals();
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder(HASHCODE_ODD_NUMBER1, HASHCODE_ODD_NUMBER2)
                .append(getConfigResponseMessage).toHashCode();
    }
}
