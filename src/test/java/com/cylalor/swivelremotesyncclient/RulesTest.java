/*
 * Plain unit tests that need no application context: EncryptionUtility round trips with the
 * built-in key and with keys given as strings, five-field schedules convert to Quartz cron
 * expressions, and AddressRange matches addresses by prefix length, by dotted mask, as a single
 * address and by address family.
 */
package com.cylalor.swivelremotesyncclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cylalor.swivelremotesyncclient.domain.SyncAttributes;
import com.cylalor.swivelremotesyncclient.encryption.EncryptionUtility;
import com.cylalor.swivelremotesyncclient.utils.AddressRange;

import org.junit.Test;

/**
 * The rules the jobs rest on that need no host: encryption of settings and messages, the schedule
 * conversion and the IP ranges.
 */
public class RulesTest {

    @Test
    public void encryptionRoundTripsWithDefaultAndCustomKeys() throws Exception {
        EncryptionUtility builtIn = new EncryptionUtility();
        String cipher = builtIn.encrypt("Passw0rd!");
        // The pattern leaves out '=', so the cipher must contain only letters, digits, '+' and
        // '/'.
        assertTrue(cipher.matches("[A-Za-z0-9+/]+"));
        assertEquals("Passw0rd!", builtIn.decrypt(cipher));
        EncryptionUtility custom = new EncryptionUtility("shared key");
        String message = "<AdminRequest secret=\"s\"/>";
        assertEquals(message, custom.decrypt(custom.encrypt(message)));
        // Decrypting with a different key must give back something other than the message, not
        // throw.
        assertNotEquals(message, new EncryptionUtility("other key").decrypt(custom.encrypt(message)));
    }

    @Test
    public void scheduleValueBecomesQuartzCron() {
        SyncAttributes syncAttributes = new SyncAttributes();
        // A seconds field of 0 is put in front, and since Quartz takes '?' in one of day-of-month
        // or weekday, the weekday becomes '?'.
        assertEquals("0 * * * * ?", syncAttributes.convertScheduleValueForTrigger("* * * * *"));
        // A numeric weekday moves up by one, because Quartz counts Sunday as 1, so Monday goes
        // from 1 to 2, and the day-of-month becomes '?'.
        assertEquals("0 15 8 ? * 2", syncAttributes.convertScheduleValueForTrigger("15 8 * * 1"));
        // A named weekday is kept as written, and here the day-of-month 5 stays beside it.
        assertEquals("0 0 1 5 * MON", syncAttributes.convertScheduleValueForTrigger("0 1 5 * MON"));
    }

    @Test
    public void addressRangesMatchByMask() throws Exception {
        assertTrue(new AddressRange("192.168.16.0/20").contains("192.168.31.7"));
        assertFalse(new AddressRange("192.168.16.0/20").contains("192.168.32.1"));
        assertTrue(new AddressRange("10.0.0.0/255.0.0.0").contains("10.9.8.7"));
        // A single address with no prefix matches only itself.
        assertFalse(new AddressRange("127.0.0.1").contains("127.0.0.2"));
        // The all-IPv4 range does not match an IPv6 address, while ::0/0 does.
        assertFalse(new AddressRange("0.0.0.0/0").contains("::1"));
        assertTrue(new AddressRange("::0/0").contains("::1"));
    }
}
