/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm.internal;

/** The type of generated managed copies; the stand-in keeps managed objects as the entities themselves, so none is one. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
