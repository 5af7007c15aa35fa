/*
 * Thin helpers used by the admin request handling: each call builds a new EncryptionUtility from
 * the given secret to encrypt or decrypt, and marshals any JAXB object to an XML string. No state
 * is kept between calls.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelremotesyncclient.encryption.EncryptionUtility;
import com.cylalor.swivelremotesyncclient.service.MessagesUtilService;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.springframework.stereotype.Service;

/**
 * Encrypts and decrypts message bodies with the XML key shared with the core, and marshals
 * messages to XML.
 */
@Service
public class MessagesUtilServiceImpl implements MessagesUtilService {

    @Override
    public String encryptMessage(String message, String secret)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // A new utility per call means a different secret can be passed on each call.
        return new EncryptionUtility(secret).encrypt(message);
    }

    @Override
    public String decryptMessage(String message, String secret)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return new EncryptionUtility(secret).decrypt(message);
    }

    @Override
    public String convertJaxbObjToString(Object jaxbObj) throws JAXBException {
        StringWriter writer = new StringWriter();
        // The context is built from the object's runtime class on each call, so that class must be
        // a JAXB root element, or marshal throws JAXBException.
        JAXBContext.newInstance(jaxbObj.getClass()).createMarshaller().marshal(jaxbObj, writer);
        return writer.toString();
    }
}
