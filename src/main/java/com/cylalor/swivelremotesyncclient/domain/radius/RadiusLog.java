/*
 * Adapts radserver3 logging to SLF4J. Each instance is fixed to one Type: DEBUG messages go to
 * debug level, and all others go to info level, with a distinguishing prefix on each.
 */
package com.cylalor.swivelremotesyncclient.domain.radius;

import com.theorem.radserver3.LogImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadiusLog extends LogImpl {

	public enum Type {
		SERVER,
		DEBUG
	}
	
	private final Type _logType;
	private final static Logger LOGGER = LoggerFactory.getLogger(RadiusLog.class);
	
	public RadiusLog(final Type logType) {
		_logType = logType;
	}

	@Override
	public void close() {}

	@Override
	public void open() {}

	/**
	 * Synchronized because the server may write from several threads, and the two-argument write
	 * calls this one while holding the same lock.
	 */
	@Override
	public synchronized void write(String logMsg) {
		if (_logType == Type.DEBUG) {
			LOGGER.debug(new StringBuilder().append("LOG_RADIUS_DEBUG_MSG ").append(logMsg).toString());
		} else {
			LOGGER.info(new StringBuilder().append("LOG_RADIUS_MSG ").append(logMsg).toString());
		}
	}

	@Override
	public synchronized void write(String name, String logMsg) {
		// String.valueOf turns a null name into the text "null" instead of failing.
		write(new StringBuilder(String.valueOf(name)).append(": ").append(logMsg).toString());
	}
}
