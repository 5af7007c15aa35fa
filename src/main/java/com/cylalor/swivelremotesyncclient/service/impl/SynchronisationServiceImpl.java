/*
 * Drives one synchronisation round between the directory and the core.
 * checkGroupsAndSendErrorGroupsMessagesIfNeeded probes each configured group entry in the
 * directory and reports the missing ones to the core. synchroniseUsersAndGetSyncInfo gets the
 * users to send from LdapUsersService, sends them in batches through SyncClientService, tallies
 * the core's per-user answers in a SyncInfo and passes the accepted users to UserService. One Date
 * serves both as the round's reported sync time and as the lastSynced stamp of each accepted user.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.domain.Configuration;
import com.cylalor.swivelremotesyncclient.domain.Group;
import com.cylalor.swivelremotesyncclient.domain.LdapElement;
import com.cylalor.swivelremotesyncclient.domain.SyncAttributes;
import com.cylalor.swivelremotesyncclient.domain.SyncInfo;
import com.cylalor.swivelremotesyncclient.domain.User;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.SyncUsersResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.UserResponseMessage;
import com.cylalor.swivelremotesyncclient.service.ConfigurationService;
import com.cylalor.swivelremotesyncclient.service.LdapConnectorService;
import com.cylalor.swivelremotesyncclient.service.LdapUsersService;
import com.cylalor.swivelremotesyncclient.service.SyncClientService;
import com.cylalor.swivelremotesyncclient.service.SyncResultAttributeService;
import com.cylalor.swivelremotesyncclient.service.SynchronisationService;
import com.cylalor.swivelremotesyncclient.service.UserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.directory.SearchControls;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ldap.NameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * Sends the directory's users of the mapped groups to the core and keeps the local user table in
 * step with what the core accepted.
 */
