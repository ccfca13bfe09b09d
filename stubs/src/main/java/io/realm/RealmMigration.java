/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
