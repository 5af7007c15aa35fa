/*
 * Stand-in for the core authentication server, which cannot be had here. A plain HTTP server on
 * the JDK's own HttpServer; it uses the agent's EncryptionUtility when started with an XML key.
 *   POST /<context>/AgentXML : the agent interface the SwivelClient stand-in calls (logins checked
 *                              against accounts.txt: user, password, one-time code)
 *   POST /<context>/AdminXML : the admin interface the agent sends GetConfig, SyncUser/Delete,
 *                              ErrorGroups and Report/AllUsers to (groups and attributes from
 *                              core.properties, synchronised users kept in memory)
 * Run: java -cp <agent classes and libraries> stubs/core/corestub/CoreServer.java port context secret [xmlkey]
 */
package corestub;

import com.cylalor.swivelremotesyncclient.encryption.EncryptionUtility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CoreServer {

    /** A user the agent synchronised: its groups, attribute values and initial PIN. */
    public static class CoreUser {
        public final List<String> groups = new ArrayList<>();
        public final Map<String, String> attributes = new LinkedHashMap<>();
        public String pin = "";
    }

    private final Path folder;
    private final String secret;
    private final String xmlKey;
    private final Map<String, CoreUser> users = new LinkedHashMap<>();
    private final HttpServer server;

    public CoreServer(Path folder, int port, String context, String secret, String xmlKey) throws IOException {
        this.folder = folder;
        this.secret = secret;
        this.xmlKey = xmlKey == null || xmlKey.isEmpty() ? null : xmlKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/" + context + "/AgentXML", exchange -> answer(exchange, agent(read(exchange, false)), false));
        server.createContext("/" + context + "/AdminXML", exchange -> answer(exchange, admin(read(exchange, true)), true));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The users held, live: the tests add and check users through it. */
    public synchronized Map<String, CoreUser> getUsers() {
        return users;
    }

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(System.getProperty("core.folder", "stubs/core"));
        CoreServer core = new CoreServer(folder, Integer.parseInt(args[0]), args[1], args[2], args.length > 3 ? args[3] : null);
        System.out.println("Core server stand-in listening on 127.0.0.1:" + core.getPort());
    }

    private String read(HttpExchange exchange, boolean encrypted) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return encrypted && xmlKey != null ? new EncryptionUtility(xmlKey).decrypt(body) : body;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange exchange, String xml, boolean encrypted) throws IOException {
        String body = xml;
        String type = "text/xml; charset=UTF-8";
        if (encrypted && xmlKey != null) {
            try {
                body = new EncryptionUtility(xmlKey).encrypt(xml);
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            type = "text/plain; charset=UTF-8";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element parse(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Element> children(Node parent) {
        List<Element> elements = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static Element child(Node parent, String name) {
        for (Element element : children(parent)) {
            if (element.getTagName().equals(name)) {
                return element;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private String agent(String xml) throws IOException {
        Element request = parse(xml);
        Element user = child(request, "User");
        if (request == null || user == null || !secret.equals(request.getAttribute("secret"))) {
            return "<AgentResponse result=\"FAIL\" error=\"AGENT_ERROR_UNAUTHORIZED\"/>";
        }
        String name = user.getAttribute("name");
        String[] account = account(name);
        boolean pass = false;
        String value = "";
        switch (request.getAttribute("action")) {
            case "login":
                pass = account != null && (user.hasAttribute("combined")
                        ? user.getAttribute("combined").equals(account[1] + account[2])
                        : user.getAttribute("password").equals(account[1]) && user.getAttribute("otc").equals(account[2]));
                break;
            case "checkpassword":
                pass = account != null && user.getAttribute("password").equals(account[1]);
                break;
            case "startsession":
                pass = account != null;
                value = Long.toHexString(System.nanoTime());
                break;
            case "getattribute":
                CoreUser coreUser = getUsers().get(name);
                value = coreUser == null ? null : coreUser.attributes.get(user.getAttribute("attribute"));
                pass = value != null;
                break;
            default:
                break;
        }
        return pass ? "<AgentResponse result=\"PASS\" value=\"" + escape(value) + "\"/>"
                : "<AgentResponse result=\"FAIL\" error=\"" + (account == null ? "AGENT_ERROR_NO_USER" : "AGENT_ERROR_BAD_CREDENTIALS") + "\"/>";
    }

    private String[] account(String name) throws IOException {
        for (String line : Files.readAllLines(folder.resolve("accounts.txt"))) {
            String[] fields = line.trim().split("\\s+");
            if (!line.startsWith("#") && fields.length == 3 && fields[0].equals(name)) {
                return fields;
            }
        }
        return null;
    }

    private Properties config() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(folder.resolve("core.properties").toFile())) {
            properties.load(in);
        }
        return properties;
    }

    private static List<String> list(String text) {
        return text == null || text.trim().isEmpty() ? new ArrayList<>() : Arrays.asList(text.trim().split("\\s*,\\s*"));
    }

    private static String parseError(String error) {
        return "<ParseError><Result>FAIL</Result><Error>" + escape(error) + "</Error></ParseError>";
    }

    private synchronized String admin(String xml) throws IOException {
        Element request = parse(xml);
        if (request == null || !"AdminRequest".equals(request.getTagName())) {
            return parseError("ADMIN_ERROR_PARSE");
        }
        if (!secret.equals(request.getAttribute("secret"))) {
            return parseError("AGENT_ERROR_UNAUTHORIZED");
        }
        List<Element> parts = children(request);
        if (parts.isEmpty()) {
            return parseError("ADMIN_ERROR_UNKNOWN_REQUEST");
        }
        Properties config = config();
        StringBuilder out = new StringBuilder("<AdminResponse>");
        switch (parts.get(0).getTagName()) {
            case "GetConfig":
                out.append("<GetConfig><Groups>");
                list(config.getProperty("groups")).forEach(g -> out.append("<Group name=\"").append(escape(g)).append("\"/>"));
                out.append("</Groups><Attributes>");
                list(config.getProperty("attributes")).forEach(a -> out.append("<Attribute name=\"").append(escape(a)).append("\"/>"));
                out.append("</Attributes></GetConfig>");
                break;
            case "SyncUser":
            case "Delete":
                for (Element part : parts) {
                    out.append('<').append(part.getTagName()).append('>');
                    for (Element user : children(part)) {
                        String name = user.getAttribute("name");
                        out.append("<User name=\"").append(escape(name)).append("\">")
                                .append("SyncUser".equals(part.getTagName()) ? keep(user) : remove(name))
                                .append("</User>");
                    }
                    out.append("</").append(part.getTagName()).append('>');
                }
                break;
            case "ErrorGroups":
                out.append("<ErrorGroups>");
                List<String> groups = list(config.getProperty("groups"));
                for (Element group : children(parts.get(0))) {
                    String name = group.getAttribute("name");
                    out.append("<Group name=\"").append(escape(name)).append("\">")
                            .append(groups.contains(name) ? "PASS" : "FAIL").append("</Group>");
                }
                out.append("</ErrorGroups>");
                break;
            case "Report":
                out.append("<Report><AllUsers>");
                users.keySet().forEach(u -> out.append("<User name=\"").append(escape(u)).append("\"/>"));
                out.append("</AllUsers></Report>");
                break;
            default:
                return parseError("ADMIN_ERROR_UNKNOWN_REQUEST");
        }
        return out.append("</AdminResponse>").toString();
    }

    private String keep(Element user) {
        CoreUser coreUser = new CoreUser();
        for (Element group : children(child(user, "Groups"))) {
            coreUser.groups.add(group.getAttribute("name"));
        }
        for (Element attribute : children(child(user, "Attributes"))) {
            coreUser.attributes.put(attribute.getAttribute("name"), attribute.getTextContent());
        }
        Element credentials = child(user, "Credentials");
        if (credentials != null) {
            coreUser.pin = credentials.getAttribute("pin");
        } else if (users.containsKey(user.getAttribute("name"))) {
            coreUser.pin = users.get(user.getAttribute("name")).pin;
        }
        if (coreUser.groups.isEmpty()) {
            return "FAIL";
        }
        users.put(user.getAttribute("name"), coreUser);
        System.out.println("Core stand-in keeps user " + user.getAttribute("name") + " groups " + coreUser.groups
                + " attributes " + coreUser.attributes);
        return "PASS";
    }

    private String remove(String name) {
        System.out.println("Core stand-in deletes user " + name);
        return users.remove(name) == null ? "FAIL" : "PASS";
    }
}
