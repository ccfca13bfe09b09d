/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/** Conditions on the stored objects of one class; each condition adds to this query. */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        realm.store.table(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        RealmStore.Property property = realm.store.property(clazz, fieldName);
        conditions.add(object -> same(property.get(object), value));
        return this;
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return Objects.equals(stored, value);
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        // The list is fixed when findAll runs, unlike Realm, whose RealmResults are live and take
        // in later writes to the file.
        return new RealmResults<>(realm, clazz, realm.store.find(clazz, conditions));
    }

    public E findFirst() {
        realm.checkOpen();
        List<E> found = realm.store.find(clazz, conditions);
        return found.isEmpty() ? null : found.get(0);
    }
}
