/*
 * Posts the directory and core connection settings forms as an admin, then checks the model
 * message, the values the settings beans decrypt and what reached the properties file. Each test
 * then posts a blank required field and expects a field error on it.
 */
package com.cylalor.swivelremotesyncclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.cylalor.swivelremotesyncclient.domain.LdapAttributes;
import com.cylalor.swivelremotesyncclient.domain.SwivelAttributes;
import com.cylalor.swivelremotesyncclient.utils.properties.PropertiesUtil;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The directory and core connection settings pages save to configuration.properties and keep
 * their validators' errors.
 */
public class AdminPagesTest extends AbstractAppTest {

    @Autowired
    private LdapAttributes ldapAttributes;

    @Autowired
    private SwivelAttributes swivelAttributes;

    @Autowired
    private PropertiesUtil propertiesUtil;

    /**
     * Every form post here runs as user admin with role ADMIN_USER and carries a CSRF token.
     */
    static MockHttpServletRequestBuilder post(String url) {
        return MockMvcRequestBuilders.post(url).with(user("admin").roles("ADMIN_USER")).with(csrf());
    }

    @Test
    public void ldapSettingsAreSavedAndBlankServerIsRefused() throws Exception {
        // The password is posted in the encrypted form the bean already holds; the asserts below
        // show it still decrypts to the plain one set in AbstractAppTest.
        mvc.perform(post("/ldapconfig/save").param("server", "localhost").param("port", "389")
                .param("username", "CN=Administrator,CN=Users," + BASE_DN)
                .param("password", ldapAttributes.getPassword()).param("baseDN", BASE_DN)
                .param("usernameAttribute", "sAMAccountName").param("userObjClassName", "user")
                .param("groupObjClassName", "group").param("memberAttributeName", "memberOf")
                .param("lastModifiedAttributeName", "whenChanged"))
                .andExpect(model().attribute("userMessage", "ldapsettings.save.successful"));
        assertEquals("Passw0rd!", ldapAttributes.getPasswordDecrypted());
        // Reads the properties file again instead of the bean, to prove the value was written.
        assertEquals(BASE_DN, propertiesUtil.loadCurrentProperties().getProperty("ldapbasedn"));
        // saving the same connection again does not mark it as modified
        ldapAttributes.setValuesOfConnectionModified(false);
        // Clearing the flag just before means only this call could have set it.
        ldapAttributes.setValuesAndSave(ldapAttributes);
        assertFalse(ldapAttributes.isValuesOfConnectionModified());
        mvc.perform(post("/ldapconfig/save").param("server", " ").param("port", "389"))
                .andExpect(model().attributeHasFieldErrors("ldapConfigAttributes", "server"));
        // The refused post must not overwrite the server saved by the first post.
        assertEquals("localhost", propertiesUtil.loadCurrentProperties().getProperty("ldapserver"));
    }

    @Test
    public void coreConnectionSettingsAreSavedAndBlankUrlIsRefused() throws Exception {
        try {
            mvc.perform(post("/swivelconfig/save").param("xmlEncryptedKey", "shared key")
                    .param("urlSrscServer", "http://agent.example.test/srsc/adminxml"))
                    .andExpect(model().attribute("userMessage", "swivelsettings.save.successful"));
            assertEquals("shared key", swivelAttributes.getXmlEncryptedKeyDecrypted());
            assertEquals("http://agent.example.test/srsc/adminxml",
                    propertiesUtil.loadCurrentProperties().getProperty("urlsrscserver"));
            // The stored key must differ from the plain one, so it is not written in clear.
            assertTrue(!"shared key".equals(propertiesUtil.loadCurrentProperties().getProperty("xmlencryptedkey")));
            // With both fields blank, only the URL field is expected to carry an error.
            mvc.perform(post("/swivelconfig/save").param("xmlEncryptedKey", "").param("urlSrscServer", ""))
                    .andExpect(model().attributeHasFieldErrors("swivelConfigAttributes", "urlSrscServer"));
        } finally {
            // Resets the key even when an assertion fails, so later tests in the shared context
            // start from the same key setting.
            swivelAttributes.setXmlEncryptedKey("");
        }
    }
}
