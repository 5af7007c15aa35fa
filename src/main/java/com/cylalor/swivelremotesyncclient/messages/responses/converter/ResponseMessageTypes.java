/*
 * Maps each response type id built by ResponseMessageConverter to the JAXB class its XML is
 * unmarshalled into. Every constant overrides getResponseMessage to pass its own class to the
 * shared static helper. The helper reads the XML through a StAX reader and returns the result, or
 * a blank instance or null when that fails. The converter compares ids with equals, so an id must
 * be exactly the root name, "_" and the first child element's name. CREATE_OR_UPDATE and DELETE
 * unmarshal into the same class.
 */
package com.cylalor.swivelremotesyncclient.messages.responses.converter;

import com.cylalor.swivelremotesyncclient.messages.responses.AdminResponseErrorGroupsMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.AdminResponseGetConfigMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.AdminResponseGetExistingUsersResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ParseErrorResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.SyncUsersResponseMessage;

import java.io.BufferedReader;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ResponseMessageTypes {
	/**
	 * Also chosen when the input does not parse at all; unmarshalling then fails too, and the
	 * helper returns the blank ParseErrorResponseMessage it created first.
	 */
	PARSE_ERROR("ParseError") {
		@Override
		public ResponseMessage getResponseMessage(String xmlData) {
			return convertStringXmlToResponseMessage(
					ParseErrorResponseMessage.class, xmlData);
		}
	},
	GET_CONFIG("AdminResponse_GetConfig") {
		@Override
		public ResponseMessage getResponseMessage(String xmlData) {
			return convertStringXmlToResponseMessage(
					AdminResponseGetConfigMessage.class, xmlData);
		}
	},
	ERROR_GROUPS("AdminResponse_ErrorGroups") {
		@Override
		public ResponseMessage getResponseMessage(String xmlData) {
			return convertStringXmlToResponseMessage(
					AdminResponseErrorGroupsMessage.class, xmlData);
		}
	},
	CREATE_OR_UPDATE("AdminResponse_SyncUser") {
		@Override
		public ResponseMessage getResponseMessage(String xmlData) {
			return convertStringXmlToResponseMessage(
					SyncUsersResponseMessage.class, xmlData);
		}
	},
	DELETE("AdminResponse_Delete") {
		@Override
		public ResponseMessage getResponseMessage(String xmlData) {
			return convertStringXmlToResponseMessage(
					SyncUsersResponseMessage.class, xmlData);
		}
	},
	GET_EXISTING_USERS("AdminResponse_Report") {
		@Override
		public ResponseMessage getResponseMessage(String xmlData) {
			return convertStringXmlToResponseMessage(
					AdminResponseGetExistingUsersResponseMessage.class, xmlData);
		}
	};

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ResponseMessageTypes.class);

	/**
	 * Compared with equals against the built id; a duplicate id would leave the later constant
	 * unreachable, since the converter returns on the first match.
	 */
	private String idResponse;

	private ResponseMessageTypes(String idResponse) {
		this.idResponse = idResponse;
	}

	public String getIDResponse() {
		return idResponse;
	}

	/**
	 * Each constant supplies only its target class; the result may be a blank instance or null, as
	 * the helper below shows.
	 */
	public abstract ResponseMessage getResponseMessage(String xmlData);

	private static ResponseMessage convertStringXmlToResponseMessage(
			Class<? extends ResponseMessage> clazz, String xmlData) {
		LOGGER.debug(
				"[MTD] convertStringXmlToResponseMessage [MSG] Class name: {} , xmlData: {}  Start",
				clazz.getName(), xmlData);
		ResponseMessage responseMessage = null;
		try {
			// Created before unmarshalling so that when JAXB or the stream reader fails the caller
			// still gets a blank instance of the right class; it needs an accessible no-argument
			// constructor, and if this call fails, null is returned.
			responseMessage = clazz.newInstance();
			// A new context is built on every call, so each conversion pays the context setup
			// cost.
			JAXBContext jaxbContext = JAXBContext
					.newInstance(clazz);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			// Read through a reader that does not resolve external entities
			XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader xmlStreamReader = xmlInputFactory
					.createXMLStreamReader(new BufferedReader(new StringReader(xmlData)));
			// Runtime exceptions, such as a failed cast, are not among the caught types and reach
			// the caller.
			responseMessage = (ResponseMessage) jaxbUnmarshaller
					.unmarshal(xmlStreamReader);
		} catch (JAXBException e) {
			LOGGER.error(
					"[MTD] convertStringXmlToResponseMessage [MSG] JAXBException: ",
					e);
		} catch (XMLStreamException e) {
			LOGGER.error(
					"[MTD] convertStringXmlToResponseMessage [MSG] XMLStreamException: ",
					e);
		} catch (InstantiationException e) {
			LOGGER.error(
					"[MTD] convertStringXmlToResponseMessage [MSG] InstantiationException: ",
					e);
		} catch (IllegalAccessException e) {
			LOGGER.error(
					"[MTD] convertStringXmlToResponseMessage [MSG] IllegalAccessException: ",
					e);
		}

		LOGGER.debug(
				"[MTD] convertStringXmlToResponseMessage [MSG] ResponseMessage: {}  Finish",
				responseMessage);

		return responseMessage;
	}
}
