/*
 * Controls the scheduled sync job by changing its cron expression, pausing or resuming it.
 */
package com.cylalor.swivelremotesyncclient.service;

import org.quartz.SchedulerException;

public interface ScheduledSyncService {

    void rescheduleSync(String cronExpression);

    void pauseJob() throws SchedulerException;

    void resumeJob() throws SchedulerException;

}
