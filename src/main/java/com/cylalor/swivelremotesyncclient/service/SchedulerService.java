/*
 * Thin scheduler operations: replace a job's trigger, or pause and resume a job by its key.
 */
package com.cylalor.swivelremotesyncclient.service;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

public interface SchedulerService {

    void rescheduleJob(JobDetail jobDetail, Trigger trigger) throws SchedulerException;

    void resumeJob(JobKey jobKey) throws SchedulerException;

    void pauseJob(JobKey jobKey) throws SchedulerException;

}
