package om.smartdot.mobile.platform.wk;

import java.io.File;
import java.nio.file.Files;

import om.smartdot.mobile.platform.wk.base.SmartDotApplication;
import standin.server.StandInServer;

/** One in-process stand-in server for the whole test run, on a free port; the app's setting points at it. */
public final class TestServers {
    private static StandInServer server;

    private TestServers() {
    }

    public static synchronized StandInServer start() throws Exception {
        if (server == null) {
            File data = Files.createTempDirectory("standin-data").toFile();
            server = new StandInServer(0, data).start(StandInServer.allModules());
            System.setProperty(SmartDotApplication.SERVER_PROPERTY, server.baseUrl());
        }
        return server;
    }
}
