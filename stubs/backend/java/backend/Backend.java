/*
 * Stand-in for the auction's backend, which cannot be had here: a small HTTP server on this
 * machine that answers the app's form POSTs to <service_url><Script>.php with compact UTF-8 XML,
 * read and written in the tables under stubs/backend/data. Each script checks the posted
 * SystemKey; the scripts themselves live in the *Scripts classes beside this one.
 * Start: java -cp target/classes:target/test-classes backend.Backend [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    /** A script answers one POST, given its form fields, with the XML body of the reply. */
    public interface Script {
        String answer(Map<String, String> form) throws Exception;
    }

    public static final int DEFAULT_PORT = 8090;

    private final Map<String, Script> scripts = new HashMap<>();
    private final Map<String, Table> tables = new HashMap<>();
    private final Gateway gateway = new Gateway(this);
    private final Path dataDir;
    private final int port;
    private HttpServer server;

    public Backend(int port) {
        this(port, Paths.get("stubs/backend/data"));
    }

    public Backend(int port, Path dataDir) {
        this.port = port;
        this.dataDir = dataDir;
        LoginScripts.register(this);
        ItemScripts.register(this);
        SearchScripts.register(this);
        AuctionScripts.register(this);
        MemberScripts.register(this);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        backend.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port + "/app/");
    }

    public void script(String name, Script script) {
        scripts.put(name, script);
    }

    /** The named table, read from data/<name>.tsv the first time; what scripts change stays in memory. */
    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> Table.load(dataDir.resolve(n + ".tsv")));
    }

    public Path dataDir() {
        return dataDir;
    }

    /** The live auction's gateway, started and stopped with the backend. */
    public Gateway gateway() {
        return gateway;
    }

    public String systemKey() {
        return table("system").value("SystemKey");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", this::handleScript);
        server.createContext("/web/", this::handlePage);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        gateway.start();
    }

    public void stop() {
        gateway.stop();
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handleScript(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.php$", "");
        Script script = scripts.get(name);
        String body;
        int code = 200;
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            if (script == null) {
                code = 404;
                body = "";
            } else if (!systemKey().equals(form.get("SystemKey"))) {
                body = new Xml().status(-1).toString();
            } else {
                synchronized (this) {
                    body = script.answer(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = new Xml().status(-1).toString();
        }
        send(exchange, code, "text/xml; charset=UTF-8", body);
    }

    /** Pages the app opens in a web view or browser: data/web/<name>, or My Page's settlement, made from the tables. */
    private void handlePage(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = dataDir.resolve("web").resolve(name);
        String page = null;
        if (name.equals("mypage.html")) {
            try {
                synchronized (this) {
                    page = MemberScripts.settlement(this, parseForm(String.valueOf(exchange.getRequestURI().getRawQuery())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Files.isRegularFile(file)) {
            page = Files.readString(file);
        }
        if (page != null) {
            send(exchange, 200, "text/html; charset=UTF-8", page);
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** application/x-www-form-urlencoded; a bare name without '=' is a null value. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String part : body.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            form.put(name, eq < 0 ? null : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}
