/*
 * Sends request messages to a server URL by HTTP POST and returns the server's reply as a
 * ResponseMessage. Each call picks one of two paths from an attribute flag. The encrypted path
 * marshals the request to XML, encrypts it, posts a string and decrypts the reply. The plain path
 * lets RestTemplate convert the objects itself. Before every send, the shared injected
 * RestTemplate gets a freshly built request factory: plain HTTP, TLS with platform defaults, or
 * TLS with a custom trust manager, chosen from connector flags. Info messages are recorded before
 * and after each exchange, and again when sending fails.
 */
package com.cylalor.swivelremotesyncclient.service.impl;

import com.cylalor.swivelclient.utility.http.DummyTrustManager;
import com.cylalor.swivelremotesyncclient.domain.SwivelAttributes;
import com.cylalor.swivelremotesyncclient.messages.requests.RequestMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ParseErrorResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.ResponseMessage;
import com.cylalor.swivelremotesyncclient.messages.responses.converter.ResponseMessageConverter;
import com.cylalor.swivelremotesyncclient.service.InfoMessageService;
import com.cylalor.swivelremotesyncclient.service.MessagesUtilService;
import com.cylalor.swivelremotesyncclient.service.RestTemplateService;
import com.cylalor.swivelremotesyncclient.utils.SwivelCoreConnector;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class RestTemplateServiceImpl implements RestTemplateService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RestTemplateServiceImpl.class);
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private SwivelCoreConnector swivelCoreConnector;
    @Autowired
    private SwivelAttributes swivelAttributes;
    @Autowired
    private InfoMessageService infoMessageService;
    @Autowired
    private MessageSource messageSource;
    @Autowired
    private MessagesUtilService messagesUtilService;
    /**
     * Names the SSLContext algorithm used by both HTTPS factories; when the property is absent the
     * default after the colon applies.
     */
    @Value("${sslProtocol:TLSv1.2}")
    private String sslProtocol;

    @Override
    public ResponseMessage sendPostMessage(RequestMessage request) throws Exception {
        LOGGER.debug("[MTD] sendPostMessage [MSG] Message type: {} Started", request.getClass().getName());
        // The URL is read from the connector on every call, so a changed setting takes effect on
        // the next send.
        String serverURL = swivelCoreConnector.getSwivelAdminXmlUrl();
        LOGGER.debug("[MTD] sendPostMessage [MSG] serverURL: {}", serverURL);
        ResponseMessage responseMessage = null;
        try {
            //sending build xml message and getting server response back
            if (swivelAttributes.isEncryptionDecryptionRequired()) {
                responseMessage = sendPostEncryptedRequestAndGetResponse(serverURL, request);
            } else {
                responseMessage = sendPostNonEncryptedRequestAndGetResponse(serverURL, request);
            }
            LOGGER.debug("[MTD] sendPostMessage [MSG] String message: {}", responseMessage);
        } catch (Exception e) {
            LOGGER.error("[MTD] sendPostMessage [MSG] Error: ", e);
            infoMessageService.createNewInfoMessageByData("infomessage.error.sendingmessage",
                    messageSource.getMessage("infoconsole.error.description", null, LocaleContextHolder.getLocale()));
            throw e;
        }
        LOGGER.debug("[MTD] sendPostMessage [MSG] Finished");
        return responseMessage;
    }

    /**
     * Passing true to getMessageType selects the encrypted variant of the message type for the
     * info log; the plain path passes false.
     */
    private ResponseMessage sendPostEncryptedRequestAndGetResponse(String serverURL, RequestMessage requestMessage)
            throws Exception {
        infoMessageService.createNewInfoMessageByData(requestMessage.getMessageType(true),
                requestMessage.getShortDescriptionMessage(messageSource));

        String xmlStr = messagesUtilService.convertJaxbObjToString(requestMessage);
        LOGGER.debug("[MTD] sendPostEncryptedRequestAndGetResponse [MSG] Encrypting message {}", xmlStr);

        // The key is trimmed here and again before decrypting, so surrounding whitespace in the
        // stored key cannot make the two sides use different keys.
        String xmlRequestEncrypted = messagesUtilService.encryptMessage(
                xmlStr, swivelAttributes.getXmlEncryptedKeyDecrypted().trim());

        LOGGER.debug("[MTD] sendPostEncryptedRequestAndGetResponse [MSG] Message encrypted, sending request");
        // The encrypted XML is posted as a raw String and the reply is read as a String, because
        // decryption must happen before any parsing.
        ResponseEntity<String> responseStr = getRestTemplate()
                .postForEntity(serverURL, xmlRequestEncrypted, String.class);
        LOGGER.debug("[MTD] sendPostEncryptedRequestAndGetResponse [MSG] Response received, decrypting response");
        ResponseMessageConverter responseMessageConverter = new ResponseMessageConverter();
        ResponseMessage responseMessage;
        String responseEncrypted = responseStr.getBody();

        String responseDecrypted = messagesUtilService.decryptMessage(
                responseEncrypted, swivelAttributes.getXmlEncryptedKeyDecrypted().trim());

        // A failed decryption does not throw; the caller receives a ParseErrorResponseMessage with
        // result FAIL instead, and the step below still records it as an info message.
        if (decryptionFailed(responseDecrypted)) {
            LOGGER.error("[MTD] sendPostEncryptedRequestAndGetResponse [MSG] Response decrypted failed");
            responseMessage = createParseErrorMessageWithErrorDecryptionMsg();
        } else {
            LOGGER.info("[MTD] sendPostEncryptedRequestAndGetResponse [MSG] Response decrypted successfully {}",responseDecrypted);
            // Only text that decrypted to a non-empty string reaches the converter.
            responseMessage = responseMessageConverter.convertStringToResponseMessage(responseDecrypted);
        }

        // Runs for both converted and decryption-error responses, so every exchange on this path
        // leaves a response info message.
        infoMessageService.createNewInfoMessageByData(responseMessage.getMessageType(true),
                responseMessage.getShortDescriptionMessage(messageSource));
        return responseMessage;
    }

    /**
     * Only null and the empty string count as failure; for example "  " returns false and is
     * passed on to the converter.
     */
    private boolean decryptionFailed(String responseDecrypted) {
        if (responseDecrypted == null || responseDecrypted.equals((""))) {
            return true;
        }
        return false;
    }

    private ResponseMessage createParseErrorMessageWithErrorDecryptionMsg() {
        ParseErrorResponseMessage parseErrorResponseMessage = new ParseErrorResponseMessage();
        // The error text comes from the message source for the current request locale, so it is
        // localized like the other info messages.
        parseErrorResponseMessage.setError(messageSource.getMessage("response.error.decryption",
                null, LocaleContextHolder.getLocale()));
        parseErrorResponseMessage.setResult("FAIL");
        return parseErrorResponseMessage;
    }

    /**
     * No local marshalling happens here: RestTemplate's registered message converters serialize
     * the RequestMessage and build the ResponseMessage from the reply body.
     */
    private ResponseMessage sendPostNonEncryptedRequestAndGetResponse(String serverURL,
                                                                      RequestMessage requestMessage) throws Exception {
        // Computed once and reused for both the info message and the debug log.
        String requestShortDescription = requestMessage.getShortDescriptionMessage(messageSource);
        infoMessageService.createNewInfoMessageByData(requestMessage.getMessageType(false),
                requestShortDescription);
        LOGGER.debug("[MTD] sendPostNonEncryptedRequestAndGetResponse [MSG] Sending request {}",
                requestShortDescription);
        ResponseEntity<ResponseMessage> responseEntity = getRestTemplate()
                .postForEntity(serverURL, requestMessage, ResponseMessage.class);

        ResponseMessage responseMessage = responseEntity.getBody();

        String responseShortDescription = responseMessage.getShortDescriptionMessage(messageSource);
        LOGGER.debug("[MTD] sendPostNonEncryptedRequestAndGetResponse [MSG] Response received {}",
                responseShortDescription);
        infoMessageService.createNewInfoMessageByData(responseMessage.getMessageType(false),
                responseShortDescription);
        return responseMessage;
    }

    /**
     * Replaces the request factory on the injected RestTemplate before each use, so every send
     * builds a new HttpClient; because the bean is shared, the factory set here also stays in
     * place for other holders of that RestTemplate.
     */
    private RestTemplate getRestTemplate() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        restTemplate.setRequestFactory(createRequestFactory());
        return restTemplate;
    }

    private ClientHttpRequestFactory createRequestFactory() throws KeyManagementException,
            NoSuchAlgorithmException, KeyStoreException {
        LOGGER.debug("[MTD] createRequestFactory [MSG] Started");
        ClientHttpRequestFactory requestFactory;

        // The self-signed flag is honoured only when SSL is also on; with SSL off and self-signed
        // on, the last branch is taken and a default client is used.
        if (swivelCoreConnector.isPinsafeSsl() && swivelCoreConnector.isPinsafeSelfsigned()) {
            requestFactory = createHttpRequestFactoryForSelfSignedCerts();
        } else if(swivelCoreConnector.isPinsafeSsl()) {
            requestFactory = clientHttpsRequestFactoryWithSSLprotocolSpecified();
        } else {
            // A client from the default builder, with no custom socket factory.
            requestFactory = new HttpComponentsClientHttpRequestFactory(HttpClientBuilder.create().build());
        }
        LOGGER.debug("[MTD] createRequestFactory [MSG] Finished");
        return requestFactory;
    }

    /**
     * Differs from the default client only in the protocol requested for the SSLContext; keys,
     * trust and randomness stay at platform defaults.
     */
    public ClientHttpRequestFactory clientHttpsRequestFactoryWithSSLprotocolSpecified()
        throws NoSuchAlgorithmException, KeyManagementException {
        LOGGER.debug("[MTD] clientHttpsRequestFactoryWithSSLprotocolSpecified [MSG] Started");
        ClientHttpRequestFactory clientHttpRequestFactory = null;
        // initialize the SSLContext with default values
        SSLContext context = SSLContext.getInstance(sslProtocol);
        // Null key managers, trust managers and random source make the JSSE provider use its
        // defaults; an SSLContext must be initialized before a socket factory can use it.
        context.init(null, null, null);
        // create connection socket factory for the given SSLContext
        SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(context);
        // For Apache compatibilities
        HttpClient httpClient = HttpClientBuilder.create()
                .setSSLSocketFactory(sslConnectionSocketFactory)
                .build();
        clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);
        LOGGER.debug("[MTD] clientHttpsRequestFactoryWithSSLprotocolSpecified [MSG] Finished");
        return clientHttpRequestFactory;
    }

    private ClientHttpRequestFactory createHttpRequestFactoryForSelfSignedCerts() throws KeyManagementException,
            NoSuchAlgorithmException, KeyStoreException {
        LOGGER.debug("[MTD] createHttpRequestFactoryForSelfSignedCerts [MSG] Started");
        SSLContext sslContext = SSLContext.getInstance(sslProtocol);
        // Certificate checks are handed to DummyTrustManager instead of the platform's default
        // trust store.
        sslContext.init(null, new TrustManager[] { new DummyTrustManager() }, null);
        // AllowAllHostnameVerifier accepts any host name, so the server's name is not matched
        // against its certificate.
        SSLConnectionSocketFactory connectionFactory =
                new SSLConnectionSocketFactory(sslContext, new AllowAllHostnameVerifier());

        HttpClient httpClient = HttpClientBuilder.create()
                .setSSLSocketFactory(connectionFactory).build();
        // Wraps the configured HttpClient so RestTemplate sends its requests through it.
        ClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);
        LOGGER.debug("[MTD] createHttpRequestFactoryForSelfSignedCerts [MSG] Finished");
        return requestFactory;
    }

}
