/*
 * Builds the Spring context in layers that feed each other: the data source goes into the
 * Hibernate session factory, and that factory backs the transaction manager that the DAOs'
 * transactional methods run under. The MVC part maps view names to JSP files and adds two pages
 * that need no controller. The two Quartz job details carry the service beans their jobs need in
 * their job data maps. The scheduler starts the daily info console clean-up every time, but adds
 * the synchronisation trigger only when the saved settings activate it.
 */
package com.cylalor.swivelremotesyncclient.config;

import com.cylalor.swivelremotesyncclient.domain.SyncAttributes;
import com.cylalor.swivelremotesyncclient.domain.InfoConsoleAttributes;
import com.cylalor.swivelremotesyncclient.facade.SynchronisationFacade;
import com.cylalor.swivelremotesyncclient.messages.responses.converter.ResponseMessageConverter;
import com.cylalor.swivelremotesyncclient.schedule.InfoConsoleDeletionJob;
import com.cylalor.swivelremotesyncclient.schedule.ScheduledSyncJob;
import com.cylalor.swivelremotesyncclient.service.InfoMessageService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.quartz.JobDetail;
import org.quartz.Trigger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.xml.Jaxb2RootElementHttpMessageConverter;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.scheduling.quartz.SimpleTriggerFactoryBean;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.ViewResolverRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Spring configuration of the application: MVC with JSP views, messages, Hibernate on embedded
 * Derby, the client of the core's admin interface and the Quartz jobs. The settings come from
 * SrscPropertySourcesPlaceholderConfigurer.
 */
@Configuration
@EnableWebMvc
@EnableTransactionManagement
@ComponentScan("com.cylalor.swivelremotesyncclient")
public class WebConfig implements WebMvcConfigurer {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, worked out in long arithmetic
     * because the L comes first.
     */
    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    @Override
    public void configureViewResolvers(ViewResolverRegistry registry) {
        // A view name becomes a file path, so the view "login" is rendered from
        // /WEB-INF/views/login.jsp.
        registry.jsp("/WEB-INF/views/", ".jsp");
    }

    @Override
    public void addViewControllers(ViewControllerRegistry registry) {
        // Serves the login page with no controller; this is the page that the form login in the
        // security chain points to.
        registry.addViewController("/login").setViewName("login");
        // Sends the root path to the same page that a successful login lands on.
        registry.addRedirectViewController("/", "/sync/edit");
    }

    @Bean
    public MessageSource messageSource() {
        ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
        // Loads messages.properties from the classpath and its locale variants such as
        // messages_fr.properties.
        messageSource.setBasename("classpath:messages");
        messageSource.setDefaultEncoding("UTF-8");
        // When no file matches the request's locale, the base messages file is used instead of the
        // file for the server's own locale.
        messageSource.setFallbackToSystemLocale(false);
        return messageSource;
    }

    @Bean
    public StandardServletMultipartResolver multipartResolver() {
        // Spring MVC finds this resolver by the bean name multipartResolver, and the resolver
        // relies on the servlet container's own multipart parsing.
        return new StandardServletMultipartResolver();
    }

    @Bean
    public DataSource dataSource(@Value("${jdbc.driverClassName}") String driverClassName,
            @Value("${jdbc.url}") String url, @Value("${jdbc.username}") String username,
            @Value("${jdbc.password}") String password) {
        // DriverManagerDataSource opens a new JDBC connection on each request and keeps no pool.
        DriverManagerDataSource dataSource = new DriverManagerDataSource(url, username, password);
        dataSource.setDriverClassName(driverClassName);
        return dataSource;
    }

    @Bean
    public LocalSessionFactoryBean sessionFactory(DataSource dataSource,
            @Value("${hibernate.dialect}") String dialect, @Value("${hibernate.hbm2ddl.auto}") String hbm2ddl) {
        LocalSessionFactoryBean sessionFactory = new LocalSessionFactoryBean();
        sessionFactory.setDataSource(dataSource);
        // Only entities inside the domain package are mapped, so a new entity class must be placed
        // there.
        sessionFactory.setPackagesToScan("com.cylalor.swivelremotesyncclient.domain");
        Properties properties = new Properties();
        properties.setProperty("hibernate.dialect", dialect);
        // The hbm2ddl setting from the properties decides what Hibernate does to the schema at
        // startup, such as creating or updating it.
        properties.setProperty("hibernate.hbm2ddl.auto", hbm2ddl);
        sessionFactory.setHibernateProperties(properties);
        return sessionFactory;
    }

