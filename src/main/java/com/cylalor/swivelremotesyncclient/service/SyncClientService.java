package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.User;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;

import java.util.List;

/**
 * SyncClientService provides an interface to allow all the business login from
 * the Swivel Remote Sync Client.
 *
 */
public interface SyncClientService {

    /**
     *
     * Send a Get Configuration message to the Admin.
     *
     * @return response of GetConfiguration message.
     * @throws java.lang.Exception
     */
    ResponseMessage getConfig() throws Exception;

    /**
     *
     * Sending an ErrorGroups message to the Admin.
     *
     * @param groups name with error
     * @return response of ErrorGroups message.
     * @throws java.lang.Exception
     */
    ResponseMessage sendErrorGroups(List<String> groups) throws Exception;

    /**
     *
     * Sending a SyncUsersMessage to the Admin.
     *
     * @param users
     * @return response of SyncUsers message.
     * @throws java.lang.Exception
     */
    ResponseMessage sendSyncUsersMessage(List<User> users) throws Exception;

    /**
     *
     * Sending Get Existing Users message to the Admin.
     *
     * @return response of GetExistingUsers message.
     * @throws java.lang.Exception
     */
    ResponseMessage getExistingUsers() throws Exception;

}
