/*
 * Package-private accounting handler with a no-argument constructor. Its accounting and logs
 * overrides are empty and throw nothing, so no request is rejected or dropped here.
 */
package com.cylalor.swivelremotesyncclient.domain.radius;

import com.theorem.radserver3.AccessDropException;
import com.theorem.radserver3.AccessRejectException;
import com.theorem.radserver3.AccountingImpl;
import com.theorem.radserver3.AccountingInfo;
import com.theorem.radserver3.LogImpl;

class RadiusAccounting extends AccountingImpl {
	public RadiusAccounting() {
	}

	@Override
	public void accounting(AccountingInfo acct)
			throws AccessRejectException, AccessDropException {
	}

	@Override
	public void logs(LogImpl svrLog, LogImpl dbgLog) {
	}
}
