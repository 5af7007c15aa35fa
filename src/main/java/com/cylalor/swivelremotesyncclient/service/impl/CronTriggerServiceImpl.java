package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.service.CronTriggerService;

import java.text.ParseException;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.stereotype.Service;

@Service
public class CronTriggerServiceImpl implements CronTriggerService {
	private static final Logger LOGGER = LoggerFactory.getLogger(CronTriggerServiceImpl.class);	
	
	@Override
	public CronTrigger createCronTrigger(JobDetail jobDetail,
			String nameTrigger, String cronExpression) {

		LOGGER.debug("[MTD] createCronTrigger [MSG] CronExpression:{}, NameTrigger: {} Started", cronExpression, nameTrigger);
		
		// Each call has a factory bean of its own, so concurrent calls cannot mix up the job, the
		// name and the expression of different triggers, and each trigger starts when it is made.
		final CronTriggerFactoryBean cronTriggerFactoryBean = new CronTriggerFactoryBean();
		cronTriggerFactoryBean.setJobDetail(jobDetail);
		cronTriggerFactoryBean.setCronExpression(cronExpression);
		cronTriggerFactoryBean.setName(nameTrigger);
		
		// afterPropertiesSet builds the trigger from the values just set; getObject returns that
		// trigger, and a bad cron expression fails at this call.
		try {
			cronTriggerFactoryBean.afterPropertiesSet();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		CronTrigger cronTrigger = cronTriggerFactoryBean.getObject();
		
		LOGGER.info("[MTD] createCronTrigger [MSG] CronExpression:{}, NameTrigger: {} created successfully", cronExpression, nameTrigger);
		
		return cronTrigger;
	}

}
