/*
 * Turns on the RADIUS server from its settings page on port 18120 and sends Access-Requests with a
 * tinyradius client whose password is the account password followed by the one-time code. Along
 * the way it checks that the NAS page refuses an empty secret and a host name that does not
 * resolve. The server is turned off in a finally block, after which a request gets no answer and
 * the client throws IOException.
 */
package com.cylalor.swivelremotesyncclient;

import static com.cylalor.swivelremotesyncclient.AdminPagesTest.post;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.cylalor.swivelremotesyncclient.domain.RadiusAttributes;

import java.io.IOException;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.tinyradius.util.RadiusClient;

/**
 * The RADIUS server started from its settings page checks logins (password followed by the
 * one-time code) against the core for the NAS of its list.
 */
public class RadiusTest extends AbstractAppTest {

    /**
     * Kept as a string because it is sent as a form parameter and also parsed for the client.
     */
    private static final String AUTH_PORT = "18120";

    @Autowired
    private RadiusAttributes radiusAttributes;

    /**
     * Saves the RADIUS settings with an empty bind address; the response is not checked.
     */
    private void radius(boolean enabled) throws Exception {
        mvc.perform(post("/radiusconfig/save").param("enabled", String.valueOf(enabled)).param("bindip", "")
                .param("authport", AUTH_PORT).param("acctport", "18130"));
    }

    private static RadiusClient client() {
        RadiusClient client = new RadiusClient("127.0.0.1", "testing123");
        client.setAuthPort(Integer.parseInt(AUTH_PORT));
        client.setRetryCount(1);
        return client;
    }

    @Test
    public void accessRequestsAreCheckedAgainstTheCore() throws Exception {
        // on in the settings, as a restored backup leaves it, while no server has started yet
        radiusAttributes.setEnabled(true);
        mvc.perform(post("/nasconfig/add").param("nasName", "other").param("hostName", "127.0.0.2")
                .param("secret", "other")).andExpect(model().attribute("userMessage", "nassettings.save.successful"));
        // Saving with enabled true starts the server, even though the setting was already on.
        radius(true);
        try {
            // An empty secret is refused as a field error on the new NAS form.
            mvc.perform(post("/nasconfig/add").param("nasName", "nosecret").param("hostName", "127.0.0.1")
                    .param("secret", "")).andExpect(model().attributeHasFieldErrors("newNasAttributes", "secret"));
            mvc.perform(post("/nasconfig/add").param("nasName", "local").param("hostName", "127.0.0.1")
                    .param("secret", "testing123")).andExpect(model().attribute("userMessage", "nassettings.save.successful"));
            // A host under the .invalid domain never resolves, so the saved list is refused with
            // an error on that entry's hostName.
            mvc.perform(post("/nasconfig/save").param("nasMap['local'].nasName", "local")
                    .param("nasMap['local'].hostName", "no.such.host.invalid").param("nasMap['local'].secret", "testing123"))
                    .andExpect(model().attributeHasFieldErrors("nasConfigAttributes", "nasMap[local].hostName"));
            // "Admin#Pass1" plus "123456" is accepted; the same password with code "000000" is
            // rejected.
            assertTrue(client().authenticate("admin", "Admin#Pass1123456"));
            assertFalse(client().authenticate("admin", "Admin#Pass1000000"));
        } finally {
            // Turns the server off whether or not the checks pass, so the port is not left in use.
            radius(false);
        }
        try {
            // With the server off no reply comes back and authenticate throws IOException, which
            // is the expected outcome.
            client().authenticate("admin", "Admin#Pass1123456");
            fail("the disabled server answered");
        } catch (IOException expected) {
            // no answer
        }
    }
}
