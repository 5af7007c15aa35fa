/*
 * Stand-in for the RADIUS server library that domain/radius and Startup use, which cannot be had
 * here. Only the members this project calls; the protocol itself is handed on to TinyRadius.
 */
package com.theorem.radserver3;

public abstract class LogImpl {

    public abstract void open();

    public abstract void close();

    public abstract void write(String message);

    public abstract void write(String name, String message);
}
