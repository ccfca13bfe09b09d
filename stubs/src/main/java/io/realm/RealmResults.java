/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The objects a query found, in the order they were stored. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        this.realm = realm;
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Ascending by the field; nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName) {
        realm.checkOpen();
        RealmStore.Property property = realm.store.property(clazz, fieldName);
        List<E> sorted = new ArrayList<>(objects);
        sorted.sort(Comparator.comparing(object -> (Comparable) property.get(object), Comparator.nullsFirst(Comparator.naturalOrder())));
        return new RealmResults<>(realm, clazz, sorted);
    }
}
