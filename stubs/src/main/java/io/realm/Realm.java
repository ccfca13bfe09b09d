/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One open instance of a Realm file. The instances of one file share its objects (RealmStore); writes happen in a
 * write transaction, which one thread at a time holds, and a commit writes the file.
 */
public class Realm implements Closeable {
    private static File directory;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized File directory() {
        if (directory == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return directory;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Each call opens a new instance on the file's shared store, from any thread. Realm returns a
     * cached, reference-counted instance per thread and confines each instance to the thread that
     * opened it, which this stub never checks.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(RealmStore.open(configuration));
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            store.save();
        } finally {
            inTransaction = false;
            store.unlock();
        }
    }

    /** Runs the transaction and commits it; if it throws, nothing of it is kept. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancel();
            throw e;
        }
        commitTransaction();
    }

    /**
     * Realm offers this as the public cancelTransaction, which this stub lacks, so a throwing
     * executeTransaction and close are the only ways to drop a transaction.
     */
    private void cancel() {
        try {
            store.reload();
        } finally {
            inTransaction = false;
            store.unlock();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return store.upsert(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkInTransaction();
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(store.upsert(object));
        }
        return managed;
    }

    public void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        store.upsert(object);
    }

    /** A copy that no Realm manages, still usable after close. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        if (object.store != store) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return store.copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    /** Gives up this instance; an unfinished transaction is dropped. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            cancel();
        }
        closed = true;
        store.release();
    }

    public boolean isClosed() {
        return closed;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}
