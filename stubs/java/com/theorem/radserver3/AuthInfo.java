/*
 * Stand-in for the RADIUS server library that domain/radius and Startup use, which cannot be had
 * here. Only the members this project calls; the protocol itself is handed on to TinyRadius.
 */
package com.theorem.radserver3;

import java.util.Arrays;

/** One Access-Request: user name, decoded PAP password and the NAS it came from. */
public class AuthInfo {

    private final String userName;
    private final byte[] decodedUserPassword;
    private final NAS nas;
    private boolean accepted;

    public AuthInfo(String userName, byte[] decodedUserPassword, NAS nas) {
        this.userName = userName;
        this.decodedUserPassword = decodedUserPassword;
        this.nas = nas;
    }

    public String getUserName() {
        return userName;
    }

    public byte[] getDecodedUserPassword() {
        return decodedUserPassword;
    }

    public NAS getNAS() {
        return nas;
    }

    /** Drops the zero bytes that pad a PAP password to a multiple of 16. */
    public byte[] trim(byte[] data) {
        int length = data.length;
        while (length > 0 && data[length - 1] == 0) {
            length--;
        }
        return Arrays.copyOf(data, length);
    }

    public void setAccessAccept() {
        accepted = true;
    }

    public void setAccessReject() {
        accepted = false;
    }

    public boolean isAccepted() {
        return accepted;
    }
}