    @Bean
    public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
        // This manager binds a session to each transaction, and getCurrentSession in AbstractDao
        // depends on that binding.
        return new HibernateTransactionManager(sessionFactory);
    }

    /**
     * Reads the core's answers with ResponseMessageConverter, writes the requests with JAXB and
     * sends and reads encrypted bodies as plain strings.
     */
    @Bean
    public RestTemplate restTemplate() {
        // RestTemplate uses the first converter that accepts a type, so ResponseMessageConverter
        // must stay ahead of the JAXB converter to get the core's answers.
        return new RestTemplate(Arrays.asList(new ResponseMessageConverter(),
                new Jaxb2RootElementHttpMessageConverter(), new StringHttpMessageConverter()));
    }

    @Bean
    public JobDetailFactoryBean scheduledSyncJobDetail(SynchronisationFacade synchronisationFacade) {
        JobDetailFactoryBean jobDetail = new JobDetailFactoryBean();
        jobDetail.setJobClass(ScheduledSyncJob.class);
        // ScheduledSyncJob finds the facade in the job data map under this key when it runs.
        jobDetail.getJobDataMap().put("synchronisationFacade", synchronisationFacade);
        // A durable job stays stored with no trigger, which Quartz requires when the
        // synchronisation trigger is left out because the schedule is not activated.
        jobDetail.setDurability(true);
        return jobDetail;
    }

    @Bean
    public CronTriggerFactoryBean scheduledSyncTrigger(JobDetail scheduledSyncJobDetail,
            SyncAttributes syncAttributes) {
        CronTriggerFactoryBean trigger = new CronTriggerFactoryBean();
        trigger.setJobDetail(scheduledSyncJobDetail);
        // The cron expression comes from the saved synchronisation settings when the context
        // starts.
        trigger.setCronExpression(syncAttributes.getScheduleValueForTrigger());
        return trigger;
    }

    @Bean
    public JobDetailFactoryBean infoConsoleDeletionJobDetail(InfoMessageService infoMessageService,
            InfoConsoleAttributes infoConsoleAttributes) {
        JobDetailFactoryBean jobDetail = new JobDetailFactoryBean();
        jobDetail.setJobClass(InfoConsoleDeletionJob.class);
        // The deletion job reads both beans from its job data map under these keys.
        jobDetail.getJobDataMap().put("infoMessageService", infoMessageService);
        jobDetail.getJobDataMap().put("infoConsoleAttributes", infoConsoleAttributes);
        jobDetail.setDurability(true);
        return jobDetail;
    }

    @Bean
    public SimpleTriggerFactoryBean infoConsoleDeletionTrigger(JobDetail infoConsoleDeletionJobDetail) {
        SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
        trigger.setJobDetail(infoConsoleDeletionJobDetail);
        // Fires once every 86,400,000 ms, which is once a day.
        trigger.setRepeatInterval(ONE_DAY_MILLIS);
        return trigger;
    }

    /**
     * The scheduled synchronisation has its trigger only while it is activated; saving the
     * settings schedules, reschedules or pauses it.
     */
    @Bean
    public SchedulerFactoryBean scheduler(JobDetail scheduledSyncJobDetail, Trigger scheduledSyncTrigger,
            Trigger infoConsoleDeletionTrigger, SyncAttributes syncAttributes) {
        SchedulerFactoryBean scheduler = new SchedulerFactoryBean();
        List<Trigger> triggers = new ArrayList<Trigger>();
        triggers.add(infoConsoleDeletionTrigger);
        // Boolean.TRUE.equals treats a null setting as not activated, so null never adds the
        // trigger.
        if (Boolean.TRUE.equals(syncAttributes.getScheduleActivated())) {
            triggers.add(scheduledSyncTrigger);
        }
        // The synchronisation job is registered on its own so that it exists even without its
        // trigger; the deletion job reaches the scheduler through its trigger.
        scheduler.setJobDetails(scheduledSyncJobDetail);
        scheduler.setTriggers(triggers.toArray(new Trigger[0]));
        return scheduler;
    }
}
