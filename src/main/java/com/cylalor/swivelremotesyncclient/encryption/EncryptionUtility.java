/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using one encrypt Cipher and one
 * decrypt Cipher that a constructor builds once and every call then reuses. The key is either
 * built in or derived from a caller's string, and the IV is fixed. encrypt maps the cipher bytes
 * through Utility.to6BitXML, and decrypt applies Utility.to8BitXML before decrypting, so the two
 * only work as a pair. Failures are logged and returned as null or empty results.
 */
package com.cylalor.swivelremotesyncclient.encryption;

import com.cylalor.swivelremotesyncclient.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionUtility {

    private static final Logger LOGGER          = LoggerFactory.getLogger(EncryptionUtility.class);

    private static final String ENCODING        = "UTF-8";
    private static final String ALGORITHM       = "AES";
    private static final String MODE            = "CBC";
    private static final String PAD             = "PKCS5Padding";
    private static final String TRANSFORMATION  = ALGORITHM + "/" + MODE + "/" + PAD;

    private SecretKeySpec key;

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    //Default constructor
    public EncryptionUtility() {
        // placeholder for the built-in 16-byte AES key
        this.key = new SecretKeySpec(new byte[16], ALGORITHM);
        // A setup failure is only logged and can leave a cipher null. Later calls then fail inside
        // their own try blocks and return null or an empty string.
        initCiphers();
    }

    private void initCiphers() {
        IvParameterSpec parameters = null;
        try {
            // An MD5 digest is 16 bytes, which is the AES block size that CBC needs for its IV.
            // Both ciphers share this IV so that decrypt undoes encrypt.
            parameters = new IvParameterSpec(getInitializationVector());

            encryptCipher = Cipher.getInstance(TRANSFORMATION);
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, parameters);

            decryptCipher = Cipher.getInstance(TRANSFORMATION);
            decryptCipher.init(Cipher.DECRYPT_MODE, key, parameters);

        } catch (Exception e) {
            LOGGER.error("[MTD] initCiphers [MSG] Error:", e);
        }
    }

    //Custom constructor
    public EncryptionUtility(String customKey) throws UnsupportedEncodingException,
                                                      NoSuchAlgorithmException {
        initCiphers(customKey);
    }

    private void initCiphers(String customKey) throws UnsupportedEncodingException,
                                                      NoSuchAlgorithmException {
        IvParameterSpec parameters = null;

        // Errors from encoding and digesting the key are thrown to the caller, while cipher errors
        // below are only logged.
        byte[] key = customKey.getBytes(ENCODING);
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        key = sha.digest(key);
        // SHA-1 yields 20 bytes, and keeping the first 16 gives a 128-bit AES key, so a string of
        // any length maps to a valid key size.
        key = Arrays.copyOf(key, 16);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);

        try {
            parameters = new IvParameterSpec(getInitializationVector());

            encryptCipher = Cipher.getInstance(TRANSFORMATION);
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, parameters);

            decryptCipher = Cipher.getInstance(TRANSFORMATION);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, parameters);

        } catch (Exception e) {
            LOGGER.error("[MTD] initCiphers [MSG] Error:", e);
        }
    }

    private byte[] getInitializationVector() throws NoSuchAlgorithmException,
                                            UnsupportedEncodingException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        return messageDigest.digest(UnsupportedEncodingException.class.getSimpleName().getBytes(ENCODING));
    }

    public String encrypt(String textToEncrypt) {
        if (textToEncrypt != null) {
            try {
                // doFinal resets the cipher to its initialized state, so each call starts again
                // from the same key and IV. Any failure, including a null cipher, returns null.
                return new String(Utility.to6BitXML(encryptCipher.doFinal(textToEncrypt.getBytes(ENCODING))));
            } catch (Exception e) {
                LOGGER.error("[MTD] initCiphers [MSG] Error:", e);
                return null;
            }
        } else {
            return null;
        }
    }

    public String decrypt(String textEncrypted) {
        // Null or empty input is returned unchanged, and any decryption failure returns an empty
        // string, so an empty result can mean either case.
        if ((textEncrypted != null) && (!textEncrypted.equals(""))) {
            try {
                return new String(decryptCipher.doFinal(Utility.to8BitXML(textEncrypted.getBytes())), ENCODING);
            } catch (Exception e) {
                LOGGER.error("[MTD] initCiphers [MSG] Error:", e);
                return "";
            }
        } else {
            return textEncrypted;
        }
    }
}
