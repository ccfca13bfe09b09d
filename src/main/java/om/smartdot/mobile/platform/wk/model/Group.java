/*
 * Realm-stored chat group record keyed by groupId, holding a name, a version number and an avatar
 * count. Its public fields are also wrapped by plain getters and setters.
 */
package om.smartdot.mobile.platform.wk.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Group extends RealmObject{
    /**
     * Realm primary key, so at most one stored Group exists per groupId.
     */
    @PrimaryKey
    public String groupId;

    public String groupName;

    /**
     * Boxed Long, so unlike avatarNum it can hold null when no version is set.
     */
    public Long version;

    public int avatarNum;

    public int getAvatarNum() {
        return avatarNum;
    }

    public void setAvatarNum(int avatarNum) {
        this.avatarNum = avatarNum;
    }

    public Group(String groupId, String groupName, Long version, int avatarNum){
        super();
        this.groupId = groupId;
        this.groupName = groupName;
        this.version = version;
        this.avatarNum = avatarNum;
    }

    /**
     * Realm needs a public no-argument constructor to build the instances it manages.
     */
    public Group() {
        super();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
