/*
 * Quartz job that runs one synchronisation through the facade each time its trigger fires, tagging
 * it as a scheduled run. The facade is injected by QuartzJobBean through the setter from the job
 * data.
 */
package com.cylalor.swivelremotesyncclient.schedule;

import com.cylalor.swivelremotesyncclient.domain.SyncType;
import com.cylalor.swivelremotesyncclient.facade.SynchronisationFacade;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class ScheduledSyncJob extends QuartzJobBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScheduledSyncJob.class);

    private SynchronisationFacade synchronisationFacade;

    @SuppressWarnings("unused")
    public void setSynchronisationFacade(SynchronisationFacade synchronisationFacade) {
        this.synchronisationFacade = synchronisationFacade;
    }

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        //exceptions are logged and not passed on to the scheduler
        try {
            // Always passes SyncType.SCHEDULED and false, so manual runs never take this path.
            synchronisationFacade.synchroniseAndSaveResults(SyncType.SCHEDULED, false);
        } catch (Exception ex) {
            LOGGER.error("[MTD] executeInternal [MSG] Error:", ex);
        }
    }

}
