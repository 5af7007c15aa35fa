/*
 * Changes when the synchronisation job fires and switches it off and on through the
 * SchedulerService, always naming the job by the key of the injected JobDetail. rescheduleSync
 * asks the CronTriggerService for a trigger built from a cron expression, hands it to the
 * scheduler service and then resumes the job, logging any scheduler error instead of throwing it.
 * pauseJob and resumeJob pass scheduler errors on to their caller.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.service.CronTriggerService;
import com.cylalor.swivelremotesyncclient.service.ScheduledSyncService;
import com.cylalor.swivelremotesyncclient.service.SchedulerService;

import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reschedules, pauses and resumes the scheduled synchronisation job.
 */
@Service
public class ScheduledSyncServiceImpl implements ScheduledSyncService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScheduledSyncServiceImpl.class);

    /**
     * Name handed to createCronTrigger for every new schedule this class builds.
     */
    private static final String SYNC_TRIGGER_NAME = "scheduledSyncTrigger";

    @Autowired
    private CronTriggerService cronTriggerService;

    @Autowired
    private SchedulerService schedulerService;

    @Autowired
    private JobDetail scheduledSyncJobDetail;

    /**
     * The job runs on the new schedule from now on, also when it was paused before.
     */
    @Override
    public void rescheduleSync(String cronExpression) {
        LOGGER.info("[MTD] rescheduleSync [MSG] New schedule: {}", cronExpression);
        try {
            schedulerService.rescheduleJob(scheduledSyncJobDetail,
                    cronTriggerService.createCronTrigger(scheduledSyncJobDetail, SYNC_TRIGGER_NAME, cronExpression));
            // Reached only when rescheduling did not throw, so a failed reschedule leaves a paused
            // job paused.
            resumeJob();
        } catch (SchedulerException e) {
            // Errors from building the trigger, rescheduling or resuming all end here, so the
            // caller returns normally and a failure shows only in the log.
            LOGGER.error("[MTD] rescheduleSync [MSG] Error: ", e);
        }
    }

    @Override
    public void pauseJob() throws SchedulerException {
        LOGGER.info("[MTD] pauseJob [MSG] Pausing the scheduled sync");
        schedulerService.pauseJob(scheduledSyncJobDetail.getKey());
    }

    @Override
    public void resumeJob() throws SchedulerException {
        LOGGER.info("[MTD] resumeJob [MSG] Resuming the scheduled sync");
        schedulerService.resumeJob(scheduledSyncJobDetail.getKey());
    }
}
