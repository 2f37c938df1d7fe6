/*
 * Stand-in for the plug-in update site, not the real one. For a project's slug it serves the jars
 * in <folder>/<slug>/, each named <version>.jar: GET /<slug> lists them, oldest file first, a line
 * each, "<version> <download address>"; GET /<slug>/<file> gives the file itself.
 */
package standin.updatesite;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Collectors;

public final class UpdateSite {

    private UpdateSite() {
    }

    /** Usage: java -jar updatesite.jar <folder> <port> */
    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Update site serving " + args[0] + " on http://localhost:" + args[1] + "/<slug>");
    }

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            File project = new File(folder, path[0]);
            File[] jars = project.listFiles((dir, name) -> name.endsWith(".jar"));
            byte[] body = null;
            if (jars != null && path.length == 1) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + path[0] + "/";
                body = Arrays.stream(jars).sorted(Comparator.comparingLong(File::lastModified))
                        .map(jar -> jar.getName().replaceFirst("\\.jar$", "") + " " + base + jar.getName() + "\n")
                        .collect(Collectors.joining()).getBytes(StandardCharsets.UTF_8);
            } else if (jars != null && path.length == 2 && new File(project, path[1]).isFile()) {
                body = Files.readAllBytes(new File(project, path[1]).toPath());
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body == null ? new byte[0] : body);
            }
        });
        server.start();
        return server;
    }
}
