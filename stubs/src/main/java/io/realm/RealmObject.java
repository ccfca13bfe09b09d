/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

/** An entity that Realm stores. A managed one is the stored object itself and knows its file. */
public abstract class RealmObject {
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.delete(this);
    }
}
