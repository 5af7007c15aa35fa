/*
 * Quartz job that purges old info console messages. On each run it reads the day threshold from
 * the attributes and hands it to the message service's deleteOlderThan. Both collaborators arrive
 * through the setters, which Spring's QuartzJobBean fills from the job data, and both must be
 * present before a run.
 */
package com.cylalor.swivelremotesyncclient.schedule;

import com.cylalor.swivelremotesyncclient.domain.InfoConsoleAttributes;
import com.cylalor.swivelremotesyncclient.service.InfoMessageService;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class InfoConsoleDeletionJob extends QuartzJobBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(InfoConsoleDeletionJob.class);

    private InfoMessageService infoMessageService;

    private InfoConsoleAttributes infoConsoleAttributes;

    /**
     * Invoked reflectively by QuartzJobBean rather than by application code, which is why the
     * unused warning is suppressed.
     */
    @SuppressWarnings("unused")
    public void setInfoMessageService(InfoMessageService infoMessageService) {
        this.infoMessageService = infoMessageService;
    }

    @SuppressWarnings("unused")
    public void setInfoConsoleAttributes(InfoConsoleAttributes infoConsoleAttributes) {
        this.infoConsoleAttributes = infoConsoleAttributes;
    }

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        //exceptions are logged and not passed on to the scheduler
        try {
            // The threshold is read on every run, so a changed value applies from the next
            // execution.
            int numberOfDays = infoConsoleAttributes.getNumDaysOlderThanToDelete();
            LOGGER.debug("[MTD] executeInternal [MSG] numberOfDays:{}", numberOfDays);
            infoMessageService.deleteOlderThan(numberOfDays);
        } catch (Exception ex) {
            LOGGER.error("[MTD] executeInternal [MSG] Error:", ex);
        }
    }

}
