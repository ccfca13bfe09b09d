/*
 * Realm-persisted user profile keyed by a string id, holding a display name, a portrait and a
 * version number; it only stores and returns values.
 */
package om.smartdot.mobile.platform.wk.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject{

    private String userPortrait;

    private String name;

    /**
     * Boxed Long, so the stored version may be null where none has been set.
     */
    private Long version;

    @PrimaryKey
    private String id;

    public User() {
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
