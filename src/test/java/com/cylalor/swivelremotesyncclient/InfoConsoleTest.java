/*
 * Checks the info console: messages saved through the service with backdated dates are listed at
 * /infoconsole/{page}, and its deletion job, run through the Quartz scheduler, removes those older
 * than the number of days saved on the page. The table is emptied before each test so the exact
 * counts hold. Because the triggered job runs on a scheduler thread, the purge test polls the
 * message count before it asserts.
 */
package com.cylalor.swivelremotesyncclient;

import static com.cylalor.swivelremotesyncclient.AdminPagesTest.post;
import static org.junit.Assert.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.cylalor.swivelremotesyncclient.dao.InfoMessageDao;
import com.cylalor.swivelremotesyncclient.domain.InfoConsoleAttributes;
import com.cylalor.swivelremotesyncclient.domain.InfoMessage;
import com.cylalor.swivelremotesyncclient.service.InfoMessageService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The info console lists the messages newest first, 50 a page, and its daily job purges the old ones.
 */
public class InfoConsoleTest extends AbstractAppTest {

    /**
     * One minute in milliseconds, the unit message() takes for ages.
     */
    private static final long MINUTE = 60_000L;

    @Autowired
    private InfoMessageDao infoMessageDao;

    @Autowired
    private InfoMessageService infoMessageService;

    @Autowired
    private InfoConsoleAttributes infoConsoleAttributes;

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private JobDetail infoConsoleDeletionJobDetail;

    @Before
    public void clear() {
        // Runs before each test, since both tests count every message left in the table.
        infoMessageDao.deleteAll();
    }

    /**
     * The age in milliseconds is taken off the current time, so a larger age gives an older
     * message.
     */
    private void message(String description, long age) {
        InfoMessage infoMessage = new InfoMessage();
        infoMessage.setDescription(description);
        infoMessage.setTypeMessage("test");
        infoMessage.setMessageDate(new Date(System.currentTimeMillis() - age));
        infoMessageService.saveOrUpdate(infoMessage);
    }

    @SuppressWarnings("unchecked")
    private List<InfoMessage> page(int number, Map<String, Object> model) {
        return (List<InfoMessage>) model.get("infoMessagesList");
    }

    @Test
    public void messagesAreListedNewestFirstFiftyAPage() throws Exception {
        // Saves m59 first and m0 last, with m i being i minutes old, so insertion order is the
        // reverse of the expected listing and only sorting by date puts m0 first.
        for (int i = 59; i >= 0; i--) {
            message("m" + i, i * MINUTE);
        }
        Map<String, Object> model = mvc.perform(get("/infoconsole/1").with(user("admin").roles("ADMIN_USER")))
                .andReturn().getModelAndView().getModel();
        // Sixty messages at fifty a page: page 1 holds m0 to m49 and page 2 the ten from m50 to
        // m59, so totalPages is 2.
        assertEquals(50, page(1, model).size());
        assertEquals("m0", page(1, model).get(0).getDescription());
        assertEquals(2, model.get("totalPages"));
        assertEquals(2, model.get("endIndex"));
        model = mvc.perform(get("/infoconsole/2").with(user("admin").roles("ADMIN_USER")))
                .andReturn().getModelAndView().getModel();
        assertEquals(10, page(2, model).size());
        assertEquals("m50", page(2, model).get(0).getDescription());
        assertEquals(2, model.get("currentIndex"));
    }

    @Test
    public void deletionJobPurgesMessagesOlderThanTheDaysSet() throws Exception {
        // Six days old against a single minute old, either side of the five days saved below.
        message("old", 6 * 24 * 60 * MINUTE);
        message("new", MINUTE);
        // A blank day count is refused with a field error and nothing is stored.
        mvc.perform(post("/infoconsole/1/save").param("numDaysOlderThanToDelete", " "))
                .andExpect(model().attributeHasFieldErrors("infoConsoleAttributes", "numDaysOlderThanToDelete"));
        mvc.perform(post("/infoconsole/1/save").param("numDaysOlderThanToDelete", "5"))
                .andExpect(model().attribute("userMessage", "syncsettings.save.successful"));
        // The saved value shows on the shared attributes bean the job reads.
        assertEquals(Integer.valueOf(5), infoConsoleAttributes.getNumDaysOlderThanToDelete());
        // triggerJob returns at once; the loop then checks up to 100 times every 100 ms, about ten
        // seconds, until only one message is left.
        scheduler.triggerJob(infoConsoleDeletionJobDetail.getKey());
        for (int i = 0; i < 100 && infoMessageService.countAll() > 1; i++) {
            Thread.sleep(100);
        }
        List<InfoMessage> left = infoMessageDao.getAll();
        // Only the six-day-old message is past five days, so exactly one remains.
        assertEquals(1, left.size());
        assertEquals("new", left.get(0).getDescription());
    }
}
