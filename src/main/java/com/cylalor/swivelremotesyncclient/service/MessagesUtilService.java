/*
 * Encrypts and decrypts message strings with a shared secret, and serialises JAXB objects to
 * strings.
 */
package com.cylalor.swivelremotesyncclient.service;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.xml.bind.JAXBException;

public interface MessagesUtilService {

    String encryptMessage(String message, String secret) throws UnsupportedEncodingException, NoSuchAlgorithmException;

    String decryptMessage(String message, String secret) throws UnsupportedEncodingException, NoSuchAlgorithmException;

    String convertJaxbObjToString(Object jaxbObj) throws JAXBException;

}
