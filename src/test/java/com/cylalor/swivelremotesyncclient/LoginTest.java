package com.cylalor.swivelremotesyncclient;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The administrator logs in through the real filter chain with a core account and its one-time code.
 */
public class LoginTest extends AbstractAppTest {

    @Test
    public void loginWithCodeReachesTheSyncPage() throws Exception {
        MockHttpSession session = (MockHttpSession) mvc.perform(post("/login").with(csrf())
                .param("username", "admin").param("password", "Admin#Pass1").param("otc", "123456"))
                .andExpect(redirectedUrl("/sync/edit")).andReturn().getRequest().getSession();
        mvc.perform(get("/sync/edit").session(session)).andExpect(view().name("editsyncattributes"));
    }

    @Test
    public void wrongCodeAndNoLoginAreRefused() throws Exception {
        mvc.perform(post("/login").with(csrf())
                .param("username", "admin").param("password", "Admin#Pass1").param("otc", "000000"))
                .andExpect(redirectedUrl("/login?error"));
        mvc.perform(get("/sync/edit")).andExpect(status().is3xxRedirection())
                .andExpect(redirectedUrlPattern("**/login"));
    }
}
