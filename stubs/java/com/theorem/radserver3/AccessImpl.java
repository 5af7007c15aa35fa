/*
 * Stand-in for the RADIUS server library that domain/radius and Startup use, which cannot be had
 * here. Only the members this project calls; the protocol itself is handed on to TinyRadius.
 */
package com.theorem.radserver3;

/** Decides each Access-Request by calling setAccessAccept or setAccessReject on the AuthInfo. */
public abstract class AccessImpl {

    public abstract void authenticate(AuthInfo authInfo) throws AccessRejectException, AccessDropException;

    public abstract void logs(LogImpl serverLog, LogImpl debugLog);
}
