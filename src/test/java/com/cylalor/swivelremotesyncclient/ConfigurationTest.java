/*
 * Checks the configuration pages through MockMvc as an admin: loading the config from the core
 * fills the model with its groups, attributes and initial settings, and the browse and select
 * requests walk the directory from BASE_DN into Users and map the Staff group to its DN. The
 * getconfig call has to run first so that the edit page lists a Staff group with an id to browse
 * for. The browse, select and cancel requests share one session, and perform, named and dns turn
 * each answer into the model, a single configuration or a list of DNs.
 */
package com.cylalor.swivelremotesyncclient;

import static com.cylalor.swivelremotesyncclient.AdminPagesTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.cylalor.swivelremotesyncclient.domain.Configuration;
import com.cylalor.swivelremotesyncclient.domain.LdapElement;
import com.cylalor.swivelremotesyncclient.domain.LdapPath;
import com.cylalor.swivelremotesyncclient.domain.ListConfigurations;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Getting the groups and attributes from the core, and mapping a group by browsing the directory.
 */
public class ConfigurationTest extends AbstractAppTest {

    /**
     * Returns only the model, so it suits requests the controller answers with a view; an answer
     * with no ModelAndView cannot be read this way.
     */
    private Map<String, Object> perform(org.springframework.test.web.servlet.RequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getModelAndView().getModel();
    }

    /**
     * Takes the list under the type key and keeps the first entry whose name matches; get() throws
     * when none matches, so a missing group or attribute fails the test instead of giving null,
     * and name.equals tolerates a configuration with no name.
     */
    private static Configuration named(ListConfigurations list, String type, String name) {
        return list.getConfigurations().get(type).stream().filter(c -> name.equals(c.getName())).findFirst().get();
    }

    @Test
    public void getConfigStoresTheCoresGroupsAndAttributes() throws Exception {
        // The model carries both a message key and the list, keyed by type such as GROUP,
        // ATTRIBUTE and INITIAL.
        Map<String, Object> model = perform(get("/configuration/getconfig").with(user("admin").roles("ADMIN_USER")));
        assertEquals("configuration.getconfig.successful", model.get("userMessage"));
        ListConfigurations list = (ListConfigurations) model.get("listConfigurations");
        assertEquals(3, list.getConfigurations().get("GROUP").size());
        assertEquals("sAMAccountName", named(list, "ATTRIBUTE", "username").getValue());
        assertEquals("mail", named(list, "ATTRIBUTE", "email").getValue());
        // An initial setting with no value comes back as an empty string, not null.
        assertEquals("", named(list, "INITIAL", "initialpin").getValue());
    }

    @Test
    public void browseIntoUsersAndSelectStaff() throws Exception {
        // Its result is not checked; it only stores the core's configuration so that the edit page
        // below finds Staff.
        perform(get("/configuration/getconfig").with(user("admin").roles("ADMIN_USER")));
        // Browse, select and cancel all use this session, so the path being browsed carries from
        // one request to the next.
        MockHttpSession session = new MockHttpSession();
        Map<String, Object> model = perform(get("/configuration/edit").with(user("admin").roles("ADMIN_USER")));
        Long staffId = named((ListConfigurations) model.get("listConfigurations"), "GROUP", "Staff").getId();

        // With no path parameter browsing starts at BASE_DN, which has no parent.
        model = perform(post("/configuration/browse/" + staffId).session(session));
        LdapPath root = (LdapPath) model.get("ldapPath");
        assertEquals(BASE_DN, root.getCurrentPath());
        assertNull(model.get("parentPath"));
        String users = "CN=Users," + BASE_DN;
        assertTrue(dns(root.getElements().get("CONTAINER")).contains(users));

        // Passing a DN as path moves one level down, and its parent then becomes BASE_DN.
        model = perform(post("/configuration/browse/" + staffId).session(session).param("path", users));
        assertEquals(BASE_DN, model.get("parentPath"));
        String staff = "CN=Staff," + users;
        assertTrue(dns(((LdapPath) model.get("ldapPath")).getElements().get("GROUP")).contains(staff));

        // This model is kept and checked after the cancel, to show that the selection stays
        // stored.
        model = perform(post("/configuration/select/" + staffId).session(session).param("distinguishedName", staff));
        // Cancelling in the same session sends the user back to the editconfiguration view.
        assertEquals("editconfiguration", mvc.perform(get("/configuration/browse/cancel").session(session)
                .with(user("admin").roles("ADMIN_USER"))).andReturn().getModelAndView().getViewName());
        assertEquals(staff, named((ListConfigurations) model.get("listConfigurations"), "GROUP", "Staff").getValue());
    }

    /**
     * Flattens the elements to their DNs so plain contains checks can be used.
     */
    private static List<String> dns(List<LdapElement> elements) {
        return elements.stream().map(LdapElement::getDistinguishedName).collect(Collectors.toList());
    }
}
