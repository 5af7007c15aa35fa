/*
 * Decides RADIUS access requests by checking the user name and the decoded password through a
 * SwivelCoreConnector. It sets accept or reject on the request, and any exception during the check
 * also ends in a reject. The log lines name only the NAS, not the user.
 */
package com.cylalor.swivelremotesyncclient.domain.radius;

import com.cylalor.swivelremotesyncclient.utils.SwivelCoreConnector;
import com.theorem.radserver3.AccessDropException;
import com.theorem.radserver3.AccessImpl;
import com.theorem.radserver3.AccessRejectException;
import com.theorem.radserver3.AuthInfo;
import com.theorem.radserver3.LogImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadiusAuthenticator extends AccessImpl {
	private SwivelCoreConnector connector;
	private final static Logger LOGGER = LoggerFactory.getLogger(RadiusAuthenticator.class);

	/**
	 * Creates its own connector. RadiusFactory uses the other constructor to share one.
	 */
	public RadiusAuthenticator() {
		connector = new SwivelCoreConnector();
	}

	public RadiusAuthenticator(final SwivelCoreConnector connector ) {
		this.connector = connector;
	}
	
	@Override
	public void authenticate(AuthInfo authInfo) throws AccessRejectException,
			AccessDropException {
		final String username = authInfo.getUserName();
		final String nas = authInfo.getNAS().NASIdentifier;
		try {
			// The decoded password bytes are first trimmed by AuthInfo.trim, then decoded as
			// UTF-8, then stripped of surrounding whitespace before the check.
			final String radiusPassword = new String(authInfo.trim(authInfo.getDecodedUserPassword()), "UTF-8").trim(); 
			if (connector.isLogged(username, radiusPassword)) {
				authInfo.setAccessAccept();
				LOGGER.info(new StringBuilder().append("[MTD] authenticate").append(" [MSG]").append(" User Authenticated Successfully via ").append(nas).toString());
			} else {
				authInfo.setAccessReject();
				LOGGER.info(new StringBuilder().append("[MTD] authenticate").append(" [MSG]").append(" User Authentication Failed via ").append(nas).toString());
			}
		} catch (Exception e) {
			authInfo.setAccessReject();
			LOGGER.info(new StringBuilder().append("[MTD] authenticate").append(" [MSG]").append(" User Authentication Failed via ").append(nas).toString());
		}
	}

	@Override
	public void logs(LogImpl svrLog, LogImpl dbgLog) {
	}

}
