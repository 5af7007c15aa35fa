/*
 * Extends Spring LDAP's TLS strategy, which starts TLS on each connection, and sets the hostname
 * verifier and socket factory in the constructor. applyAuthentication is empty, so nothing is
 * added to the context after TLS starts.
 */
package com.cylalor.swivelremotesyncclient.utils.ssl;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

import org.springframework.ldap.core.support.AbstractTlsDirContextAuthenticationStrategy;
import org.springframework.ldap.core.support.DirContextAuthenticationStrategy;

/**
 * LDAP Authentication method using a custom socket factory and hostname verifier.
 * No authentication is applied.
 *
 */
public class SwivelAuthenticationStrategy extends AbstractTlsDirContextAuthenticationStrategy 
	implements DirContextAuthenticationStrategy {
	
	public SwivelAuthenticationStrategy() {
		// Delegates to Apache HttpClient's DefaultHostnameVerifier, which matches the hostname
		// against the names in the server certificate.
		this.setHostnameVerifier(new SwivelHostnameVerifier());
		this.setSslSocketFactory(new DummySSLSocketFactory());
	}
			
	@Override
	protected void applyAuthentication(final LdapContext ctx, final String userDn, final String password)
			throws NamingException {}
}