@Service
public class SynchronisationServiceImpl implements SynchronisationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SynchronisationServiceImpl.class);

    @Autowired
    private ConfigurationService configurationService;

    @Autowired
    private LdapConnectorService<LdapElement> ldapConnectorService;

    @Autowired
    private LdapUsersService ldapUsersService;

    @Autowired
    private SyncClientService syncClientService;

    @Autowired
    private UserService userService;

    @Autowired
    private SyncResultAttributeService syncResultAttributeService;

    @Autowired
    private SyncAttributes syncAttributes;

    @Override
    public String checkGroupsAndSendErrorGroupsMessagesIfNeeded() throws Exception {
        LOGGER.debug("[MTD] checkGroupsAndSendErrorGroupsMessagesIfNeeded [MSG] Started");
        List<String> errorGroups = new ArrayList<String>();
        SearchControls searchControls = ldapConnectorService.createAndGetSearchControls();
        // OBJECT_SCOPE makes each search look at the group's own entry only, so it just tests that
        // the DN exists; the mapper ignores the entry.
        searchControls.setSearchScope(SearchControls.OBJECT_SCOPE);
        for (Configuration group : configurationService.findByTypeOfParam(Group.class)) {
            // Groups with a blank value are skipped, neither checked nor reported.
            if (StringUtils.isNotBlank(group.getValue())) {
                try {
                    ldapConnectorService.search(group.getValue(), "(objectclass=*)", searchControls,
                            ctx -> new LdapElement());
                } catch (NameNotFoundException e) {
                    LOGGER.info("[MTD] checkGroupsAndSendErrorGroupsMessagesIfNeeded [MSG] Group {} not found: {}",
                            group.getName(), group.getValue());
                    errorGroups.add(group.getName());
                }
            }
        }
        if (errorGroups.isEmpty()) {
            // null, not an empty string, means every checked group was found, and then nothing is
            // sent to the core.
            return null;
        }
        syncClientService.sendErrorGroups(errorGroups);
        // The group names are returned, not their DNs: with groups A and B missing the result is
        // "A, B".
        return StringUtils.join(errorGroups, ", ");
    }

    /**
     * Sends the users in messages of at most maxUsersPerMessage users and counts each answer. Only
     * the users the core answered PASS are stored or removed locally; the others are tried again
     * at the next synchronisation.
     */
    @Override
    public SyncInfo synchroniseUsersAndGetSyncInfo(boolean resyncAll) throws Exception {
        List<User> users = ldapUsersService.getUsersToSync(resyncAll);
        LOGGER.debug("[MTD] synchroniseUsersAndGetSyncInfo [MSG] Users to sync: {}", users.size());
        SyncInfo syncInfo = new SyncInfo();
        Date now = new Date();
        syncInfo.setLastSync(now);
        // Math.max keeps a zero or negative setting from stalling the loop, since a step of zero
        // would never advance; such a value sends one user per message.
        int batchSize = Math.max(1, syncAttributes.getMaxUsersPerMessage());
        // Example with 5 users and a batch size of 2: the sublists are [0,2), [2,4) and [4,5), so
        // three messages are sent.
        for (int from = 0; from < users.size(); from += batchSize) {
            List<User> batch = users.subList(from, Math.min(from + batchSize, users.size()));
            ResponseMessage response = syncClientService.sendSyncUsersMessage(batch);
            // Any other response, null included, marks the round as not all OK and skips the
            // batch: its users are neither counted nor stored locally.
            if (!(response instanceof SyncUsersResponseMessage)) {
                LOGGER.warn("[MTD] synchroniseUsersAndGetSyncInfo [MSG] Unexpected response: {}", response);
                syncInfo.setAllResponsesOk(false);
                continue;
            }
            SyncUsersResponseMessage syncResponse = (SyncUsersResponseMessage) response;
            List<User> usersPassed = new ArrayList<User>();
            // Answers in the created-or-updated list are matched against users still in the
            // directory, those in the deleted list against users that are not, so one username in
            // both lists of a batch is told apart.
            for (UserResponseMessage answer : syncResponse.getUsersCreatedOrUpdated()) {
                if (isPass(answer, batch, true, usersPassed)) {
                    syncInfo.setCreatedOrUpdatedUsersOk(syncInfo.getCreatedOrUpdatedUsersOk() + 1);
                } else {
                    syncInfo.setCreatedOrUpdatedUsersFail(syncInfo.getCreatedOrUpdatedUsersFail() + 1);
                }
            }
            for (UserResponseMessage answer : syncResponse.getUsersDeleted()) {
                if (isPass(answer, batch, false, usersPassed)) {
                    syncInfo.setDeletedUsersOk(syncInfo.getDeletedUsersOk() + 1);
                } else {
                    syncInfo.setDeletedUsersFail(syncInfo.getDeletedUsersFail() + 1);
                }
            }
            // Only accepted users are stamped, after both answer lists are read, and with the
            // round's start time rather than the time of the answer.
            for (User user : usersPassed) {
                user.setLastSynced(now);
            }
            userService.saveUpdateOrDeleteUsers(usersPassed);
        }
        LOGGER.debug("[MTD] synchroniseUsersAndGetSyncInfo [MSG] SyncInfo: {}", syncInfo);
        return syncInfo;
    }

    /**
     * True when the answer is PASS; the matching user of the batch is then added to usersPassed.
     */
    private boolean isPass(UserResponseMessage answer, List<User> batch, boolean existsInRepository,
            List<User> usersPassed) {
        // Only FAIL yields false; any other user value, null included, counts as a pass.
        if (ResponseMessage.FAIL.equals(answer.getUserValue())) {
            return false;
        }
        // A pass naming no user of the batch is still counted as OK but adds nothing to
        // usersPassed; a username found twice with the same flag adds both users.
        for (User user : batch) {
            if (user.getUsername().equals(answer.getUsername()) && user.isExistsInRepository() == existsInRepository) {
                usersPassed.add(user);
            }
        }
        return true;
    }

    @Override
    public void saveSyncResultAttributes(SyncInfo syncInfo) {
        // The SyncInfo's attribute list goes straight to the service, which saves each entry.
        syncResultAttributeService.saveOrUpdateListSyncResultAttributes(syncInfo.getListSyncResultAttribute());
    }
}
