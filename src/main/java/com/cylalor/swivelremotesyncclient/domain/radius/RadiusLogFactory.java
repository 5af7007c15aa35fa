/*
 * Creates a RadiusLog of the type fixed at construction, giving the server and debug logs separate
 * factories.
 */
package com.cylalor.swivelremotesyncclient.domain.radius;

import com.theorem.radserver3.LogImpl;
import com.theorem.radserver3.LogImplFactory;

public class RadiusLogFactory implements LogImplFactory {
	private RadiusLog.Type _logType;
	
	public RadiusLogFactory(final RadiusLog.Type logType) {
		_logType = logType;
	}

	@Override
	public LogImpl createLogImpl() {
		return new RadiusLog(_logType);
	}

}
