/*
 * Builds a Quartz cron trigger for a given job, trigger name and cron expression.
 */
package com.cylalor.swivelremotesyncclient.service;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;

public interface CronTriggerService {

    CronTrigger createCronTrigger(JobDetail jobDetail, String triggerName, String cronExpression);

}
