/*
 * Accounting handler that RadiusFactory hands to the radserver3 server. Both overrides have empty
 * bodies and throw nothing, so this code never rejects or drops an accounting request.
 */
package com.cylalor.swivelremotesyncclient.domain.radius;

import com.theorem.radserver3.AccessDropException;
import com.theorem.radserver3.AccessRejectException;
import com.theorem.radserver3.AccountingImpl;
import com.theorem.radserver3.AccountingInfo;
import com.theorem.radserver3.LogImpl;

public class RadiusAccounter extends AccountingImpl {
	
	@Override
	public void accounting(AccountingInfo acct) throws AccessRejectException, AccessDropException {
	}

	@Override
	public void logs(LogImpl svrLog, LogImpl dbgLog) {
	}

}
