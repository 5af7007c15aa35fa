/*
 * Accepts admin XML posted to /adminxml and returns the facade's response text as the HTTP body.
 * The request body goes to the facade as a reader, so this controller never reads it into a string
 * itself.
 */
package com.cylalor.swivelremotesyncclient.controller;

import com.cylalor.swivelremotesyncclient.facade.ProcessSwivelAdminRequestFacade;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ProcessSwivelAdminRequestController {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessSwivelAdminRequestController.class);
    @Autowired
    private ProcessSwivelAdminRequestFacade processSwivelAdminRequestFacade;
    @Autowired
    private MessageSource messageSource;

    
    @RequestMapping(method = RequestMethod.POST, value = "/adminxml")
    @ResponseBody
    public String adminXML(HttpServletRequest request) throws IOException {
        LOGGER.info("[MTD] adminXML [MSG] Processing request XML");
        String ret = processSwivelAdminRequestFacade.processAdminRequestAndGetResponse(request.getReader());
        LOGGER.debug("[MTD] adminXML [MSG] Processing request XML finished");
        return ret;
    }
}
