package com.cylalor.swivelremotesyncclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.cylalor.swivelremotesyncclient.domain.LdapAttributes;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

/**
 * A backup downloaded from the manage settings page restores the settings it was taken with.
 */
public class ManageSettingsTest extends AbstractAppTest {

    @Autowired
    private LdapAttributes ldapAttributes;

    @Test
    public void downloadThenRestore() throws Exception {
        ldapAttributes.setValuesAndSave(ldapAttributes);
        byte[] backup = mvc.perform(get("/managesettings/download").with(user("admin").roles("ADMIN_USER")))
                .andReturn().getResponse().getContentAsByteArray();
        List<String> entries = new ArrayList<String>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(backup))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        assertTrue(entries.containsAll(Arrays.asList("configuration.properties", "settings.properties",
                "Configuration", "InfoMessages", "SyncResults", "Users")));

        ldapAttributes.setServer("otherhost");
        String message = (String) mvc.perform(multipart("/managesettings/upload")
                .file(new MockMultipartFile("file", "backup.zip", "application/zip", backup))
                .with(user("admin").roles("ADMIN_USER")).with(csrf()))
                .andReturn().getModelAndView().getModel().get("userMessage");
        assertTrue(message, message.startsWith("Settings restored<br/>3 settings files"));
        assertEquals("localhost", ldapAttributes.getServer());

        mvc.perform(multipart("/managesettings/upload").file(new MockMultipartFile("file", new byte[0]))
                .with(user("admin").roles("ADMIN_USER")).with(csrf()))
                .andExpect(model().attribute("errorMessage", "managesettings.upload.error.fileempty"));
    }
}
