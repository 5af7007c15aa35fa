/*
 * Coordinates the user synchronisation services. A sync first checks groups to get the names of
 * groups in error, then runs the sync. The resulting SyncInfo is tagged with the sync type and
 * those names, and it is saved only when every response is ok. A CommunicationException during the
 * sync also records an info message before it is rethrown. Scheduler updates compare the requested
 * values with the injected SyncAttributes to decide whether to reschedule or pause.
 */
package com.cylalor.swivelremotesyncclient.facade.impl;

import com.cylalor.swivelremotesyncclient.domain.SyncAttributes;
import com.cylalor.swivelremotesyncclient.domain.SyncInfo;
import com.cylalor.swivelremotesyncclient.domain.SyncResultAttribute;
import com.cylalor.swivelremotesyncclient.domain.SyncType;
import com.cylalor.swivelremotesyncclient.domain.User;
import com.cylalor.swivelremotesyncclient.facade.SynchronisationFacade;
import com.cylalor.swivelremotesyncclient.service.ExistingUsersService;
import com.cylalor.swivelremotesyncclient.service.InfoMessageService;
import com.cylalor.swivelremotesyncclient.service.ScheduledSyncService;
import com.cylalor.swivelremotesyncclient.service.SyncResultAttributeService;
import com.cylalor.swivelremotesyncclient.service.SynchronisationService;
import com.cylalor.swivelremotesyncclient.service.UserService;

import java.util.Calendar;
import java.util.List;

import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.ldap.CommunicationException;
import org.springframework.stereotype.Service;

/**
 * Facade responsible for interacting with controller and other services.
 */

@Service
public class SynchronisationFacadeImpl implements SynchronisationFacade {

	private static final Logger LOGGER = LoggerFactory.getLogger(SynchronisationFacadeImpl.class);

	@Autowired
	private SyncResultAttributeService syncResultAttributeService;
	@Autowired
	private SynchronisationService synchronisationService;
	@Autowired
	private ExistingUsersService existingUsersService;
	@Autowired
	private SyncAttributes syncAttributes;
	@Autowired
	private ScheduledSyncService scheduledSyncService;
	@Autowired
	private InfoMessageService infoMessageService;
	@Autowired
	private MessageSource messageSource;

	@Override
	public boolean synchroniseAndSaveResults(SyncType syncType, boolean resyncAll) throws Exception {
		LOGGER.info("[MTD] synchroniseAndSaveResults [MSG] SyncType: {}, Current Time: {} Started", syncType.toString(), Calendar.getInstance().getTime());
		boolean responsesOk = false;

		// Add GroupsWithError
		// *****************************************
		String nameGroupsError = synchronisationService.checkGroupsAndSendErrorGroupsMessagesIfNeeded();

		// SYNC!
		// ************************
		try {
			responsesOk = syncroniseUsersSaveInfoAndGetResponse(syncType, resyncAll, nameGroupsError);
		} catch (Exception e) {
			// Only a Spring LDAP CommunicationException adds an info message. Every exception is
			// rethrown unchanged, so the caller sees the failure and no result is returned.
			if(e instanceof CommunicationException) {
				infoMessageService.createNewInfoMessageByData("infomessage.communication.error.ad", messageSource.getMessage("infoconsole.error.ad.description", null, LocaleContextHolder.getLocale()));
			}
			throw e;
		}
		// *****************************************

		LOGGER.debug("[MTD] synchroniseAndSaveResults [MSG] Finished");
		return responsesOk;
	}

	private boolean syncroniseUsersSaveInfoAndGetResponse(SyncType syncType, boolean resyncAll, String nameGroupsError)
			throws Exception {
		boolean responsesOk = false;
		// If the service returns null, the method returns false and saves nothing.
		SyncInfo syncInfo = synchronisationService.synchroniseUsersAndGetSyncInfo(resyncAll);
		if (null != syncInfo) {
			syncInfo.setSyncType(syncType);
			syncInfo.setErrorGroups(nameGroupsError);
			responsesOk = syncInfo.isAllResponsesOk();
			// Results are saved only when all responses succeeded; a partly failed sync stores
			// nothing here.
			if (responsesOk) {
				
				// Add new Data and Save
                synchronisationService.saveSyncResultAttributes(syncInfo);

			}
		}
		return responsesOk;
	}

	@Override
	public SyncInfo getSyncInfoFromSyncAttributes() {
		List<SyncResultAttribute> syncResultAttributes = syncResultAttributeService.getAll();
		if (!syncResultAttributes.isEmpty()) {
			// Returns null when nothing is stored, so callers must handle null.
			return new SyncInfo(syncResultAttributes);
		}
		return null;
	}

	@Override
	public void updateStateSyncSchedulerIfNeeded(Boolean isSyncActivated, String cronExpression) throws SchedulerException {
		// isSyncActivated is unboxed here, so it must not be null. The comparisons use the current
		// SyncAttributes values: if those are updated to the new values before this call, neither
		// branch fires.
		if (isScheduleValueChangedAndOrHasBeenActivated(cronExpression, isSyncActivated)) {
			scheduledSyncService.rescheduleSync(cronExpression);
		}
		// Pauses only when the schedule changes from active to inactive; asking to deactivate an
		// already inactive schedule does nothing.
		if(!syncAttributes.getScheduleActivated().equals(isSyncActivated) && !isSyncActivated) {
			scheduledSyncService.pauseJob();
		}
	}

	private boolean isScheduleValueChangedAndOrHasBeenActivated(
			String cronExpression, boolean isSyncActivated) {
		
		// Example with stored cron A and active true: a request of (A, true) gives false, (B,
		// true) gives true, and (B, false) gives false. With stored active false, (A, true) gives
		// true.
		if((syncAttributes.getScheduleValueForTrigger().equals(cronExpression) && syncAttributes.getScheduleActivated().equals(isSyncActivated)) || !isSyncActivated) {
			return false;
		}
		LOGGER.debug("[MTD] isScheduleValueChangedAndOrHasBeenActivated [MSG] TRUE");
		return true;
	}

    @Override
    public boolean updateExistingUsers(UserService userService) throws Exception {
        LOGGER.debug("[MTD] updateExistingUsers [MSG] Started");
        // Replaces the existing-user list on the given service. The method always returns true,
        // and exceptions from the lookup propagate.
        List<User> users = existingUsersService.getExistingUsers();
        userService.setExistingUsers(users);
        return true;
    }

}
