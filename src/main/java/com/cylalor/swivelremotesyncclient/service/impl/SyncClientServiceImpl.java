/*
 * Covers four exchanges with the core: reading the configuration, reporting groups the directory
 * lacks, sending user changes in one message, and listing existing users. Each public method fills
 * in only its own request's payload; the fields common to all requests are added in one place, the
 * private send, so any new request type gets them by going through it. Responses come back
 * unchecked for the caller to inspect, and any exception from getting the secret or posting is
 * passed on.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.SwivelAttributes;
import com.cylalor.swivelremotesyncclient.domain.User;
import com.cylalor.swivelremotesyncclient.messages.AttributeMessage;
import com.cylalor.swivelremotesyncclient.messages.CredentialMessage;
import com.cylalor.swivelremotesyncclient.messages.GroupMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.ErrorGroupsRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.GetConfigRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.GetExistingUsersRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.RequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.SyncUsersRequestMessage;
import com.cylalor.swivelremotesyncclient.messages.requests.UserMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;
import com.cylalor.swivelremotesyncclient.service.RestTemplateService;
import com.cylalor.swivelremotesyncclient.service.SyncClientService;
import com.cylalor.swivelremotesyncclient.utils.SwivelCoreConnector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds each admin request with the core's secret and the request version, and sends it through
 * the RestTemplateService.
 */
@Service
public class SyncClientServiceImpl implements SyncClientService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SyncClientServiceImpl.class);

    @Autowired
    private RestTemplateService restTemplateService;

    @Autowired
    private SwivelCoreConnector swivelCoreConnector;

    @Autowired
    private SwivelAttributes swivelAttributes;

    @Override
    public ResponseMessage getConfig() throws Exception {
        LOGGER.debug("[MTD] getConfig [MSG] Started");
        GetConfigRequestMessage request = new GetConfigRequestMessage();
        // The only request built here that carries a URL, taken from SwivelAttributes; the others
        // are sent without one.
        request.getUrlMessage().setUrl(swivelAttributes.getUrlSrscServer());
        return send(request);
    }

    @Override
    public ResponseMessage sendErrorGroups(List<String> groups) throws Exception {
        LOGGER.debug("[MTD] sendErrorGroups [MSG] Groups: {}", groups);
        ErrorGroupsRequestMessage request = new ErrorGroupsRequestMessage();
        // One GroupMessage per name, in list order and with duplicates kept; an empty list still
        // sends a request, just with no groups.
        for (String name : groups) {
            GroupMessage groupMessage = new GroupMessage();
            groupMessage.setName(name);
            request.getGroups().add(groupMessage);
        }
        return send(request);
    }

    /**
     * Users still in the directory go under SyncUser, the others under Delete; an empty list is
     * left out of the request.
     */
    @Override
    public ResponseMessage sendSyncUsersMessage(List<User> users) throws Exception {
        // users must not be null: size() here throws before anything is built or sent.
        LOGGER.debug("[MTD] sendSyncUsersMessage [MSG] Number of users: {}", users.size());
        List<UserMessage> usersToCreateOrUpdate = new ArrayList<UserMessage>();
        List<UserMessage> usersToDelete = new ArrayList<UserMessage>();
        for (User user : users) {
            UserMessage userMessage = new UserMessage();
            userMessage.setUsername(user.getUsername());
            // Groups and attributes are copied for every user, also for those headed for the
            // delete list.
            for (String group : user.getGroups()) {
                GroupMessage groupMessage = new GroupMessage();
                groupMessage.setName(group);
                userMessage.getGroups().add(groupMessage);
            }
            for (Map.Entry<String, String> attribute : user.getAttributes().entrySet()) {
                AttributeMessage attributeMessage = new AttributeMessage();
                attributeMessage.setName(attribute.getKey());
                attributeMessage.setValue(attribute.getValue());
                userMessage.getAttributes().add(attributeMessage);
            }
            // A credential block goes only with a user marked as a creation case that has a
            // non-blank initial PIN; updates and deletions never carry a PIN.
            if (user.isCreationCase() && StringUtils.isNotBlank(user.getInitialPin())) {
                CredentialMessage credentials = new CredentialMessage();
                credentials.setPin(user.getInitialPin());
                userMessage.setCredentials(credentials);
            }
            (user.isExistsInRepository() ? usersToCreateOrUpdate : usersToDelete).add(userMessage);
        }
        SyncUsersRequestMessage request = new SyncUsersRequestMessage();
        // Example: three users of whom none still exist give a request with only the delete list
        // set and this one null.
        request.setUsersToCreateOrUpdate(usersToCreateOrUpdate.isEmpty() ? null : usersToCreateOrUpdate);
        request.setUsersToDelete(usersToDelete.isEmpty() ? null : usersToDelete);
        return send(request);
    }

    @Override
    public ResponseMessage getExistingUsers() throws Exception {
        LOGGER.debug("[MTD] getExistingUsers [MSG] Started");
        return send(new GetExistingUsersRequestMessage());
    }

    private ResponseMessage send(RequestMessage request) throws Exception {
        // The connector is asked for the secret on every send, so a changed secret is used from
        // the next request on.
        request.setSecret(swivelCoreConnector.getPinsafeSecret());
        request.setVersion(SwivelAttributes.XML_REQUEST_VERSION);
        // The response is returned without checking its type or result; callers decide what a
        // failure means.
        return restTemplateService.sendPostMessage(request);
    }
}
