/* Part of the stand-in servers (see StandInServer): the data, one JSON file a collection, read and written back. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DataStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final File dir;

    public DataStore(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public File dir() {
        return dir;
    }

    /** A collection: the data directory's file first, else the copy that ships in stubs/data (on the class path). */
    public synchronized JsonElement read(String name) throws IOException {
        File file = new File(dir, name + ".json");
        if (file.exists()) {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        try (InputStream in = DataStore.class.getResourceAsStream("/standin-data/" + name + ".json")) {
            if (in == null) {
                return new JsonArray();
            }
            byte[] data = new byte[0];
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
            return JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
        }
    }

    public synchronized void write(String name, JsonElement value) throws IOException {
        Files.write(new File(dir, name + ".json").toPath(), GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }
}
