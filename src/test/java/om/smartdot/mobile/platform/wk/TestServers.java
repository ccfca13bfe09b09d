package om.smartdot.mobile.platform.wk;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import om.smartdot.mobile.platform.wk.base.SmartDotApplication;
import standin.server.StandInServer;

/**
 * One in-process stand-in server for the whole test run, on a free port; the app's setting points at it. The build
 * reserves that port and sets the setting when the test JVM starts (so values read early, such as BuildConfig's, hold).
 */
public final class TestServers {
    private static StandInServer server;

    private TestServers() {
    }

    public static synchronized StandInServer start() throws Exception {
        if (server == null) {
            File data = Files.createTempDirectory("standin-data").toFile();
            String preset = System.getProperty(SmartDotApplication.SERVER_PROPERTY);
            int port = preset == null ? 0 : java.net.URI.create(preset).getPort();
            server = new StandInServer(Math.max(port, 0), data).start(StandInServer.allModules());
            System.setProperty(SmartDotApplication.SERVER_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** A call to the IM server as another party makes it (a service platform, another device). */
    public static JSONObject im(String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(start().baseUrl() + "im/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
