/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
