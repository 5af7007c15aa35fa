/*
 * Shared base of the web tests: it loads the application context with Spring Security applied to
 * MockMvc and points the application at a local core server and directory through system
 * properties. The static block runs when the class is loaded, before Spring reads any
 * configuration, so those properties are in place when the context starts. Each test method then
 * gets a fresh MockMvc.
 */
package com.cylalor.swivelremotesyncclient;

import static org.springframework.security.test.web.servlet.setup.SecurityMockMvcConfigurers.springSecurity;

import com.cylalor.swivelremotesyncclient.config.WebConfig;
import com.cylalor.swivelremotesyncclient.encryption.EncryptionUtility;

import corestub.CoreServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.RequestContextFilter;

/**
 * Starts the application context as web.xml does, against the core server stand-in (started here)
 * and the directory that scripts/directory.sh starts on 127.0.0.1:389. SWIVEL_HOME is set by the
 * build to a folder of the tests' own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = WebConfig.class)
public abstract class AbstractAppTest {

    protected static final String BASE_DN = "DC=example,DC=test";
    protected static final CoreServer CORE;

    static {
        try {
            // An IOException while starting becomes unchecked, since a static initializer may not
            // throw a checked exception; every subclass then fails to load.
            CORE = new CoreServer(Paths.get("stubs/core"), 0, "sentry", "secret", null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("pinsafeserver", "127.0.0.1");
        // The port is read back from the running server, so no fixed port has to be free.
        System.setProperty("pinsafeport", String.valueOf(CORE.getPort()));
        System.setProperty("pinsafecontext", "sentry");
        System.setProperty("pinsafesecret", "secret");
        System.setProperty("ldapserver", "localhost");
        System.setProperty("ldapusername", "CN=Administrator,CN=Users," + BASE_DN);
        // The directory password is set in encrypted form; the tests decrypt it back to compare
        // with the plain one.
        System.setProperty("ldappassword", new EncryptionUtility().encrypt("Passw0rd!"));
        System.setProperty("ldapbasedn", BASE_DN);
    }

    @Autowired
    protected WebApplicationContext context;

    protected MockMvc mvc;

    @Before
    public void setUpMockMvc() {
        // RequestContextFilter binds each request to the handling thread, and springSecurity()
        // adds the security filter chain so login, role and CSRF rules apply to these requests.
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(new RequestContextFilter())
                .apply(springSecurity()).build();
    }

    /** A request from another source address. */
    protected static RequestPostProcessor remoteAddr(String address) {
        return request -> {
            request.setRemoteAddr(address);
            return request;
        };
    }
}
