/*
 * Stand-in for the client of the core server's agent interface, which cannot be had here. Only the
 * members this project calls. Each call posts one XML request
 *   <AgentRequest secret=".." action=".."><User name=".." password=".." otc=".." attribute=".."/></AgentRequest>
 * to http(s)://server:port/context/AgentXML and reads <AgentResponse result="PASS|FAIL" value=".." error=".."/>.
 */
package com.cylalor.swivelclient;

import com.cylalor.swivelclient.utility.http.DummyTrustManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class SwivelClient {

    public static final String[] TLS_CIPHERS = {
        "TLS_AES_128_GCM_SHA256", "TLS_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384" };

    private String server = "localhost";
    private String port = "8080";
    private String context = "sentry";
    private String secret = "";
    private boolean ssl;
    private boolean selfSigned;
    private String sslProtocol = "TLSv1.2";
    private String[] ciphers = TLS_CIPHERS;
    private String error;

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSSL(boolean ssl) {
        this.ssl = ssl;
    }

    public void setSelfSigned(boolean selfSigned) {
        this.selfSigned = selfSigned;
    }

    public void setSSLProtocol(String sslProtocol) {
        this.sslProtocol = sslProtocol;
    }

    public void setCiphers(String[] ciphers) {
        this.ciphers = ciphers;
    }

    public String getError() {
        return error;
    }

    /** Leaves a description of the SSL settings, or of what is wrong with them, for getError(). */
    public boolean checkSslSettings() {
        try {
            SSLContext sslContext = SSLContext.getInstance(sslProtocol);
            sslContext.init(null, null, null);
            String[] supported = sslContext.getSupportedSSLParameters().getCipherSuites();
            for (String cipher : ciphers) {
                if (!Arrays.asList(supported).contains(cipher)) {
                    error = "Cipher not supported: " + cipher;
                    return false;
                }
            }
            error = "SSL " + ssl + ", self-signed " + selfSigned + ", protocol " + sslProtocol
                    + ", ciphers " + String.join(",", ciphers);
            return true;
        } catch (Exception e) {
            error = "SSL settings not usable: " + e.getMessage();
            return false;
        }
    }

    public boolean login(String username, String password, String otc) {
        return isPass(send("login", username, "password", password, "otc", otc));
    }

    /** The password followed by the one-time code, as one string. */
    public boolean login(String username, String combined) {
        return isPass(send("login", username, "combined", combined));
    }

    public boolean checkPassword(String username, String password) {
        return isPass(send("checkpassword", username, "password", password));
    }

    /** Returns the session id, or null when the core refuses. */
    public String startSession(String username) {
        return value(send("startsession", username));
    }

    public String getUserAttribute(String username, String attribute) {
        return value(send("getattribute", username, "attribute", attribute));
    }

    private boolean isPass(Element response) {
        return response != null && "PASS".equals(response.getAttribute("result"));
    }

    private String value(Element response) {
        return isPass(response) ? response.getAttribute("value") : null;
    }

    /** Posts one request and returns the response element; null with getError() set on failure. */
    private Element send(String action, String username, String... credentials) {
        error = null;
        try {
            Map<String, String> user = new LinkedHashMap<>();
            user.put("name", username);
            for (int i = 0; i + 1 < credentials.length; i += 2) {
                user.put(credentials[i], credentials[i + 1]);
            }
            StringBuilder xml = new StringBuilder("<AgentRequest secret=\"").append(escape(secret))
                    .append("\" action=\"").append(action).append("\"><User");
            for (Map.Entry<String, String> entry : user.entrySet()) {
                xml.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');
            }
            xml.append("/></AgentRequest>");
            URL url = new URL((ssl ? "https" : "http") + "://" + server + ":" + port + "/" + context + "/AgentXML");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (ssl && connection instanceof HttpsURLConnection) {
                SSLContext sslContext = SSLContext.getInstance(sslProtocol);
                sslContext.init(null, selfSigned ? new TrustManager[] { new DummyTrustManager() } : null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                if (selfSigned) {
                    ((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
                }
            }
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            }
            byte[] body;
            try (InputStream in = connection.getInputStream()) {
                body = in.readAllBytes();
            }
            Element response = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getDocumentElement();
            if (!isPass(response)) {
                error = response.getAttribute("error");
            }
            return response;
        } catch (Exception e) {
            error = "Core server not reachable: " + e;
            return null;
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
