/*
 * Handles admin requests in three steps: parse a request from a reader, answer a password check,
 * then serialise the response, encrypting it when required.
 */
package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.messages.requests.CheckPasswordRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.RequestMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;

import java.io.BufferedReader;
import java.io.IOException;

public interface ProcessSwivelAdminRequestService {

    RequestMessage getRequestMessageFromBufferedReader(BufferedReader bufferedReader) throws IOException;

    ResponseMessage checkPasswordAndGetResponse(CheckPasswordRequestMessage checkPasswordRequestMessage);

    String convertResponseToStringAndEncryptIfNeeded(ResponseMessage responseMessage);
}
