package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content servers (feeds, ad config, banners, pings), which can't be had here.
 * An HTTP server on loopback that answers GET /HOST/PATH?QUERY (the form the app's feed opener
 * tr1.openFeed sends when the system property tcc.feed.server points at it) from the files of a data
 * folder: DATA/HOST/PATH/NAME.EXT, where NAME lists the query parameters that the file answers,
 * as k=v pairs joined by '&' ("_" for any query). Of the files whose pairs all stand in the
 * request's query, the one with the most pairs answers; no such file gives 404. In text files,
 * {server} stands for this server's own address, so served links come back to it. Every request
 * is logged and kept in requests().
 */
public class FeedServer {
    private final HttpServer server;
    private final File dataDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private FeedServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server for the data folder on the port (0: any free port). */
    public static FeedServer start(File dataDir, int port) throws IOException {
        return new FeedServer(dataDir, port);
    }

    /** The value for the tcc.feed.server property: http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests answered so far, as HOST/PATH?QUERY. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String request = path.substring(1) + (query != null ? "?" + query : "");
        requests.add(request);
        File file = find(new File(dataDir, URLDecoder.decode(path, "UTF-8")), parseQuery(query));
        System.err.println("feeds: GET " + request + " -> " + (file != null ? file.getName() : "404"));
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String type = contentType(file.getName());
        if (!type.startsWith("image/") && !type.startsWith("audio/") && !type.endsWith("octet-stream")) {
            body = new String(body, "UTF-8").replace("{server}", baseUrl()).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    /** The file of dir that answers the query, or null. */
    static File find(File dir, Map<String, String> query) throws IOException {
        File[] files = dir.isDirectory() ? dir.listFiles(File::isFile) : null;
        if (files == null) return null;
        File best = null;
        int bestPairs = -1;
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String stem = dot > 0 ? name.substring(0, dot) : name;
            Map<String, String> wanted = stem.equals("_") ? new HashMap<>() : parseQuery(stem);
            boolean matches = true;
            for (Map.Entry<String, String> pair : wanted.entrySet()) {
                if (!pair.getValue().equals(query.get(pair.getKey()))) {
                    matches = false;
                    break;
                }
            }
            if (matches && wanted.size() > bestPairs) {
                best = file;
                bestPairs = wanted.size();
            }
        }
        return best;
    }

    private static String contentType(String name) {
        if (name.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    /** Serves the data folder given (default stubs/data) on the port given (default 8089) until stopped. */
    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        FeedServer feeds = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.err.println("feeds: serving " + dir + " at " + feeds.baseUrl());
    }
}
