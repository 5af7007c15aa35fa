package com.cylalor.swivelremotesyncclient.utils.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

/**
 * LDAP hostname verifier that accepts a host only when the server's certificate names it. Used for
 * LDAP SSL connections.
 *
 */
public class SwivelHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(final String hostname, final SSLSession session) {
		// Delegates to HttpClient's verifier, which matches hostname against the certificate's
		// subject names.
		return new DefaultHostnameVerifier().verify(hostname, session);
	}

}
