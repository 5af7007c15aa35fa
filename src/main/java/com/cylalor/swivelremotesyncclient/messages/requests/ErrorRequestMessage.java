/*
 * Error root element with free-text content, which is also returned as its short description. It
 * exposes two public error code strings and a message type key chosen by the encryption flag.
 * equals and hashCode are inherited.
 */
package com.cylalor.swivelremotesyncclient.messages.requests;

import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.context.MessageSource;

@XmlRootElement(name = "Error")
public class ErrorRequestMessage extends RequestMessage {

    private static final String TYPE_NO_ENCRYPTED = "request.type.error";
    private static final String TYPE_ENCRYPTED = "request.type.error.encrypted";
    public final static String AGENT_ERROR_UNAUTHORIZED = "AGENT_ERROR_UNAUTHORIZED";
    public final static String ADMIN_ERROR_UNSUPPORTED_VERSION = "ADMIN_ERROR_UNSUPPORTED_VERSION";

    /**
     * No annotation is present, so JAXB maps this through the public getter and setter by default.
     * It stays null until set.
     */
    private String content;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // //////////////////////////////////////////////////////////////////////////
    // RequestMessage Methods ////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public String getShortDescriptionMessage(MessageSource messageSource) {
        // messageSource is ignored; this returns null if content was never set.
        return content;
    }

    @Override
    public String getMessageType(boolean isEncrypted) {
        // true selects the encrypted key.
        if(isEncrypted) {
            return TYPE_ENCRYPTED;
        }
        return TYPE_NO_ENCRYPTED;
    }

    //////////////////////////////////////////////////////////////////////////
    // Object Methods ////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        return new StringBuilder()
                .append(getClass().getSimpleName())
                .append("[content: ").append(content)
                .append("]")
                .toString();
    }

}
