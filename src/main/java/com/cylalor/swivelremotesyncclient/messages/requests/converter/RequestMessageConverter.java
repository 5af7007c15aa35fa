package com.cylalor.swivelremotesyncclient.messages.requests.converter;

import com.cylalor.swivelremotesyncclient.messages.requests.ErrorRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.RequestMessage;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

@Component
public class RequestMessageConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(RequestMessageConverter.class);

    /**
     * Picks the request class from the root element name joined to its first child name, for
     * example "AdminRequest_CheckPassword", and returns an ErrorRequestMessage when no
     * RequestMessageTypes entry has that id.
     */
    public RequestMessage convertStrToRequestMessage(final String xmlData) {
        LOGGER.debug("[MTD] convertStrToRequestMessage [MSG] Start");
        // A parse failure gives an empty id, which no type has, so it ends in ErrorRequestMessage.
        final String idRequest = getIdRequest(xmlData);
        for (final RequestMessageTypes requestMessageType: RequestMessageTypes.values()) {
            if (idRequest.equals(requestMessageType.getIDRequest())) {
                LOGGER.info("[MTD] convertStrToRequestMessage [MSG] Message type received {}", requestMessageType.getIDRequest());
                return requestMessageType.getRequestMessage(xmlData);
            }
        }

        LOGGER.debug("[MTD] convertStrToRequestMessage [MSG] Message type don't recognised, error request message returned");
        return new ErrorRequestMessage();
    }

    /**
     * A "ParseError" root is kept as it is; any other root gets "_" plus its first child element's
     * name appended, or "_" alone when it has none. XML that does not parse gives "".
     */
    private String getIdRequest(final String xmlData) {
        final Document doc =  convertStringToDocument(xmlData);
        if (doc == null) {
            return "";
        }
        final Element root = doc.getDocumentElement();
        String idRequest = root.getNodeName();
        if (!root.getNodeName().equals("ParseError")) {
            // The first element below the root, so that whitespace between tags is passed over
            final Node child = root.getElementsByTagName("*").item(0);
            idRequest = idRequest+"_"+(child == null ? "" : child.getNodeName());
        }
        return idRequest;
    }

    /*
     * This method converts String to document using DocumentBuilder parser.
     */
    private static Document convertStringToDocument(final String xmlStr)  {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder builder;
        try {
            // Reject DOCTYPE declarations to prevent external entity resolution
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            builder = factory.newDocumentBuilder();
            // Parsing fails here on malformed XML or a DOCTYPE, and the exception is caught below.
            return builder.parse( new InputSource( new StringReader( xmlStr ) ) );
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Null is returned on any parse or configuration failure, and callers must deal with it.
        return null;
    }

}
