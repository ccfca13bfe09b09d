/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * One Realm file while any instance has it open: its schema version, schema and objects. Managed objects are the
 * entities themselves; a class's stored rows become objects when the class is first used. The file is JSON:
 * {"schemaVersion": n, "classes": {name: {"primaryKey": f, "fields": {f: type}, "rows": [{f: value}]}}}.
 */
final class RealmStore {
    /**
     * Every thread that opens a path shares one store and its objects, unlike Realm, which keeps a
     * separate instance per thread and throws when an instance or its objects are used from
     * another thread.
     */
    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Map<Class<?>, List<Property>> PROPERTIES = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    private final File file;
    private final ReentrantLock writer = new ReentrantLock();
    private int instances;
    private long version;
    private RealmSchema schema;
    private Map<String, JsonArray> unread;
    private final Map<String, List<RealmObject>> tables = new HashMap<>();

    private RealmStore(File file) {
        this.file = file;
        read();
    }

    static RealmStore open(RealmConfiguration configuration) {
        synchronized (OPEN) {
            String path = configuration.file.getAbsolutePath();
            RealmStore store = OPEN.get(path);
            if (store == null) {
                store = new RealmStore(configuration.file);
                store.migrate(configuration);
                OPEN.put(path, store);
            } else if (store.version != configuration.schemaVersion) {
                throw new IllegalArgumentException("Configurations cannot be different if used to open the same file: schema version "
                        + configuration.schemaVersion + " against " + store.version + " of " + path);
            }
            store.instances++;
            return store;
        }
    }

    void release() {
        synchronized (OPEN) {
            if (--instances == 0) {
                OPEN.remove(file.getAbsolutePath());
            }
        }
    }

    /** A new file takes the configuration's version; an older one runs the migration, a newer one is refused. */
    private void migrate(RealmConfiguration configuration) {
        long wanted = configuration.schemaVersion;
        if (version < 0) {
            version = wanted;
            save();
        } else if (version > wanted) {
            throw new IllegalArgumentException("Provided schema version " + wanted + " is less than last set version " + version + ".");
        } else if (version < wanted) {
            if (configuration.migration == null) {
                // Realm throws RealmMigrationNeededException here, not a plain
                // IllegalStateException.
                throw new IllegalStateException("Realm on disk need to migrate from v" + version + " to v" + wanted + ": " + file);
            }
            configuration.migration.migrate(new DynamicRealm(schema), version, wanted);
            version = wanted;
            save();
        }
    }

    void lock() {
        writer.lock();
    }

    void unlock() {
        writer.unlock();
    }

    /** Drops what the transaction changed: the file holds the last commit. */
    synchronized void reload() {
        // Objects handed out before this keep the values they had in the transaction and are no
        // longer managed, because read builds new ones. In Realm, objects fetched before a
        // cancelled transaction stay managed and show the last commit.
        for (List<RealmObject> objects : tables.values()) {
            for (RealmObject object : objects) {
                object.store = null;
            }
        }
        read();
    }

