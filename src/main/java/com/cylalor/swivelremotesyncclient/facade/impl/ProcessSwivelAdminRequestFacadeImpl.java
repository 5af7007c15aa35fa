/*
 * Handles one admin request in three steps. The service parses the request from the reader, a
 * response is chosen by request type, and the service converts that response to a string,
 * encrypting it if needed. A ParseErrorResponseMessage is the default, so any unmatched request
 * type gets that reply unchanged. Only check-password requests reach the service's password check.
 */
package com.cylalor.swivelremotesyncclient.facade.impl;

import com.cylalor.swivelremotesyncclient.domain.SwivelAttributes;
import com.cylalor.swivelremotesyncclient.facade.ProcessSwivelAdminRequestFacade;
import com.cylalor.swivelremotesyncclient.messages.requests.CheckPasswordRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.ErrorRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.RequestMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ParseErrorResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;
import com.cylalor.swivelremotesyncclient.service.InfoMessageService;
import com.cylalor.swivelremotesyncclient.service.MessagesUtilService;
import com.cylalor.swivelremotesyncclient.service.ProcessSwivelAdminRequestService;

import java.io.BufferedReader;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

@Service
public class ProcessSwivelAdminRequestFacadeImpl implements ProcessSwivelAdminRequestFacade {

    private static final Logger               LOGGER = LoggerFactory.getLogger(ProcessSwivelAdminRequestFacadeImpl.class);

    @Autowired
    private ProcessSwivelAdminRequestService  processSwivelAdminRequestService;

    @Autowired
    private SwivelAttributes                  swivelAttributes;

    @Autowired
    private InfoMessageService                infoMessageService;

    @Autowired
    private MessageSource                     messageSource;

    @Autowired
    private MessagesUtilService               messagesUtilService;

    /**
     * IOException is declared for the caller and nothing here catches it.
     */
    @Override
    public String processAdminRequestAndGetResponse(BufferedReader bufferedReader) throws IOException {

        LOGGER.debug("[MTD] processRequestAndGetResponse [MSG] Started");

        RequestMessage requestMessage = processSwivelAdminRequestService
            .getRequestMessageFromBufferedReader(bufferedReader);
        // Created before dispatch so that every path, including unmatched types, has a response to
        // convert.
        ResponseMessage response = new ParseErrorResponseMessage();

        // instanceof is false for null, so a null parse result falls through to the default
        // response.
        if (requestMessage instanceof CheckPasswordRequestMessage) {
            LOGGER.info("[MTD] processRequestAndGetResponse [MSG] CheckPassword request message received");
            response = processSwivelAdminRequestService
                .checkPasswordAndGetResponse((CheckPasswordRequestMessage) requestMessage);
        } else if (requestMessage instanceof ErrorRequestMessage) {
            // In this branch response is still the default ParseErrorResponseMessage, so the casts
            // below cannot fail. The reply gets result FAIL and the error text taken from the
            // parsed request.
            LOGGER.info("[MTD] processRequestAndGetResponse [MSG] Error request message received");
            ((ParseErrorResponseMessage) response).setResult("FAIL");
            ((ParseErrorResponseMessage) response).setError(((ErrorRequestMessage) requestMessage).getContent());
        }
        // other requests not implemented for the moment.

        String responseString = processSwivelAdminRequestService
            .convertResponseToStringAndEncryptIfNeeded(response);

        LOGGER.debug("[MTD] processRequestAndGetResponse [MSG] Finished");

        return responseString;
    }

}
