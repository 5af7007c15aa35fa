/*
 * Turns XML response bodies into ResponseMessage objects, either as a Spring HTTP message
 * converter or from a string already in hand. readInternal and convertStringToResponseMessage both
 * build a type id from the root element's name and its first child element's name. They look that
 * id up among the ResponseMessageTypes constants and hand the whole XML to the matching constant
 * to unmarshal. Input that cannot be parsed keeps the ParseError id, and an id that matches no
 * constant yields a new ParseErrorResponseMessage. The converter only reads and never writes a
 * body.
 */
package com.cylalor.swivelremotesyncclient.messages.responses.converter;

import com.cylalor.swivelremotesyncclient.messages.responses.ParseErrorResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ResponseMessageConverter extends AbstractHttpMessageConverter<ResponseMessage>{

	private static final Logger LOGGER = LoggerFactory.getLogger(ResponseMessageConverter.class);

	/**
	 * Appended after every line read from the body, so the rebuilt string uses the platform line
	 * ending instead of the one the sender used.
	 */
	private static final String LS = System.getProperty("line.separator");

	public ResponseMessageConverter() {
		super(new MediaType[] { MediaType.APPLICATION_XML, MediaType.TEXT_XML,
				new MediaType("application", "*+xml") });
	}

	public ResponseMessageConverter(final MediaType... supportedMediaTypes) {
		super(supportedMediaTypes);
	}

	public ResponseMessageConverter(final MediaType supportedMediaType) {
		super(supportedMediaType);
	}

	/**
	 * Returns a String representing the Class {Response} that corresponds to the xmlData.
	 * 
	 * @param xmlData String with the xml.
	 * @return String representing the Class {Response} that corresponds to the xmlData.
	 */
	private String getIdResponse(final String xmlData) {
		// Starts as "ParseError" so that a null document or any exception still leaves an id that
		// matches the PARSE_ERROR constant.
		String idResponse = ResponseMessageTypes.PARSE_ERROR.getIDResponse();
		try {
			Document doc = convertStringToDocument(xmlData);
			if (doc != null) {
				Element node = doc.getDocumentElement();
				// getNodeName gives the qualified name, and a default DocumentBuilderFactory is
				// not namespace aware, so a prefixed root such as "ns:AdminResponse" builds an id
				// that matches no constant.
				idResponse = node.getNodeName();
				// The id is the root name plus "_" plus the name of its first child element, e.g.
				// AdminResponse with child SyncUser gives "AdminResponse_SyncUser". A ParseError
				// root is kept bare to match its enum id.
				Node child = node.getElementsByTagName("*").item(0);
				if (!node.getNodeName().equals(
						ResponseMessageTypes.PARSE_ERROR.getIDResponse())
						&& child != null) {
					// Whitespace between the tags is passed over.
					idResponse += "_" + child.getNodeName();
				}
			}
		} catch (Exception e) {
			LOGGER.error("[MTD] getIdResponse [MSG] Error getting xml from string",e);
		}
		return idResponse;
	}

	@Override
	protected ResponseMessage readInternal(final Class<? extends ResponseMessage> clazz, final HttpInputMessage inputMessage) throws IOException {
		LOGGER.debug("[MTD] readInternal [MSG] Started");
		String xmlData = convertInputStreamToString(inputMessage.getBody());
		LOGGER.debug("[MTD] readInternal [MSG] xmlData:{}", xmlData);			
		
		// Example: a root Foo with no child elements gives the id "Foo", which equals no
		// constant's id, so the loop falls through to a new ParseErrorResponseMessage.
		String idResponse = getIdResponse(xmlData);
		LOGGER.debug("[MTD] readInternal [MSG] IdResponse: {}", idResponse);

		// The loop returns on the first constant, in declaration order, whose id equals the built
		// one.
		for (ResponseMessageTypes responseMessageType : ResponseMessageTypes
				.values()) {
			if (idResponse.equals(responseMessageType.getIDResponse())) {
				LOGGER.debug(
						"[MTD] readInternal [MSG] Response Recognised: {}",
						responseMessageType);
				return responseMessageType.getResponseMessage(xmlData);
			}
		}
		LOGGER.info("[MTD] readInternal [MSG] Response Not recognised, return ParserErrorMessage, Finish");
		return new ParseErrorResponseMessage();
	}

	/**
	 * Same lookup as readInternal but for XML already held as a string, so callers outside the
	 * HTTP path can decode a response; the input is used exactly as given, without the line
	 * separators that reading a body adds.
	 */
	public ResponseMessage convertStringToResponseMessage(String xmlData) throws IOException, NoSuchAlgorithmException {
		LOGGER.info("[MTD] readInternal [MSG] Started");
		LOGGER.debug("[MTD] readInternal [MSG] xmlData:{}", xmlData);			
		
		String idResponse = getIdResponse(xmlData);
		LOGGER.debug("[MTD] readInternal [MSG] IdResponse: {}", idResponse);

		for (ResponseMessageTypes responseMessageType : ResponseMessageTypes
				.values()) {
			if (idResponse.equals(responseMessageType.getIDResponse())) {
				LOGGER.debug(
						"[MTD] readInternal [MSG] Response Recognised: {}",
						responseMessageType);
				return responseMessageType.getResponseMessage(xmlData);
			}
		}
		LOGGER.debug("[MTD] readInternal [MSG] Response Not recognised, return ParserErrorMessage, Finished");
		return new ParseErrorResponseMessage();	
	}
	
	protected boolean supports(final Class<?> type) {
		// Matches by simple name only, ignoring case, so the declared ResponseMessage type is
		// accepted but a subclass such as SyncUsersResponseMessage is not.
		if (type.getSimpleName().equalsIgnoreCase("ResponseMessage")) {
			return true;
		}
		return false;
	}

	@Override
	protected void writeInternal(final ResponseMessage responseMessage,
			final HttpOutputMessage outputMessage) {
		// Only reading the Responses, No write.
	}				

	public static String convertInputStreamToString(final InputStream inputStream) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader;
		String line;
		try {
			// Decodes the body as UTF-8 whatever charset the message declares.
			reader = new BufferedReader(new InputStreamReader(inputStream,
					"UTF-8"));
			line = reader.readLine();
			while (line != null) {
				// Example: the body "a\r\nb" becomes "a" + LS + "b" + LS; an empty stream gives an
				// empty string, which then fails to parse and leads to the ParseError id.
				sb.append(line).append(LS);
				line = reader.readLine();
			}
		} catch (IOException e) {
			// On a read error the text gathered so far is returned instead of an exception.
			LOGGER.error("[MTD] convertInputStreamToString [MSG] Error:", e);
		}
		return sb.toString();
	}
	
	/**
	 * <p>This method parse a String value to <a>Document</a>
	 * object.</p>
	 * @param xmlStr String value to be parsed
	 * @return Document object to the String value
	 */
	private static Document convertStringToDocument(final String xmlStr) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Do not resolve external entities or fetch external DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();
			return builder.parse(new InputSource(new StringReader(xmlStr)));
		} catch (Exception e) {
			LOGGER.error("[MTD] convertStringToDocument [MSG] Error in the xmlStr: {}",
					xmlStr, e);
		}
		// Any failure, from an unsupported parser feature to malformed XML, ends here with null,
		// which getIdResponse treats as a parse error.
		return null;
	}
}