    private synchronized void read() {
        schema = new RealmSchema();
        unread = new HashMap<>();
        tables.clear();
        version = -1;
        if (!file.exists()) {
            return;
        }
        JsonObject root;
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        version = root.get("schemaVersion").getAsLong();
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("classes").entrySet()) {
            JsonObject stored = entry.getValue().getAsJsonObject();
            RealmObjectSchema objectSchema = schema.create(entry.getKey());
            for (Map.Entry<String, JsonElement> field : stored.getAsJsonObject("fields").entrySet()) {
                objectSchema.fields.put(field.getKey(), field.getValue().getAsString());
            }
            if (stored.has("primaryKey")) {
                objectSchema.primaryKey = stored.get("primaryKey").getAsString();
            }
            unread.put(entry.getKey(), stored.getAsJsonArray("rows"));
        }
    }

    synchronized void save() {
        JsonObject classes = new JsonObject();
        for (RealmObjectSchema objectSchema : schema.classes.values()) {
            JsonObject stored = new JsonObject();
            if (objectSchema.primaryKey != null) {
                stored.addProperty("primaryKey", objectSchema.primaryKey);
            }
            JsonObject fields = new JsonObject();
            objectSchema.fields.forEach(fields::addProperty);
            stored.add("fields", fields);
            JsonArray rows = unread.getOrDefault(objectSchema.className, new JsonArray());
            List<RealmObject> objects = tables.get(objectSchema.className);
            if (objects != null) {
                rows = new JsonArray();
                for (RealmObject object : objects) {
                    rows.add(toJson(object));
                }
            }
            stored.add("rows", rows);
            classes.add(objectSchema.className, stored);
        }
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", version);
        root.add("classes", classes);
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            parent.mkdirs();
            File temp = new File(parent, file.getName() + ".tmp");
            Files.write(temp.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /** The managed objects of a class; its stored class must hold every stored field of the entity. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> table(Class<E> type) {
        String name = type.getSimpleName();
        List<RealmObject> objects = tables.get(name);
        if (objects == null) {
            RealmObjectSchema objectSchema = schema.get(name);
            if (objectSchema == null) {
                objectSchema = schema.create(name);
                for (Property property : properties(type)) {
                    objectSchema.fields.put(property.field.getName(), property.field.getType().getSimpleName());
                    if (property.field.isAnnotationPresent(PrimaryKey.class)) {
                        objectSchema.primaryKey = property.field.getName();
                    }
                }
            } else {
                // Only fields the entity adds are checked, and only when the class is first used.
                // Realm checks the whole schema when the file opens, and it also fails on fields
                // that were removed or whose type changed.
                for (Property property : properties(type)) {
                    if (!objectSchema.hasField(property.field.getName())) {
                        throw new IllegalStateException("Migration is required due to the following errors:\n- Property '"
                                + name + "." + property.field.getName() + "' has been added.");
                    }
                }
            }
            objects = new ArrayList<>();
            JsonArray rows = unread.remove(name);
            if (rows != null) {
                for (JsonElement row : rows) {
                    objects.add(fromJson(type, row.getAsJsonObject()));
                }
            }
            tables.put(name, objects);
        }
        return (List<E>) objects;
    }

    synchronized Property property(Class<? extends RealmObject> type, String fieldName) {
        table(type);
        if (schema.get(type.getSimpleName()).hasField(fieldName)) {
            for (Property property : properties(type)) {
                if (property.field.getName().equals(fieldName)) {
                    return property;
                }
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + type.getSimpleName() + "'.");
    }

    synchronized <E extends RealmObject> List<E> find(Class<E> type, List<Predicate<E>> conditions) {
        List<E> found = new ArrayList<>();
        for (E object : table(type)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                found.add(object);
            }
        }
        return found;
    }

    /** Replaces the stored object with the same primary key, field by field, or stores a copy. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E upsert(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (object.store == this) {
            return object;
        }
        Class<E> type = (Class<E>) object.getClass();
        List<E> objects = table(type);
        String key = schema.get(type.getSimpleName()).primaryKey;
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + type);
        }
        Property id = property(type, key);
        for (E stored : objects) {
            if (Objects.equals(id.get(stored), id.get(object))) {
                copyFields(object, stored);
                return stored;
            }
        }
        E managed = copy(object);
        managed.store = this;
        objects.add(managed);
        return managed;
    }

    synchronized void delete(RealmObject object) {
        if (!writer.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        tables.get(object.getClass().getSimpleName()).removeIf(stored -> stored == object);
        object.store = null;
    }

    /** An unmanaged copy of the stored fields. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E copy(E object) {
        E copy = newInstance((Class<E>) object.getClass());
        copyFields(object, copy);
        return copy;
    }

    private static void copyFields(RealmObject from, RealmObject to) {
        for (Property property : properties(from.getClass())) {
            property.set(to, property.get(from));
        }
    }

    private JsonObject toJson(RealmObject object) {
        JsonObject row = new JsonObject();
        for (Property property : properties(object.getClass())) {
            row.add(property.field.getName(), GSON.toJsonTree(property.get(object)));
        }
        return row;
    }

    private <E extends RealmObject> E fromJson(Class<E> type, JsonObject row) {
        E object = newInstance(type);
        for (Property property : properties(type)) {
            JsonElement value = row.get(property.field.getName());
            if (value != null && !value.isJsonNull()) {
                property.set(object, GSON.fromJson(value, property.field.getGenericType()));
            }
        }
        object.store = this;
        return object;
    }

    private static <E> E newInstance(Class<E> type) {
        try {
            Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type, e);
        }
    }

    /** The stored fields of an entity: neither static, transient nor @Ignore. */
    private static List<Property> properties(Class<?> type) {
        return PROPERTIES.computeIfAbsent(type, t -> {
            List<Property> properties = new ArrayList<>();
            for (Class<?> c = t; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                            && !field.isAnnotationPresent(Ignore.class)) {
                        properties.add(new Property(t, field));
                    }
                }
            }
            return properties;
        });
    }

    /** One stored field, read and written through the entity's realmGet$/realmSet$ accessors where it has them. */
    static final class Property {
        final Field field;
        private final Method getter;
        private final Method setter;

        Property(Class<?> type, Field field) {
            this.field = field;
            field.setAccessible(true);
            this.getter = accessor(type, "realmGet$" + field.getName());
            this.setter = accessor(type, "realmSet$" + field.getName(), field.getType());
        }

        private static Method accessor(Class<?> type, String name, Class<?>... parameters) {
            try {
                return type.getMethod(name, parameters);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        Object get(Object object) {
            try {
                return getter != null ? getter.invoke(object) : field.get(object);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + field, e);
            }
        }

        void set(Object object, Object value) {
            if (value == null && field.getType().isPrimitive()) {
                return;
            }
            try {
                if (setter != null) {
                    setter.invoke(object, value);
                } else {
                    field.set(object, value);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot write " + field, e);
            }
        }
    }
}
