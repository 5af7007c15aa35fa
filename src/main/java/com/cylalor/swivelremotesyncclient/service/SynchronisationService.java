package com.cylalor.swivelremotesyncclient.service;

import com.cylalor.swivelremotesyncclient.domain.SyncInfo;

/**
 * SynchronisationService provides an interface to allow synchronisation of users
 * from the LDAP server to the local database, and back to the Swivel Admin.
 *
 */
public interface SynchronisationService {

    /**
     *
     * Checks the defined groups against our LDAP server, and if we detect any
     * issues a Error Groups message will be sent to the Admin server
     * automatically.
     *
     * @return success at detecting groups from LDAP server.
     * @throws java.lang.Exception
     */
    String checkGroupsAndSendErrorGroupsMessagesIfNeeded() throws Exception;

    /**
     *
     * Synchronise users based on defined configuration, and send the list of
     * updated users to the Admin server for processing.
     *
     * @param resyncAll sends also the users unchanged since their last sync
     * @return processing results for the synchronisation service
     * @throws java.lang.Exception
     */
    SyncInfo synchroniseUsersAndGetSyncInfo(boolean resyncAll) throws Exception;

    /**
     *
     * Save and persist the info for the ResultAttributes after a SyncUsers
     * operation.
     *
     * @param syncInfo info to be saved
     */
    void saveSyncResultAttributes(SyncInfo syncInfo);

}
