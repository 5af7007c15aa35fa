/*
 * Declares what a controller calls for synchronisation: run a sync and keep its results, read the
 * stored results back, change the sync scheduler, and load existing users into a given
 * UserService.
 */
package com.cylalor.swivelremotesyncclient.facade;

import com.cylalor.swivelremotesyncclient.domain.SyncInfo;
import com.cylalor.swivelremotesyncclient.domain.SyncType;
import com.cylalor.swivelremotesyncclient.service.UserService;

import org.quartz.SchedulerException;

public interface SynchronisationFacade{

    boolean synchroniseAndSaveResults(SyncType syncType, boolean resyncAll) throws Exception;


    SyncInfo getSyncInfoFromSyncAttributes();

    void updateStateSyncSchedulerIfNeeded(Boolean activateSchedule, String valueForTrigger) throws SchedulerException;

    boolean updateExistingUsers(UserService userService) throws Exception;
}
