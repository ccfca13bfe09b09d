/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** One class of a Realm file: its fields (name and type name) and its primary key. */
public class RealmObjectSchema {
    final String className;
    final Map<String, String> fields = new LinkedHashMap<>();
    String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        boolean key = Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY);
        if (key && primaryKey != null) {
            throw new IllegalStateException("A primary key is already defined in '" + className + "': " + primaryKey);
        }
        fields.put(fieldName, fieldType.getSimpleName());
        if (key) {
            primaryKey = fieldName;
        }
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }
}
