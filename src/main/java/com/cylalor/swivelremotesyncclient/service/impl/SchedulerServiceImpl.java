/*
 * Thin layer over the injected Quartz Scheduler. rescheduleJob chooses between adding a first
 * trigger and replacing an existing one, while pause and resume pass the job key straight through.
 * Scheduler exceptions reach the caller unchanged.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.service.SchedulerService;

import java.util.List;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Operations on the Quartz scheduler.
 */
@Service
public class SchedulerServiceImpl implements SchedulerService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SchedulerServiceImpl.class);

    @Autowired
    private Scheduler scheduler;

    /**
     * Replaces the job's trigger, or schedules the job when it has no trigger yet.
     */
    @Override
    public void rescheduleJob(JobDetail jobDetail, Trigger trigger) throws SchedulerException {
        List<? extends Trigger> triggers = scheduler.getTriggersOfJob(jobDetail.getKey());
        if (triggers.isEmpty()) {
            LOGGER.debug("[MTD] rescheduleJob [MSG] Scheduling job {}", jobDetail.getKey());
            // A job already stored without triggers only gets the new trigger; scheduling it again
            // together with its JobDetail would fail in Quartz because that job key already
            // exists.
            if (scheduler.checkExists(jobDetail.getKey())) {
                scheduler.scheduleJob(trigger);
            } else {
                scheduler.scheduleJob(jobDetail, trigger);
            }
        } else {
            LOGGER.debug("[MTD] rescheduleJob [MSG] Rescheduling job {}", jobDetail.getKey());
            // Only the first trigger in the list is replaced; if the job has several, the others
            // keep their schedules.
            scheduler.rescheduleJob(triggers.get(0).getKey(), trigger);
        }
    }

    @Override
    public void resumeJob(JobKey jobKey) throws SchedulerException {
        scheduler.resumeJob(jobKey);
    }

    @Override
    public void pauseJob(JobKey jobKey) throws SchedulerException {
        scheduler.pauseJob(jobKey);
    }
}
