package com.cylalor.swivelremotesyncclient.utils;

import java.util.Base64;

/**
 * Conversions between raw bytes and the XML-safe 6-bit text that encrypted values are kept in: a
 * base-64 alphabet without padding.
 */
public final class Utility {

    private Utility() {
    }

    /**
     * Encodes raw bytes, four characters for every three bytes, with no padding characters.
     */
    public static byte[] to6BitXML(byte[] data) {
        // For example, 3 bytes give 4 characters and 4 bytes give 6, not the 8 that a padded
        // encoder would write.
        return Base64.getEncoder().withoutPadding().encode(data);
    }

    /**
     * Decodes text made by {@link #to6BitXML(byte[])} back to the raw bytes.
     */
    public static byte[] to8BitXML(byte[] text) {
        // Accepts unpadded text; a character outside the base-64 alphabet throws
        // IllegalArgumentException.
        return Base64.getDecoder().decode(text);
    }
}
