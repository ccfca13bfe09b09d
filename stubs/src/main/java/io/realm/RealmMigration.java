/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

/** Brings a file's schema from the version stored in it to the configuration's; run when a file is opened. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
