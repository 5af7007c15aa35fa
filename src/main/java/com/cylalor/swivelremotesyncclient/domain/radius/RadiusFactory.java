/*
 * Creates the access, accounting and proxy handlers for radserver3. Every access handler receives
 * the connector held in the static field at the moment it is created.
 */
package com.cylalor.swivelremotesyncclient.domain.radius;

import com.cylalor.swivelremotesyncclient.utils.SwivelCoreConnector;
import com.theorem.radserver3.AccessImpl;
import com.theorem.radserver3.AccessImplFactory;
import com.theorem.radserver3.AccountingImpl;
import com.theorem.radserver3.AccountingImplFactory;
import com.theorem.radserver3.ProxyImpl;
import com.theorem.radserver3.ProxyImplFactory;

public class RadiusFactory implements AccessImplFactory, AccountingImplFactory, ProxyImplFactory { 
	/**
	 * Static, so every RadiusFactory shares one connector. setConnector affects only
	 * authenticators created afterwards, because earlier ones keep the reference they were given.
	 */
	private static SwivelCoreConnector connector = new SwivelCoreConnector();
	public RadiusFactory() {
	}
	
	public SwivelCoreConnector getConnector() {
		return connector;
	}

	public static void setConnector(final SwivelCoreConnector newconnector) {
		connector = newconnector;
	}

	@Override
	public AccessImpl createAccessImpl() {
		return new RadiusAuthenticator(connector);
	}

	@Override
	public AccountingImpl createAccountingImpl() {
		return new RadiusAccounter();
	}

	@Override
	public ProxyImpl createProxyImpl() {
		return new RadiusProxy();
	}
}
