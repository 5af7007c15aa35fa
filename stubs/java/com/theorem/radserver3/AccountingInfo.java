/*
 * Stand-in for the RADIUS server library that domain/radius and Startup use, which cannot be had
 * here. Only the members this project calls; the protocol itself is handed on to TinyRadius.
 */
package com.theorem.radserver3;

/** An accounting request as handed to an AccountingImpl. */
public class AccountingInfo {
}
