// Stand-in for the app's publisher backend (the server at config.json's cyvotia_host) and the web
// servers holding its feeds and media. Listens on 127.0.0.1 only and answers what the app asks:
//   GET  /app_manager/edit_app/mashup/get_app_config/?build=B  live config (RemoteConfigLoader)
//   GET  /analytics/log_application_download?udid=U&app=A&build=B&k=K  session (HttpSessionUploader)
//   POST (any other path) application/x-www-form-urlencoded  login (LoginTask)
//   POST (any other path) multipart/form-data                 message posting (PostMessageTask)
//   GET/HEAD (any other path)                                  static file under the root folder
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer implements HttpHandler {
    /** RemoteConfigLoader's default "config.url.root" (the build pk follows as ?build=). */
    public static final String CONFIG_PATH = "/app_manager/edit_app/mashup/get_app_config/";
    /** HttpSessionUploader's default "session.url.root". */
    public static final String SESSION_PATH = "/analytics/log_application_download";

    /** A posted message: its text parts and, when sent, the photo part. */
    public static final class Message {
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        public byte[] photo;
        public String photoFileName;
        public String photoContentType;
        public String get(String name) { return fields.get(name); }
    }

    private final int requestedPort;
    private final File root;
    private HttpServer server;
    private ExecutorService executor;
    private volatile File configFile;
    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    private final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    private final List<Map<String, String>> sessions = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public BackendServer(int port, File root) {
        this.requestedPort = port;
        this.root = root;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The port listened on (the bound one when 0 was asked for). */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    public void setConfigFile(File file) { configFile = file; }

    public void addAccount(String username, String password) { accounts.put(username, password); }

    /** Adds every username=password line of a properties file. */
    public void loadAccounts(File propertiesFile) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(propertiesFile);
        try { p.load(in); } finally { in.close(); }
        for (String name : p.stringPropertyNames()) addAccount(name, p.getProperty(name));
    }

    public List<Message> getMessages() { synchronized (messages) { return new ArrayList<Message>(messages); } }

    /** Recorded session uploads, each as its query parameters (udid, app, build, k). */
    public List<Map<String, String>> getSessions() { synchronized (sessions) { return new ArrayList<Map<String, String>>(sessions); } }

    /** The key HttpSessionUploader sends: uppercase MD5 hex of "crizzin" + udid + app. */
    public static String sessionKey(String udid, String app) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("crizzin" + udid + app).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xFF));
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery(), "UTF-8");
            if ("GET".equals(method) && path.equals(CONFIG_PATH)) {
                File f = configFile;
                if (f == null || !f.isFile() || query.get("build") == null) send(ex, 404, "text/plain", "no config");
                else sendFile(ex, f, "application/json", false);
            } else if ("GET".equals(method) && path.equals(SESSION_PATH)) {
                String k = query.get("k");
                if (k != null && query.get("udid") != null && query.get("app") != null
                        && k.equals(sessionKey(query.get("udid"), query.get("app")))) {
                    sessions.add(query);
                    send(ex, 200, "text/plain", "OK");
                } else {
                    send(ex, 403, "text/plain", "bad key");
                }
            } else if ("POST".equals(method)) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(ex.getRequestBody());
                if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                    String charset = param(type, "charset");
                    Map<String, String> form = parseForm(new String(body, "ISO-8859-1"), charset != null ? charset : "ISO-8859-1");
                    String expected = form.get("username") != null ? accounts.get(form.get("username")) : null;
                    boolean ok = expected != null && expected.equals(form.get("password"));
                    send(ex, 200, "application/json", "{\"authenticated\": " + ok + "}");
                } else if (type != null && type.toLowerCase().startsWith("multipart/form-data") && param(type, "boundary") != null) {
                    messages.add(parseMultipart(body, param(type, "boundary")));
                    send(ex, 200, "text/plain", "OK");
                } else {
                    send(ex, 415, "text/plain", "unsupported content type");
                }
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                File f = new File(root, path).getCanonicalFile();
                if (!f.toPath().startsWith(root.getCanonicalFile().toPath()) || !f.isFile()) send(ex, 404, "text/plain", "not found");
                else sendFile(ex, f, contentType(f.getName()), "HEAD".equals(method));
            } else {
                send(ex, 405, "text/plain", "method not allowed");
            }
        } finally {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] data = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) ex.getResponseBody().write(data);
    }

    private static void sendFile(HttpExchange ex, File f, String type, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Content-Length", String.valueOf(f.length()));
        ex.sendResponseHeaders(200, head || f.length() == 0 ? -1 : f.length());
        if (!head) {
            OutputStream out = ex.getResponseBody();
            Files.copy(f.toPath(), out);
        }
    }

    static String contentType(String name) {
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("xml")) return "text/xml";
        if (ext.equals("rss")) return "application/rss+xml";
        if (ext.equals("atom")) return "application/atom+xml";
        if (ext.equals("rdf")) return "application/rdf+xml";
        if (ext.equals("json") || ext.equals("conf")) return "application/json";
        if (ext.equals("html") || ext.equals("htm")) return "text/html";
        if (ext.equals("css")) return "text/css";
        if (ext.equals("js")) return "application/javascript";
        if (ext.equals("txt")) return "text/plain";
        if (ext.equals("jpg") || ext.equals("jpeg")) return "image/jpeg";
        if (ext.equals("png")) return "image/png";
        if (ext.equals("gif")) return "image/gif";
        if (ext.equals("mp3")) return "audio/mpeg";
        if (ext.equals("m4a") || ext.equals("aac")) return "audio/mp4";
        if (ext.equals("ogg")) return "audio/ogg";
        if (ext.equals("wav")) return "audio/wav";
        if (ext.equals("mp4") || ext.equals("m4v")) return "video/mp4";
        if (ext.equals("3gp")) return "video/3gpp";
        return "application/octet-stream";
    }

    /** A parameter (charset, boundary, name, filename) of a header value, unquoted. */
    static String param(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    static Map<String, String> parseForm(String raw, String charset) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.length() == 0) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
        }
        return map;
    }

    static Message parseMultipart(byte[] body, String boundary) throws IOException {
        Message msg = new Message();
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        byte[] next = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), pos);
            int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
            if (end < 0) throw new IOException("malformed multipart body");
            String disposition = null, partType = null;
            for (String line : new String(body, pos, headersEnd - pos, "UTF-8").split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String h = line.substring(0, colon).trim();
                if (h.equalsIgnoreCase("Content-Disposition")) disposition = line.substring(colon + 1).trim();
                else if (h.equalsIgnoreCase("Content-Type")) partType = line.substring(colon + 1).trim();
            }
            byte[] content = new byte[end - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = disposition != null ? param(disposition, "name") : null;
            String fileName = disposition != null ? param(disposition, "filename") : null;
            if (fileName != null) {
                msg.photo = content;
                msg.photoFileName = fileName;
                msg.photoContentType = partType;
            } else if (name != null) {
                String charset = partType != null ? param(partType, "charset") : null;
                msg.fields.put(name, new String(content, charset != null ? charset : "UTF-8"));
            }
            pos = end + 2;
        }
        return msg;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Arguments: [port (8413)] [root folder (.)] [config file] [accounts properties file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8413;
        File root = new File(args.length > 1 ? args[1] : ".");
        BackendServer s = new BackendServer(port, root);
        if (args.length > 2) s.setConfigFile(new File(args[2]));
        if (args.length > 3) s.loadAccounts(new File(args[3]));
        s.start();
        System.out.println("BackendServer listening on http://127.0.0.1:" + s.getPort() + "/ serving " + root.getCanonicalPath());
    }
}
