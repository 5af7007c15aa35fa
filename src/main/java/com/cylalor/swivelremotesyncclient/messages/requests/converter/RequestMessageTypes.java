/*
 * Maps a request id to the way its XML is unmarshalled into a request message.
 * RequestMessageConverter builds an id from the parsed root and first child element names, matches
 * it against each constant's getIDRequest, and calls that constant's getRequestMessage with the
 * same XML. Each constant overrides getRequestMessage, and the shared static helper does the JAXB
 * unmarshalling.
 */
package com.cylalor.swivelremotesyncclient.messages.requests.converter;

import com.cylalor.swivelremotesyncclient.messages.requests.CheckPasswordRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.RequestMessage;
import com.cylalor.swivelremotesyncclient.service.ProcessSwivelAdminRequestService;

import java.io.BufferedReader;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public enum RequestMessageTypes {

    /**
     * Matches XML whose root is AdminRequest and whose first child element is CheckPassword,
     * because the converter joins those names with "_".
     */
    CHECK_PASSWORD("AdminRequest_CheckPassword") {
        @Override public RequestMessage getRequestMessage(final String xmlData) {
            LOGGER.debug("[MTD] getRequestMessage [MSG] Get request message: {}", xmlData);
            return RequestMessageTypes.convertStringXmlToRequestMessage(new CheckPasswordRequestMessage(), xmlData);
        }
    };


    private static final Logger LOGGER = LoggerFactory.getLogger(RequestMessageTypes.class);

    /**
     * Compared with exact, case-sensitive equals, so it must match the converter's root "_" child
     * form exactly.
     */
    private String idRequest;

    @Autowired
    public ProcessSwivelAdminRequestService processRequestService;

    private RequestMessageTypes(final String idRequest) {
        this.idRequest = idRequest;
    }
    public abstract RequestMessage getRequestMessage(final String xmlData);


    public String getIDRequest() {
        return this.idRequest;
    }

    /**
     * The JAXBContext is built from the runtime class of the given instance, so the XML is read as
     * that type. On a JAXBException the error is logged and the instance passed in is returned
     * unfilled, so callers never get null here.
     */
    private static RequestMessage convertStringXmlToRequestMessage(RequestMessage requestMessage, final String xmlData) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(requestMessage.getClass());
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
                // The unmarshalled object replaces the argument only when parsing succeeds.
                requestMessage = (RequestMessage) jaxbUnmarshaller.unmarshal(new BufferedReader(new StringReader(xmlData)));
        } catch (JAXBException e) {
            LOGGER.error("[MTD] convertStringXmlToRequestMessage [MSG] Error: ", e);
        }
        return requestMessage;
    }
}
