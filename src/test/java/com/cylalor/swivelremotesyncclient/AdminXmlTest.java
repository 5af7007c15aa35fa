/*
 * Posts CheckPassword requests to /adminxml, both as plain XML and encrypted with a shared key,
 * and compares the XML that comes back. It also checks refusals: a wrong secret, unsupported or
 * unfinished requests, and a source address outside the allowed core ranges. The last test keeps
 * asking for password checks while another thread runs directory searches through the same
 * connector service.
 */
package com.cylalor.swivelremotesyncclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cylalor.swivelremotesyncclient.domain.SwivelAttributes;
import com.cylalor.swivelremotesyncclient.encryption.EncryptionUtility;
import com.cylalor.swivelremotesyncclient.security.IpCheckService;
import com.cylalor.swivelremotesyncclient.service.LdapConnectorService;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The core's password checks posted to /adminxml, which need no login.
 */
public class AdminXmlTest extends AbstractAppTest {

    /**
     * %s takes the secret; alice's password is the one expected to pass and bob's the one expected
     * to fail.
     */
    private static final String CHECK = "<AdminRequest secret=\"%s\" version=\"3.97\"><CheckPassword>"
            + "<User name=\"alice\" password=\"Alice#Pass1\"/><User name=\"bob\" password=\"wrong\"/>"
            + "</CheckPassword></AdminRequest>";

    @Autowired
    private SwivelAttributes swivelAttributes;

    @Autowired
    private IpCheckService ipCheckService;

    @Autowired
    private LdapConnectorService<String> ldapConnectorService;

    private String adminXml(String body) throws Exception {
        return mvc.perform(post("/adminxml").contentType("text/xml").content(body)).andReturn().getResponse()
                .getContentAsString();
    }

    @Test
    public void checkPasswordAnswersEachUserAlsoEncrypted() throws Exception {
        String expected = "<CheckPassword><User name=\"alice\">PASS</User><User name=\"bob\">FAIL</User></CheckPassword>";
        assertTrue(adminXml(String.format(CHECK, "secret")).contains(expected));
        // The same request with a newline and indent between elements, so whitespace between tags
        // must not change the answer.
        assertTrue(adminXml(String.format(CHECK, "secret").replace("><", ">\n  <")).contains(expected));
        // With a shared key set, the whole request is encrypted with it and the answer must
        // decrypt with the same key to the same XML.
        swivelAttributes.setXmlEncryptedKey("shared key");
        try {
            EncryptionUtility encryption = new EncryptionUtility("shared key");
            String answer = adminXml(encryption.encrypt(String.format(CHECK, "secret")));
            assertTrue(encryption.decrypt(answer).contains(expected));
        } finally {
            swivelAttributes.setXmlEncryptedKey("");
        }
    }

    @Test
    public void wrongSecretOtherRequestsAndOtherSourcesAreRefused() throws Exception {
        // A wrong secret still gets a well-formed answer: a ParseError carrying the unauthorized
        // code and FAIL, with no PASS anywhere, so no user result is given.
        String answer = adminXml(String.format(CHECK, "wrong"));
        assertTrue(answer.contains("<ParseError>"));
        assertTrue(answer.contains("<Error>AGENT_ERROR_UNAUTHORIZED</Error>"));
        assertTrue(answer.contains("<Result>FAIL</Result>"));
        assertEquals(-1, answer.indexOf("PASS"));
        // An unsupported request, an empty request and an unclosed one must each give a bare FAIL
        // ParseError; the request text is the assertion message.
        for (String other : Arrays.asList("<AdminRequest secret=\"secret\"><Report/></AdminRequest>",
                "<AdminRequest secret=\"secret\"/>", "<AdminRequest secret=\"secret\"><CheckPassword>")) {
            assertTrue(other, adminXml(other).contains("<ParseError><Result>FAIL</Result></ParseError>"));
        }
        ReflectionTestUtils.setField(ipCheckService, "authorisedCoreRanges", "127.0.0.1");
        try {
            mvc.perform(post("/adminxml").with(remoteAddr("127.0.0.2")).content(String.format(CHECK, "secret")))
                    .andExpect(status().isForbidden());
        } finally {
            // Restores ranges covering every IPv4 and IPv6 address, so later tests are accepted
            // from any source.
            ReflectionTestUtils.setField(ipCheckService, "authorisedCoreRanges", "0.0.0.0/0 ::0/0");
        }
    }

    @Test
    public void passwordChecksDuringDirectorySearchesAreAnswered() throws Exception {
        ExecutorService sync = Executors.newSingleThreadExecutor();
        try {
            // One hundred searches for user entries under CN=Users on a second thread, each
            // mapping every entry to a constant.
            Future<?> searches = sync.submit(() -> {
                for (int i = 0; i < 100; i++) {
                    ldapConnectorService.search("CN=Users," + BASE_DN, "(objectClass=user)",
                            ldapConnectorService.createAndGetSearchControls(), entry -> "user");
                }
                return null;
            });
            // Password checks repeat on this thread for as long as the searches run, and each one
            // must succeed.
            while (!searches.isDone()) {
                assertTrue(ldapConnectorService.verifyPassword("alice", "Alice#Pass1"));
            }
            // get rethrows any exception from the searches, so a failing search fails the test.
            searches.get();
        } finally {
            sync.shutdown();
        }
    }
}
