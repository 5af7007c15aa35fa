package com.cylalor.swivelremotesyncclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cylalor.swivelremotesyncclient.domain.SwivelAttributes;
import com.cylalor.swivelremotesyncclient.encryption.EncryptionUtility;
import com.cylalor.swivelremotesyncclient.security.IpCheckService;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The core's password checks posted to /adminxml, which need no login.
 */
public class AdminXmlTest extends AbstractAppTest {

    private static final String CHECK = "<AdminRequest secret=\"%s\" version=\"3.97\"><CheckPassword>"
            + "<User name=\"alice\" password=\"Alice#Pass1\"/><User name=\"bob\" password=\"wrong\"/>"
            + "</CheckPassword></AdminRequest>";

    @Autowired
    private SwivelAttributes swivelAttributes;

    @Autowired
    private IpCheckService ipCheckService;

    private String adminXml(String body) throws Exception {
        return mvc.perform(post("/adminxml").contentType("text/xml").content(body)).andReturn().getResponse()
                .getContentAsString();
    }

    @Test
    public void checkPasswordAnswersEachUserAlsoEncrypted() throws Exception {
        String expected = "<CheckPassword><User name=\"alice\">PASS</User><User name=\"bob\">FAIL</User></CheckPassword>";
        assertTrue(adminXml(String.format(CHECK, "secret")).contains(expected));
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
        String answer = adminXml(String.format(CHECK, "wrong"));
        assertTrue(answer.contains("<ParseError>"));
        assertTrue(answer.contains("<Error>AGENT_ERROR_UNAUTHORIZED</Error>"));
        assertTrue(answer.contains("<Result>FAIL</Result>"));
        assertEquals(-1, answer.indexOf("PASS"));
        assertTrue(adminXml("<AdminRequest secret=\"secret\"><Report/></AdminRequest>")
                .contains("<ParseError><Result>FAIL</Result></ParseError>"));
        ReflectionTestUtils.setField(ipCheckService, "authorisedCoreRanges", "127.0.0.1");
        try {
            mvc.perform(post("/adminxml").with(remoteAddr("127.0.0.2")).content(String.format(CHECK, "secret")))
                    .andExpect(status().isForbidden());
        } finally {
            ReflectionTestUtils.setField(ipCheckService, "authorisedCoreRanges", "0.0.0.0/0 ::0/0");
        }
    }
}
