/*
 * Stand-in for the RADIUS server library that domain/radius and Startup use, which cannot be had
 * here. Only the members this project calls; the protocol itself is handed on to TinyRadius.
 */
package com.theorem.radserver3;

/** A proxied request as handed to a ProxyImpl. */
public class ProxyInfo {
}
