/*
 * Stand-in for the RADIUS server library that domain/radius and Startup use, which cannot be had
 * here. Only the members this project calls; the protocol itself is handed on to TinyRadius.
 */
package com.theorem.radserver3;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.tinyradius.packet.AccessRequest;
import org.tinyradius.packet.AccountingRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusException;
import org.tinyradius.util.RadiusServer;

/**
 * Listens on the authentication and accounting ports, answers only the NAS of the current list
 * with its own secret, and hands each request to an implementation made by the factories.
 */
public class RADIUSServer {

    private AccessImplFactory accessImplFactory;
    private AccountingImplFactory accountingImplFactory;
    private boolean multihome;
    private InetAddress address;
    private int authPort;
    private int acctPort;
    private volatile NAS[] nasList = new NAS[0];
    private Listener authServer;
    private Listener acctServer;

    public void setAccessImplFactory(AccessImplFactory factory) {
        this.accessImplFactory = factory;
    }

    public void setAccountingImplFactory(AccountingImplFactory factory) {
        this.accountingImplFactory = factory;
    }

    public void setProxyImplFactory(ProxyImplFactory factory) {
    }

    public void setServerLogImplFactory(LogImplFactory factory) {
    }

    public void setDebugLogImplFactory(LogImplFactory factory) {
    }

    public void setMultihome(boolean multihome) {
        this.multihome = multihome;
    }

    public void setServerInfo(InetAddress address, String hostName, int authPort, int acctPort) {
        this.address = address;
        this.authPort = authPort;
        this.acctPort = acctPort;
    }

    public void replaceNASList(NAS[] nasList) throws RADIUSServerException {
        this.nasList = nasList.clone();
    }

    public void startSNMP() {
    }

    public void startDebug() {
    }

    public void setProxyCharacter(char proxyCharacter) {
    }

    public void setMaximumPackets(int packets) {
    }

    public void setMinimumPackets(int packets) {
    }

    public void setStateTTL(int seconds) {
    }

    public void setAcctDuplicateTTL(int seconds) {
    }

    public void setAuthDuplicateTTL(int seconds) {
    }

    public void startAuthenticationServer() throws RADIUSServerException {
        authServer = start(true);
    }

    public void startAccountingServer() throws RADIUSServerException {
        acctServer = start(false);
    }

    public void stopAuthenticationServer() throws RADIUSServerException {
        stop(authServer);
        authServer = null;
    }

    public void stopAccountingServer() throws RADIUSServerException {
        stop(acctServer);
        acctServer = null;
    }

    private void stop(Listener server) {
        if (server != null) {
            server.stop();
            // a closed socket keeps its port until the listener thread has left its receive
            try {
                server.ended.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private NAS findNas(InetAddress client) {
        for (NAS nas : nasList) {
            if (nas != null && nas.address.equals(client)) {
                return nas;
            }
        }
        return null;
    }

    private Listener start(boolean authentication) throws RADIUSServerException {
        Listener server = new Listener();
        server.setAuthPort(authPort);
        server.setAcctPort(acctPort);
        server.setListenAddress(multihome ? null : address);
        try {
            // bound here, so the port answers as soon as this returns and a port in use is reported
            server.bind(authentication);
        } catch (java.net.SocketException e) {
            throw new RADIUSServerException(e.getMessage());
        }
        server.start(authentication, !authentication);
        return server;
    }

    /** Hands each request of a NAS of the list to the implementations made by the factories. */
    private class Listener extends RadiusServer {

        private final CountDownLatch ended = new CountDownLatch(1);

        @Override
        protected void listen(DatagramSocket socket) {
            try {
                super.listen(socket);
            } finally {
                ended.countDown();
            }
        }

        void bind(boolean authentication) throws java.net.SocketException {
            if (authentication) {
                getAuthSocket();
            } else {
                getAcctSocket();
            }
        }

        @Override
        public String getSharedSecret(InetSocketAddress client) {
            NAS nas = findNas(client.getAddress());
            return nas == null ? null : nas.secret;
        }

        @Override
        public String getUserPassword(String userName) {
            return null;
        }

        @Override
        public RadiusPacket accessRequestReceived(AccessRequest request, InetSocketAddress client) {
            String password = request.getUserPassword();
            AuthInfo authInfo = new AuthInfo(request.getUserName(),
                    password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8),
                    findNas(client.getAddress()));
            try {
                accessImplFactory.createAccessImpl().authenticate(authInfo);
            } catch (AccessDropException e) {
                return null;
            } catch (AccessRejectException e) {
                authInfo.setAccessReject();
            }
            int type = authInfo.isAccepted() ? RadiusPacket.ACCESS_ACCEPT : RadiusPacket.ACCESS_REJECT;
            RadiusPacket answer = new RadiusPacket(type, request.getPacketIdentifier());
            copyProxyState(request, answer);
            return answer;
        }

        @Override
        public RadiusPacket accountingRequestReceived(AccountingRequest request, InetSocketAddress client)
                throws RadiusException {
            try {
                accountingImplFactory.createAccountingImpl().accounting(new AccountingInfo());
            } catch (AccessDropException | AccessRejectException e) {
                return null;
            }
            return super.accountingRequestReceived(request, client);
        }
    }
}
