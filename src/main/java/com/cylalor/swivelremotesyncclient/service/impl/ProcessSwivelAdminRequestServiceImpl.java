/*
 * Handles the core's admin requests in three steps that the controller calls in order. First the
 * body is read and decrypted when the XML key is required, and turned into a request message. Next
 * a password check is answered per user. Last the response is marshalled and encrypted the same
 * way. The encryption flag and key are read from SwivelAttributes on each call, so both directions
 * follow the current settings. Each request and response also writes an info console line.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.SwivelAttributes;
import com.cylalor.swivelremotesyncclient.messages.requests.CheckPasswordRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.ErrorRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.RequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.UserMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.converter.RequestMessageConverter;
import com.cylalor.swivelremotesyncclient.messages.responses.CheckPasswordResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.UserResponseMessage;
import com.cylalor.swivelremotesyncclient.service.InfoMessageService;
import com.cylalor.swivelremotesyncclient.service.LdapUsersService;
import com.cylalor.swivelremotesyncclient.service.MessagesUtilService;
import com.cylalor.swivelremotesyncclient.service.ProcessSwivelAdminRequestService;
import com.cylalor.swivelremotesyncclient.utils.SwivelCoreConnector;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

/**
 * Reads the core's admin requests posted to /adminxml, checks directory passwords and writes the
 * answers, decrypting and encrypting them with the XML key when one is set.
 */
@Service
public class ProcessSwivelAdminRequestServiceImpl implements ProcessSwivelAdminRequestService {

    /**
     * Logs rejected secrets, failed password checks and marshalling errors.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessSwivelAdminRequestServiceImpl.class);

    /**
     * The value given to a user whose password the directory accepted; the failing value comes
     * from ResponseMessage.FAIL.
     */
    private static final String PASS = "PASS";

    @Autowired
    private SwivelAttributes swivelAttributes;

    @Autowired
    private SwivelCoreConnector swivelCoreConnector;

    @Autowired
    private RequestMessageConverter requestMessageConverter;

    @Autowired
    private MessagesUtilService messagesUtilService;

    @Autowired
    private LdapUsersService ldapUsersService;

    @Autowired
    private InfoMessageService infoMessageService;

    @Autowired
    private MessageSource messageSource;

    /**
     * A request whose secret is not the core's secret becomes an error request with
     * AGENT_ERROR_UNAUTHORIZED.
     */
    @Override
    public RequestMessage getRequestMessageFromBufferedReader(BufferedReader bufferedReader) throws IOException {
        // The body lines are joined with "\n" and trimmed, so leading or trailing blank lines and
        // spaces never reach the decryption.
        String body = bufferedReader.lines().collect(Collectors.joining("\n")).trim();
        boolean encrypted = swivelAttributes.isEncryptionDecryptionRequired();
        if (encrypted) {
            try {
                // The key is trimmed before use; any decryption failure is rethrown as an
                // IOException, so the caller sees one failure type.
                body = messagesUtilService.decryptMessage(body, swivelAttributes.getXmlEncryptedKeyDecrypted().trim());
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        // Logs the decrypted body at debug level.
        LOGGER.debug("[MTD] getRequestMessageFromBufferedReader [MSG] Request: {}", body);
        RequestMessage requestMessage = requestMessageConverter.convertStrToRequestMessage(body);
        // Error requests skip the secret check. equals is called on the configured secret, so a
        // request with a null secret counts as a mismatch rather than throwing.
        if (!(requestMessage instanceof ErrorRequestMessage)
                && !swivelCoreConnector.getPinsafeSecret().equals(requestMessage.getSecret())) {
            LOGGER.warn("[MTD] getRequestMessageFromBufferedReader [MSG] Wrong secret");
            ErrorRequestMessage errorRequestMessage = new ErrorRequestMessage();
            errorRequestMessage.setContent(ErrorRequestMessage.AGENT_ERROR_UNAUTHORIZED);
            requestMessage = errorRequestMessage;
        }
        // The console line is written after a possible swap, so a rejected request is recorded as
        // an error request.
        infoMessageService.createNewInfoMessageByData(requestMessage.getMessageType(encrypted),
                requestMessage.getShortDescriptionMessage(messageSource));
        return requestMessage;
    }

    /**
     * Each user is PASS when the directory accepts the password, else FAIL, also on a directory
     * error.
     */
    @Override
    public ResponseMessage checkPasswordAndGetResponse(CheckPasswordRequestMessage checkPasswordRequestMessage) {
        CheckPasswordResponseMessage response = new CheckPasswordResponseMessage();
        // Users are answered in the order they arrived, one response entry per user.
        for (UserMessage user : checkPasswordRequestMessage.getUsers()) {
            UserResponseMessage userResponse = new UserResponseMessage();
            userResponse.setUsername(user.getUsername());
            boolean passed = false;
            try {
                // A missing password is sent to the directory as an empty string.
                passed = ldapUsersService.login(user.getUsername(), user.getPassword() == null ? "" : user.getPassword());
            } catch (Exception e) {
                // The exception is logged and passed stays false, so a directory error answers
                // FAIL for this user only and the loop goes on.
                LOGGER.error("[MTD] checkPasswordAndGetResponse [MSG] Error checking {}: ", user.getUsername(), e);
            }
            userResponse.setUserValue(passed ? PASS : ResponseMessage.FAIL);
            response.getUsers().add(userResponse);
        }
        return response;
    }

    @Override
    public String convertResponseToStringAndEncryptIfNeeded(ResponseMessage responseMessage) {
        boolean encrypted = swivelAttributes.isEncryptionDecryptionRequired();
        // The console line is written before marshalling, so it appears even if marshalling or
        // encryption then fails.
        infoMessageService.createNewInfoMessageByData(responseMessage.getMessageType(encrypted),
                responseMessage.getShortDescriptionMessage(messageSource));
        try {
            String xml = messagesUtilService.convertJaxbObjToString(responseMessage);
            if (encrypted) {
                xml = messagesUtilService.encryptMessage(xml, swivelAttributes.getXmlEncryptedKeyDecrypted().trim());
            }
            return xml;
        } catch (Exception e) {
            LOGGER.error("[MTD] convertResponseToStringAndEncryptIfNeeded [MSG] Error: ", e);
            // Any marshalling or encryption failure returns an empty string instead of throwing,
            // so the caller must handle an empty body.
            return "";
        }
    }
}
