// Stand-in for the ad config server that Splash.Ads_idn() asks for its ad ids (outside this project,
// not reachable here): a small HTTP server on 127.0.0.1 that answers a request to the config path with
// the JSON held in the file it is given, read anew for each request.
package adsconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class AdsConfigServer implements AutoCloseable {
    private static final String PATH = "/ukna/gps_speedo_values.php";

    private final HttpServer server;

    /** Starts the server on a free port. */
    public AdsConfigServer(Path json) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            byte[] body = Files.readAllBytes(json);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to give the app as the ads.config.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
