/*
 * Proxy handler given to radserver3 by RadiusFactory. Every override has an empty body and throws
 * nothing, so requests and responses pass through unchanged and the log handles are ignored.
 */
package com.cylalor.swivelremotesyncclient.domain.radius;

import com.theorem.radserver3.AccessDropException;
import com.theorem.radserver3.AccessRejectException;
import com.theorem.radserver3.LogImpl;
import com.theorem.radserver3.ProxyImpl;
import com.theorem.radserver3.ProxyInfo;

public class RadiusProxy extends ProxyImpl {
	@Override
	public void changeRequest (ProxyInfo pi) 
	throws AccessDropException, AccessRejectException{}

	@Override
	public void changeResponse (ProxyInfo pi) 
	throws AccessDropException, AccessRejectException{}

	@Override
	public void logs (LogImpl svrLog, LogImpl dbgLog){}
}
