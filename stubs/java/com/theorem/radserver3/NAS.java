/*
 * Stand-in for the RADIUS server library that domain/radius and Startup use, which cannot be had
 * here. Only the members this project calls; the protocol itself is handed on to TinyRadius.
 */
package com.theorem.radserver3;

import java.net.InetAddress;

/** A client allowed to send requests: its address, its identifier and its shared secret. */
public class NAS {

    public InetAddress address;
    public String NASIdentifier;
    public String secret;

    public NAS(InetAddress address, String nasIdentifier, String secret) {
        this.address = address;
        this.NASIdentifier = nasIdentifier;
        this.secret = secret;
    }
}
