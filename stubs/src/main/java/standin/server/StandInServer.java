/*
 * Stand-in for the servers the app talks to (app server, identity server, office gateway, voice service, IM server),
 * which can't be had here: one small HTTP server on this machine, its data kept in JSON files (see the README).
 */
package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StandInServer {

    /** A group of paths that one module serves. */
    public interface Module {
        void register(StandInServer server);
    }

    /** One request's handler. */
    public interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    private static final class Route {
        final String method;
        final String path;
        final boolean prefix;
        final Handler handler;

        Route(String method, String path, boolean prefix, Handler handler) {
            this.method = method;
            this.path = path;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final DataStore store;
    private final List<Route> routes = new ArrayList<>();

    public StandInServer(int port, File dataDir) throws IOException {
        this.store = new DataStore(dataDir);
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.http.setExecutor(Executors.newCachedThreadPool());
        this.http.createContext("/", raw -> {
            Exchange exchange = new Exchange(raw);
            try {
                Route route = find(raw.getRequestMethod(), exchange.path());
                if (route == null) {
                    exchange.send(404, "text/plain", ("no route: " + exchange.path()).getBytes("UTF-8"));
                } else {
                    route.handler.handle(exchange);
                }
            } catch (Exception e) {
                exchange.send(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            } finally {
                raw.close();
            }
        });
    }

    /** Serves an exact path (method null: any method). */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** Serves every path under a prefix. */
    public void under(String method, String prefix, Handler handler) {
        routes.add(new Route(method, prefix, true, handler));
    }

    private synchronized Route find(String method, String path) {
        Route best = null;
        for (Route r : routes) {
            if (r.method != null && !r.method.equalsIgnoreCase(method)) {
                continue;
            }
            if (!r.prefix && r.path.equals(path)) {
                return r;
            }
            if (r.prefix && path.startsWith(r.path) && (best == null || r.path.length() > best.path.length())) {
                best = r;
            }
        }
        return best;
    }

    public DataStore store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address that the app's setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public StandInServer start(Module... modules) {
        for (Module module : modules) {
            module.register(this);
        }
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The modules that make up the stand-in servers. */
    public static Module[] allModules() {
        return new Module[]{new AppModule(), new GatewayModule(), new VoiceModule(), new IdentityModule(), new ImModule(), new RtcModule(), new MapModule()};
    }

    /** Starts the stand-in servers: [port] [data directory, copied from stubs/data when new]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = new File(args.length > 1 ? args[1] : "target/server-data");
        StandInServer server = new StandInServer(port, data).start(allModules());
        System.out.println("stand-in servers at " + server.baseUrl() + " with data in " + data.getAbsolutePath());
    }
}
