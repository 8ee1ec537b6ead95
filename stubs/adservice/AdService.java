/*
 * Stand-in for the promoted-apps server (the "ad service") that the app posts its forms to; the
 * real one can't be had here. It serves this machine only:
 *
 *   java stubs/adservice/AdService.java 8377 stubs/adservice/apps.json
 *
 * getad.php (packagename, adtype) answers {"success":1,"data":[...]} with the apps of the data
 * file, less the asking package (success 0 when none is left); an app_icon that is not a full URL
 * is made one on this server. updatecount.php (frompackagename, clickedpackagename) and
 * updatedownloadcount.php (packagename) answer {"success":1}. A GET serves the files beside the
 * data file, such as the icons. Every request is logged with its fields.
 */
package stubs.adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdService {

    /** The requests so far, each as its path and its fields, in the order they came. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private static final Pattern APP = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern PACKAGE = Pattern.compile("\"package_name\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern RELATIVE_ICON = Pattern.compile("(\"app_icon\"\\s*:\\s*\")(?!https?://)");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("ad service on http://127.0.0.1:" + args[0] + "/ with " + args[1]);
    }

    /** Serves the apps of the data file on this port until the server is stopped. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        Path data = dataFile.toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String line = exchange.getRequestMethod() + " " + path + " " + fields;
        requests.add(line);
        System.out.println(line);

        if (exchange.getRequestMethod().equals("GET")) {
            Path file = data.getParent().resolve(path.substring(1)).normalize();
            if (file.startsWith(data.getParent()) && Files.isRegularFile(file)) {
                reply(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } else if (path.endsWith("/getad.php")) {
            String iconBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            List<String> apps = new ArrayList<>();
            Matcher app = APP.matcher(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
            while (app.find()) {
                Matcher packageName = PACKAGE.matcher(app.group());
                if (!packageName.find() || !packageName.group(1).equals(fields.get("packagename"))) {
                    apps.add(RELATIVE_ICON.matcher(app.group()).replaceAll("$1" + Matcher.quoteReplacement(iconBase)));
                }
            }
            json(exchange, "{\"success\":" + (apps.isEmpty() ? 0 : 1) + ",\"data\":[" + String.join(",", apps) + "]}");
        } else if (path.endsWith("/updatecount.php") || path.endsWith("/updatedownloadcount.php")) {
            json(exchange, "{\"success\":1}");
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
