// Stand-in for the ad server behind AdConstants' two addresses, which can't be had here: not the
// real server. It listens on loopback, answers the config address with the JSON file it is given
// and every ad report with retCode 0, and prints what each request sent.
// Alone: java stubs/adserver/AdServer.java [config file] [port]
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer implements HttpHandler {
    public final AtomicInteger reports = new AtomicInteger();
    private final File configFile;
    private final HttpServer server;

    public AdServer(File configFile, int port) throws IOException {
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        System.out.println("ad server stand-in on http://localhost:" + port + ", config from " + configFile);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String params = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        int status = 200;
        if (path.equals("/config")) {
            System.out.println("ad server: config request " + params);
            answer = Files.readAllBytes(configFile.toPath());
        } else if (path.equals("/requestAds")) {
            System.out.println("ad server: ad report");
            for (String pair : params.split("&")) {
                System.out.println("    " + pair);
            }
            answer = "{\"retCode\":0}".getBytes(StandardCharsets.UTF_8);
            reports.incrementAndGet();
        } else {
            status = 404;
            answer = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        File config = new File(args.length > 0 ? args[0] : "stubs/adserver/config.json");
        new AdServer(config, args.length > 1 ? Integer.parseInt(args[1]) : 8089);
    }
}
