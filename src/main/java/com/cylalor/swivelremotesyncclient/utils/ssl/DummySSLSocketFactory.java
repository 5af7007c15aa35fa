/*
 * Gives directory connections an SSL socket factory whose TLS context uses DummyTrustManager to
 * judge server certificates. The constructor builds that context once per instance and keeps its
 * socket factory; every socket and cipher-suite call is passed to that factory unchanged, so the
 * trust manager is the only setting that differs from a default TLS context.
 */
package com.cylalor.swivelremotesyncclient.utils.ssl;

import com.cylalor.swivelclient.utility.http.DummyTrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSL socket factory that accepts every server certificate, for directories with self-signed
 * certificates. JNDI creates it through the static getDefault().
 */
public class DummySSLSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory factory;

    public DummySSLSocketFactory() {
        try {
            // No key managers and no SecureRandom are given, so the provider's defaults fill those
            // in.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { new DummyTrustManager() }, null);
            factory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Checked failures from getting or starting the TLS context become unchecked, so
            // neither the constructor nor getDefault needs a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns a fresh instance, and so a new TLS context, on every call.
     */
    public static SocketFactory getDefault() {
        return new DummySSLSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return factory.createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }
}
