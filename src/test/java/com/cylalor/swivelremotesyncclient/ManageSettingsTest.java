/*
 * Checks backup and restore on the manage settings page: the download is a zip holding the
 * settings property files and one entry per table, and uploading it again brings back the LDAP
 * server changed in memory in between, while an empty upload is refused. The second test uploads a
 * zip whose Users entry breaks off part way and checks that an existing user stays and the record
 * read before the break is not stored.
 */
package com.cylalor.swivelremotesyncclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.cylalor.swivelremotesyncclient.dao.UserDao;
import com.cylalor.swivelremotesyncclient.domain.LdapAttributes;
import com.cylalor.swivelremotesyncclient.domain.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

/**
 * A backup downloaded from the manage settings page restores the settings it was taken with.
 */
public class ManageSettingsTest extends AbstractAppTest {

    /**
     * A shared bean whose server is changed after the download and is expected back from the
     * restore.
     */
    @Autowired
    private LdapAttributes ldapAttributes;

    @Autowired
    private UserDao userDao;

    @Test
    public void downloadThenRestore() throws Exception {
        ldapAttributes.setValuesAndSave(ldapAttributes);
        byte[] backup = mvc.perform(get("/managesettings/download").with(user("admin").roles("ADMIN_USER")))
                .andReturn().getResponse().getContentAsByteArray();
        // the download ends with the zip's end record
        assertArrayEquals(new byte[] {'P', 'K', 5, 6}, Arrays.copyOfRange(backup, backup.length - 22, backup.length - 18));
        List<String> entries = new ArrayList<String>();
        // Reads every entry name; the entries' contents are not checked here.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(backup))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        // containsAll allows the archive to hold further entries besides these six.
        assertTrue(entries.containsAll(Arrays.asList("configuration.properties", "settings.properties",
                "Configuration", "InfoMessages", "SyncResults", "Users")));

        // Changes the value only in memory, so the assertion below shows whether the restore wrote
        // it back.
        ldapAttributes.setServer("otherhost");
        String message = (String) mvc.perform(multipart("/managesettings/upload")
                .file(new MockMultipartFile("file", "backup.zip", "application/zip", backup))
                .with(user("admin").roles("ADMIN_USER")).with(csrf()))
                .andReturn().getModelAndView().getModel().get("userMessage");
        // Passing the message as the failure text shows what the restore actually reported when
        // the prefix does not match.
        assertTrue(message, message.startsWith("Settings restored<br/>3 settings files"));
        assertEquals("localhost", ldapAttributes.getServer());

        // A zero-byte file is refused with its own error key before any restore.
        mvc.perform(multipart("/managesettings/upload").file(new MockMultipartFile("file", new byte[0]))
                .with(user("admin").roles("ADMIN_USER")).with(csrf()))
                .andExpect(model().attribute("errorMessage", "managesettings.upload.error.fileempty"));
    }

    @Test
    public void restoreThatBreaksOffLeavesTheTablesAsTheyWere() throws Exception {
        // An existing user that the broken restore must leave in place.
        User kept = new User();
        kept.setUsername("kept");
        userDao.saveOrUpdate(kept);
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            // The archive holds only a Users entry, with no settings files.
            zip.putNextEntry(new ZipEntry("Users"));
            // one whole user record (name "new", no date, no groups), then a field of unknown type
            zip.write(new byte[] {1, 3, 0, 0, 'n', 'e', 'w', 0, 0, 0, 0, 0, 0, 0, 0, 9, 1, 0, 0, 'x'});
        }
        // The upload ends with an error message in the model.
        mvc.perform(multipart("/managesettings/upload").file(new MockMultipartFile("file", archive.toByteArray()))
                .with(user("admin").roles("ADMIN_USER")).with(csrf()))
                .andExpect(model().attributeExists("errorMessage"));
        assertNotNull(userDao.findById("kept"));
        // The user read before the bad field is not stored either.
        assertNull(userDao.findById("new"));
    }
}
