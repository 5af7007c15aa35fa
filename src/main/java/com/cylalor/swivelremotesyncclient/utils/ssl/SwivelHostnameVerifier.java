package com.cylalor.swivelremotesyncclient.utils.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * LDAP hostname verifier that accepts any host. Used for LDAP SSL connections.
 *
 */
public class SwivelHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(final String arg0, final SSLSession arg1) {
		return true;
	}

}
