package com.cylalor.swivelremotesyncclient.messages.responses;

import javax.persistence.Transient;

import org.springframework.context.MessageSource;

/**
 * Subclasses provide a localised summary and a message-type key that depends on encryption.
 */
public abstract class ResponseMessage {

    protected static final int HASHCODE_ODD_NUMBER1 = 17;
    protected static final int HASHCODE_ODD_NUMBER2 = 31;

    /**
     * Response values are compared to this exact, case-sensitive string.
     */
    public static final String FAIL = "FAIL";

    /**
     * Short description of the message.
     *
     * @param messageSource: source of the localised labels.
     * @return Short description of the message
     */
    @Transient
    public abstract String getShortDescriptionMessage(final MessageSource messageSource);

    /**
     * Get the type of message
     * @param isEncrypted: is the message encrypted
     * @return Message type in string format
     */
    @Transient
    public abstract String getMessageType(final boolean isEncrypted);


}
