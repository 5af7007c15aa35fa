/*
 * Runs the synchronisation jobs through the /sync pages against the CORE server. Before each test
 * it loads the core's configuration, maps only Staff to STAFF_DN with every other group blank, and
 * empties both the local user table and CORE's users, so each test starts with nothing synced. The
 * tests then check manual syncs, resending all users, removing users the directory does not hold,
 * a refused deletion, a group whose DN is gone and the schedule's trigger being run, moved and
 * paused. sync() reads each job's SyncInfo from the page's model.
 */
package com.cylalor.swivelremotesyncclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.cylalor.swivelremotesyncclient.dao.UserDao;
import com.cylalor.swivelremotesyncclient.domain.Configuration;
import com.cylalor.swivelremotesyncclient.domain.Group;
import com.cylalor.swivelremotesyncclient.domain.SyncInfo;
import com.cylalor.swivelremotesyncclient.domain.SyncResultAttribute;
import com.cylalor.swivelremotesyncclient.domain.SyncType;
import com.cylalor.swivelremotesyncclient.domain.User;
import com.cylalor.swivelremotesyncclient.service.ConfigurationService;
import com.cylalor.swivelremotesyncclient.service.SyncClientService;
import com.cylalor.swivelremotesyncclient.service.SyncResultAttributeService;

import corestub.CoreServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The synchronisation jobs, from the sync page to the core server stand-in, with Staff mapped to
 * its directory group (alice, and bob through the nested Engineers group; carol is disabled).
 */
public class SynchronisationTest extends AbstractAppTest {

    /**
     * The DN that Staff is mapped to before each test.
     */
    private static final String STAFF_DN = "CN=Staff,CN=Users," + BASE_DN;

    @Autowired
    private ConfigurationService configurationService;

    @Autowired
    private SyncClientService syncClientService;

    @Autowired
    private UserDao userDao;

    @Autowired
    private SyncResultAttributeService syncResultAttributeService;

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private JobDetail scheduledSyncJobDetail;

    @Before
    public void mapStaffOnly() throws Exception {
        // getConfig's result is cast to the response message type that saveResponseConfiguration
        // takes.
        configurationService.saveResponseConfiguration(
                (com.cylalor.swivelremotesyncclient.messages.responses.AdminResponseGetConfigMessage)
                syncClientService.getConfig());
        for (Configuration group : configurationService.findByTypeOfParam(Group.class)) {
            // Groups other than Staff are given an empty value.
            group.setValue("Staff".equals(group.getName()) ? STAFF_DN : "");
            configurationService.saveOrUpdate(group);
        }
        // Both sides start empty, so the counts below come only from this test's syncs.
        userDao.deleteAll();
        CORE.getUsers().clear();
    }

    /**
     * Runs /sync/{job} as admin and returns the SyncInfo from the model; "edit" only reads the
     * latest result.
     */
    private SyncInfo sync(String job) throws Exception {
        return (SyncInfo) mvc.perform(admin(get("/sync/" + job))).andReturn().getModelAndView().getModel().get("syncInfo");
    }

    /**
     * Adds the admin user and a CSRF token, which the save posts need.
     */
    private static MockHttpServletRequestBuilder admin(MockHttpServletRequestBuilder request) {
        return request.with(user("admin").roles("ADMIN_USER")).with(csrf());
    }

