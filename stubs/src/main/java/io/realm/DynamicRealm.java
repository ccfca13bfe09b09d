/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
