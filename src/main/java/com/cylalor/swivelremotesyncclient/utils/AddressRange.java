/*
 * Parses an address with an optional prefix length or dotted mask into an address and mask pair.
 * contains then compares each byte of the candidate and of the range under the mask.
 */
package com.cylalor.swivelremotesyncclient.utils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressRange  implements Serializable {
	private static final Logger LOGGER = LoggerFactory.getLogger(AddressRange.class);
	private InetAddress addr;
	private InetAddress mask;

	public InetAddress getAddr() {
		return addr;
	}

	public InetAddress getMask() {
		return mask;
	}

	/**
	 * A null or empty string leaves both addr and mask unset.
	 */
	public AddressRange(String address) throws UnknownHostException {
		setRange(address);
	}

	public boolean contains(InetAddress address) throws UnknownHostException {
		byte[] addressBytes = address.getAddress();
		byte[] rangeBytes = addr.getAddress();
		byte[] maskBytes = mask.getAddress();

		// An IPv4 candidate against an IPv6 range, or the reverse, never matches.
		if (addressBytes.length != rangeBytes.length) {
			return false;
		}

		for (int idx = 0; idx < addressBytes.length; idx++) {
			if ((addressBytes[idx] & maskBytes[idx]) != (rangeBytes[idx] & maskBytes[idx])) {
				return false;
			}
		}
		return true;
	}

	public boolean contains(String address) throws UnknownHostException {
		// Hostnames are resolved by InetAddress.getByName before matching.
		return contains(InetAddress.getByName(address));
	}

	private void setRange(String address) throws UnknownHostException {
		if (address != null && address.length() > 0) {
			String parts[] = address.split("/");
			addr = InetAddress.getByName(parts[0]);

			if (parts.length > 1) {
				// A dot or colon after the first character means the mask is written as an address
				// rather than as a bit count.
				if (parts[1].indexOf('.') > 0 || parts[1].indexOf(':') > 0) {
					mask = InetAddress.getByName(parts[1]);
				} else {

					// For example, /20 on IPv4 yields 255, 255, then 240 (top four bits set), then
					// 0.
					int bits = Integer.parseInt(parts[1]);
					byte[] maskAddr = new byte[addr.getAddress().length];

					for (int idx = 0; idx < maskAddr.length; idx++) {

						if (bits == 0) {
							maskAddr[idx] = 0;

						} else if (bits >= 8) {
							maskAddr[idx] = (byte) 0xff;
							bits -= 8;

						} else {
							maskAddr[idx] = 0;
							int 	nval = 7;

							while (bits > 0) {
								maskAddr[idx] |= (1 << (nval--));
								bits--;
							}
						}
					}
					mask = InetAddress.getByAddress(maskAddr);
				}
			} else {
				// With no suffix the mask is all ones, so only the exact address matches.
				byte[] maskAddr = new byte[addr.getAddress().length];
				for (int idx = 0; idx < maskAddr.length; idx++) {
					maskAddr[idx] = (byte) 0xff;
				}
				mask = InetAddress.getByAddress(maskAddr);
			}
		}
	}

	@Override
	public String toString() {
		return new StringBuilder(addr.toString()).append("/").append(mask.toString()).toString();
	}
}