    @Test
    public void manualSyncSendsTheGroupsUsersOnce() throws Exception {
        SyncInfo first = sync("manual");
        assertEquals(SyncType.MANUAL, first.getSyncType());
        // A count of two, alice and bob, shows the disabled carol is not sent.
        assertEquals(Integer.valueOf(2), first.getCreatedOrUpdatedUsersOk());
        assertEquals(new HashSet<>(Arrays.asList("alice", "bob")), CORE.getUsers().keySet());
        CoreServer.CoreUser alice = CORE.getUsers().get("alice");
        assertEquals(Arrays.asList("Staff"), alice.groups);
        assertEquals("alice@example.test", alice.attributes.get("email"));
        SyncInfo again = sync("manual");
        // A second run right after the first sends nobody.
        assertEquals(Integer.valueOf(0), again.getCreatedOrUpdatedUsersOk());
        // If LAST_SYNC is stored, it must equal the sync time written as day/month/year
        // hour:minute.
        for (SyncResultAttribute attribute : syncResultAttributeService.getAll()) {
            if ("LAST_SYNC".equals(attribute.getName())) {
                assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(again.getLastSync()), attribute.getValue());
            }
        }
    }

    @Test
    public void resyncAllSendsEveryUserAgain() throws Exception {
        sync("manual");
        // Emptying the core leaves the local records saying both users were synced.
        CORE.getUsers().clear();
        // resyncall sends both users again even though the local records say they were already
        // synced.
        assertEquals(Integer.valueOf(2), sync("resyncall").getCreatedOrUpdatedUsersOk());
        assertEquals(2, CORE.getUsers().size());
    }

    @Test
    public void updateExistingRemovesUsersTheDirectoryDoesNotHold() throws Exception {
        // A user held by the core but not found in the directory.
        CORE.getUsers().put("zed", new CoreServer.CoreUser());
        SyncInfo syncInfo = sync("updateexisting");
        // Only zed is removed and the directory's users remain.
        assertEquals(Integer.valueOf(1), syncInfo.getDeletedUsersOk());
        assertEquals(new HashSet<>(Arrays.asList("alice", "bob")), CORE.getUsers().keySet());
    }

    @Test
    public void refusedDeletionIsCountedAndKeptForTheNextSync() throws Exception {
        // A local user marked as synced, whom the directory does not hold and the core does not
        // have.
        User ghost = new User();
        ghost.setUsername("ghost");
        ghost.setLastSynced(new java.util.Date());
        userDao.saveOrUpdate(ghost);
        SyncInfo syncInfo = sync("manual");
        // The failed deletion is counted while alice and bob are still sent.
        assertEquals(Integer.valueOf(1), syncInfo.getDeletedUsersFail());
        assertEquals(Integer.valueOf(2), syncInfo.getCreatedOrUpdatedUsersOk());
        // The local record for ghost stays after the refusal.
        assertEquals("ghost", userDao.findById("ghost").getUsername());
    }

    @Test
    public void missingGroupIsNamedAsErrorGroup() throws Exception {
        for (Configuration group : configurationService.findByTypeOfParam(Group.class)) {
            if ("Managers".equals(group.getName())) {
                // A DN under Users that is not in the directory.
                group.setValue("CN=Gone,CN=Users," + BASE_DN);
                configurationService.saveOrUpdate(group);
            }
        }
        // The error groups are reported by group name, here only Managers.
        assertEquals("Managers", sync("manual").getErrorGroups());
    }

    @Test
    public void scheduleActivatedRunsScheduledSyncsAndDeactivatedPauses() throws Exception {
        // A blank users-per-message value is refused as a field error.
        mvc.perform(admin(post("/sync/save")).param("maxUsersPerMessage", " ")
                .param("scheduleActivated", "true").param("scheduleValue", "* * * * *"))
                .andExpect(model().attributeHasFieldErrors("syncAttributes", "maxUsersPerMessage"));
        // One user per message, with a schedule firing every minute.
        mvc.perform(admin(post("/sync/save")).param("maxUsersPerMessage", "1")
                .param("scheduleActivated", "true").param("scheduleValue", "* * * * *"));
        // Takes the first trigger of the job to follow through the later saves.
        Trigger trigger = scheduler.getTriggersOfJob(scheduledSyncJobDetail.getKey()).get(0);
        assertEquals(Trigger.TriggerState.NORMAL, scheduler.getTriggerState(trigger.getKey()));
        // Runs the job now instead of waiting for the next minute.
        scheduler.triggerJob(scheduledSyncJobDetail.getKey());
        SyncInfo syncInfo = null;
        // Polls the sync page up to 100 times every 100 ms, about ten seconds, until the latest
        // result comes from a scheduled run.
        for (int i = 0; i < 100 && (syncInfo == null || syncInfo.getSyncType() != SyncType.SCHEDULED); i++) {
            Thread.sleep(100);
            syncInfo = sync("edit");
        }
        assertEquals(SyncType.SCHEDULED, syncInfo.getSyncType());
        // Both users are counted even with only one user allowed per message.
        assertEquals(Integer.valueOf(2), syncInfo.getCreatedOrUpdatedUsersOk());
        // Waits a second so the rescheduled trigger's start time is clearly later than the first.
        Thread.sleep(1000);
        mvc.perform(admin(post("/sync/save")).param("maxUsersPerMessage", "1")
                .param("scheduleActivated", "true").param("scheduleValue", "0 3 * * *"));
        // a changed schedule starts from the change, so times passed since the first do not fire at once
        assertTrue(scheduler.getTrigger(trigger.getKey()).getStartTime().after(trigger.getStartTime()));
        // Turning the schedule off pauses the trigger but keeps it attached to the job.
        mvc.perform(admin(post("/sync/save")).param("maxUsersPerMessage", "30")
                .param("scheduleActivated", "false").param("scheduleValue", "* * * * *"));
        assertEquals(Trigger.TriggerState.PAUSED, scheduler.getTriggerState(trigger.getKey()));
        assertFalse(scheduler.getTriggersOfJob(scheduledSyncJobDetail.getKey()).isEmpty());
        // Pausing the schedule leaves users already sent to the core where they are.
        assertTrue(CORE.getUsers().containsKey("bob"));
    }
}
