/*
 * Holds server, image and TLS settings injected from properties with defaults, and uses them to
 * build a SwivelClient for login, password checks, session start and attribute lookups. It also
 * composes image, Sentry and AdminXML URLs from the same settings. getSwivelClient returns
 * defaultClient when it is set and otherwise builds a fresh client on each call. Most calls copy
 * the client's error text into the shared error field, so getError reflects only the latest such
 * call and is shared by every caller of this bean.
 */
package com.cylalor.swivelremotesyncclient.utils;

import com.cylalor.swivelclient.SwivelClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SwivelCoreConnector {
	private static final String EMAIL = "email";
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	private static final Logger LOGGER = LoggerFactory.getLogger(SwivelCoreConnector.class);
	
	@Value("${pinsafecontext:sentry}")
	private String pinsafeContext;
	@Value("${pinsafeport:8080}")
	private String pinsafePort;
	@Value("${pinsafesecret:secret}")
	private String pinsafeSecret;
	@Value("${pinsafeserver:localhost}")
	private String pinsafeServer;
	/**
	 * Flags are kept as strings and read with Boolean.valueOf, so any value other than a
	 * case-insensitive "true" counts as false.
	 */
	@Value("${pinsafessl:false}")
	private String pinsafeSsl;
	@Value("${imagessl:false}")
	private String imageSsl;
	@Value("${imageserver:localhost}")
	private String imageServer;
	@Value("${imageport:8080}")
	private String imagePort;
	@Value("${imagecontext:sentry}")
	private String imageContext;
	@Value("${pinsafeselfsigned:false}")
	private String pinsafeSelfsigned;

	@Value("${sslProtocol:TLSv1.2}")
	private String sslProtocol;
	/**
	 * An empty value selects the client's built-in TLS_CIPHERS list.
	 */
	@Value("${ciphers:}")
	private String sslCiphers;
	
	/**
	 * Last error text from the client; overwritten by most client calls and left unchanged by a
	 * successful three-factor login.
	 */
	private String error;
	
	SwivelClient defaultClient;
	
	SwivelClient getSwivelClient(){
		if(defaultClient!=null) {
			return defaultClient;
		}
		
		SwivelClient swivelClient = new SwivelClient();
		swivelClient.setSSLProtocol(sslProtocol);
		swivelClient.setContext(pinsafeContext);
		swivelClient.setPort(pinsafePort);
		swivelClient.setSecret(pinsafeSecret);
		swivelClient.setServer(pinsafeServer);
		swivelClient.setSelfSigned(Boolean.valueOf(pinsafeSelfsigned));
		swivelClient.setSSL(Boolean.valueOf(pinsafeSsl));
		
		//TLS SETTINGS
		swivelClient.setSSLProtocol(sslProtocol);
		
		
		// A comma-separated value is split as is, so "A,B" gives two ciphers, and spaces around
		// names are kept.
		if("".equals(sslCiphers)) {
			swivelClient.setCiphers(SwivelClient.TLS_CIPHERS);
		}else{
			swivelClient.setCiphers(sslCiphers.split(","));
		}
			
		// The outcome of the SSL check is only reported through the client's error text, which is
		// logged at debug level.
		swivelClient.checkSslSettings();
		LOGGER.debug("[MTD] initializeSwivelClient [MSG] Swivel client SSL settings:\n{}", swivelClient.getError());

		LOGGER.debug("[MTD] initializeSwivelClient [MSG] Swivel client set ");
		return swivelClient;
	}

	public String getPinsafeSecret() {
		return pinsafeSecret;
	}

	public boolean isPinsafeSsl() {
		return Boolean.valueOf(pinsafeSsl);
	}

	public boolean isPinsafeSelfsigned() {
		return Boolean.valueOf(pinsafeSelfsigned);
	}

	public void setImageSsl(boolean imageSsl) {
		this.imageSsl = String.valueOf(imageSsl);
	}

	public boolean isLogged(String username, String password, String otc) {
		SwivelClient swivelClient = getSwivelClient();
		boolean result = swivelClient.login(username, password, otc);
		// Only a failed login records the error here, so a success leaves the previous error in
		// place.
		if (!result) {
			error = swivelClient.getError();
			LOGGER.info("[MTD] isLogged [MSG] {} failed to log in: {}", username, error);
		}
		return result;
	}
	
	public boolean isLogged(String username, String combined) {
		SwivelClient swivelClient = getSwivelClient();
		boolean result = swivelClient.login(username, combined);
		// Unlike the three-argument login, the error is copied whether or not the login succeeds.
		error = swivelClient.getError();
		return result;
	}

	public boolean userAndPasswordMatch(String username, String password) {
		SwivelClient swivelClient = getSwivelClient();
		boolean result = swivelClient.checkPassword(username, password);
		error = swivelClient.getError();
		return result;
	}

	public String startSession(String username) {
		SwivelClient swivelClient = getSwivelClient();
		String result = swivelClient.startSession(username);
		LOGGER.debug("[MTD] startSession [MSG] Swivel client session started, username: {} ", username);
		error = swivelClient.getError();
		return result;
	}

	/**
	 * The returned string is the URL of the user's image, usable in an src
	 * HTML attribute.
	 * 
	 * @param username
	 * @return protocol://serverName:port/context/SCImage?username=username&random=random_number
	 */
	public String getImageSrc(String username) {
		String protocol = "";
		// The image URL protocol follows imageSsl, independently of the server's own SSL flag.
		if (Boolean.valueOf(imageSsl)) {
			protocol = HTTPS;
		} else {
			protocol = HTTP;
		}

		String pathToImageServer = new StringBuilder(protocol).append(imageServer).append(":").append(imagePort).append("/")
				.append(imageContext).toString();
		// The random query value is a rounded number from 0 to 1000000, so repeated calls return
		// different URLs for the same user.
		return new StringBuilder(pathToImageServer).append("/SCImage?username=").append(username).append("&random=")
				.append(Math.round(Math.random() * 1000000)).toString();
	}

	public String getFederatedID(String username) {
		SwivelClient swivelClient = getSwivelClient();
		// The federated ID is the user's email attribute as returned by the server.
		String result = swivelClient.getUserAttribute(username, EMAIL);
		error = swivelClient.getError();
		return result;
	}

	/**
	 * 
	 * @return Sentry URL built from the server, port and context defined in
	 *         local properties; HTTPS is used when imageSsl is set
	 */
	public String getSentryUrl() {
		StringBuilder url = new StringBuilder();
		// The scheme here follows imageSsl while host, port and context come from the pinsafe
		// settings.
		if (Boolean.valueOf(imageSsl)) {
			url.append(HTTPS);
		} else {
			url.append(HTTP);
		}

		url.append(pinsafeServer);

		url.append(":");
		url.append(pinsafePort);
		url.append("/");
		url.append(pinsafeContext);
		return url.toString();
	}

	/**
	 * the URL for Sentry is generated on the basis of pinsafeSsl set locally
	 * if set to true, https protocol used
	 * @return Swivel Sentry AdminXML path
	 */
	public String getSwivelAdminXmlUrl() {
		String url = "";
		if (Boolean.valueOf(pinsafeSsl)) {
			url = HTTPS;
		} else {
			url = HTTP;
		}

		// With the defaults this is plain HTTP to localhost on port 8080 under the sentry context,
		// ending in /AdminXML.
		return new StringBuilder(url).append(pinsafeServer).append(":").append(pinsafePort).append("/").append(pinsafeContext)
				.append("/AdminXML").toString();
	}

	public String getError() {
		return error;
	}

}
