/*
 * Plain holder for one NAS entry: display name, host, plain-text secret and a two-stage flag. It
 * converts to a radserver3 NAS on demand, and its toString is what NasManager compares to detect
 * changes.
 */
package com.cylalor.swivelremotesyncclient.domain.radius;

import com.theorem.radserver3.NAS;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SrscNas {
	
	private String nasName;
	private String hostName;
	private String secret;
	private boolean twoStage;

	public String getNasName() {
		return nasName;
	}
	public void setNasName(String nasName) {
		this.nasName = nasName;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostname) {
		this.hostName = hostname;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public boolean isTwoStage() {
		return twoStage;
	}
	public void setTwoStage(boolean twoStage) {
		this.twoStage = twoStage;
	}
	
	public SrscNas() {
	}

	/**
	 * The host name comes first here, even though the field order is name first.
	 */
	public SrscNas(String hostname, String nasName, String secret) {
		this.nasName = nasName;
		this.hostName = hostname;
		this.secret = secret;
		this.twoStage = false;
	}
	
	/**
	 * Resolves hostName on each call, which can mean a DNS lookup, and throws UnknownHostException
	 * if it cannot be resolved.
	 */
	public NAS getNAS() throws UnknownHostException {
		return new NAS(InetAddress.getByName(hostName), nasName, secret);
	}
	
	@Override
	public String toString() {
		// Includes the secret in plain text. nasName, hostName and secret must all be non-null,
		// because String.concat throws NullPointerException on null.
		return nasName.concat(":").concat(hostName).concat(":").concat(secret).concat(":").concat(String.valueOf(twoStage));
	}
}
