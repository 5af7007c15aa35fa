/*
 * Sends a request message by POST and returns the parsed response, propagating any failure.
 */
package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.messages.requests.RequestMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;

public interface RestTemplateService {

    ResponseMessage sendPostMessage(RequestMessage requestMessage) throws Exception;

}
