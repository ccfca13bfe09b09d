/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

/** What a RealmMigration gets: the schema of the file being migrated, which it may edit. */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
