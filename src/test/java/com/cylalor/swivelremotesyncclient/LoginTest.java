/*
 * Logs in through the Spring Security filter chain with a CSRF token, a password and a one-time
 * code: the right code redirects to /sync/edit and the session from that request opens the page,
 * while a wrong code goes to /login?error and a request with no login is sent to the login page.
 * The last test narrows the authorised admin ranges on the shared IpCheckService by reflection and
 * puts them back in a finally block, so later tests in the same context are not refused.
 */
package com.cylalor.swivelremotesyncclient;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.cylalor.swivelremotesyncclient.security.IpCheckService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The administrator logs in through the real filter chain with a core account and its one-time code.
 */
public class LoginTest extends AbstractAppTest {

    /**
     * Shared with the other tests in the context, which is why its field is restored after being
     * changed.
     */
    @Autowired
    private IpCheckService ipCheckService;

    @Test
    public void loginWithCodeReachesTheSyncPage() throws Exception {
        // The session taken from the login request carries the authenticated user into the
        // following request.
        MockHttpSession session = (MockHttpSession) mvc.perform(post("/login").with(csrf())
                .param("username", "admin").param("password", "Admin#Pass1").param("otc", "123456"))
                .andExpect(redirectedUrl("/sync/edit")).andReturn().getRequest().getSession();
        mvc.perform(get("/sync/edit").session(session)).andExpect(view().name("editsyncattributes"));
    }

    @Test
    public void wrongCodeAndNoLoginAreRefused() throws Exception {
        // Same password with a different code.
        mvc.perform(post("/login").with(csrf())
                .param("username", "admin").param("password", "Admin#Pass1").param("otc", "000000"))
                .andExpect(redirectedUrl("/login?error"));
        // Without a session the protected page redirects to a URL ending in /login.
        mvc.perform(get("/sync/edit")).andExpect(status().is3xxRedirection())
                .andExpect(redirectedUrlPattern("**/login"));
    }

    @Test
    public void sourceOutsideAdminRangeIsRefused() throws Exception {
        ReflectionTestUtils.setField(ipCheckService, "authorisedAdminRanges", "127.0.0.1");
        try {
            mvc.perform(get("/login").with(remoteAddr("127.0.0.2"))).andExpect(status().isForbidden());
            mvc.perform(get("/sync/edit").with(remoteAddr("127.0.0.2"))).andExpect(status().isForbidden());
            mvc.perform(get("/login")).andExpect(view().name("login"));
        } finally {
            // Puts back ranges covering every IPv4 and every IPv6 address.
            ReflectionTestUtils.setField(ipCheckService, "authorisedAdminRanges", "0.0.0.0/0 ::0/0");
        }
    }
}
