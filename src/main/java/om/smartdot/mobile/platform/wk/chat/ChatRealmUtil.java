/*
 * Static helpers that read and write User, Group, UserEntry and ContactEntry rows in Realm for the
 * chat screens. Nearly every method closes the Realm it is given before returning, so the caller
 * gives up that instance; ChatSettingActivity passes a fresh Realm.getDefaultInstance() to each
 * call. Person lookups are keyed by "id" on User and by "mMId" on UserEntry and ContactEntry, and
 * they fall back across those tables. Values are pulled out of managed objects before the close,
 * or detached with copyFromRealm, because managed objects are unusable once their Realm is closed.
 */
package om.smartdot.mobile.platform.wk.chat;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import om.smartdot.mobile.platform.wk.address.entry.ContactEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.model.Group;
import om.smartdot.mobile.platform.wk.model.User;

public class ChatRealmUtil {

    // 存用户
    public static void savaUser(User user, Realm realm) {

        // copyToRealmOrUpdate must run inside a write transaction. It replaces any stored User
        // that has the same primary key instead of adding a duplicate.
        realm.beginTransaction();

        realm.copyToRealmOrUpdate(user);

        realm.commitTransaction();

        realm.close();

    }

    // 存群
    public static void saveGroup(Group group, Realm realm) {

        realm.beginTransaction();

        // insertOrUpdate writes the Group without handing back a managed copy. Nothing is
        // returned, so that is all this method needs.
        realm.insertOrUpdate(group);

        realm.commitTransaction();

        realm.close();

    }

    // 查询所有群
    public static List<Group> queryAllGroup() {

        Realm realm = Realm.getDefaultInstance();
        RealmResults<Group> groups = realm.where(Group.class).findAll();
        // copyFromRealm detaches the results, so callers get plain objects rather than live
        // results tied to this Realm.
        List<Group> groups1 = realm.copyFromRealm(groups);
        realm.close();
        return groups1;

    }

    //根据userId获取用户名称
    public static String getUserName(String userId, Realm realm) {
        // An empty string is returned when none of the three tables has the id, or when reading
        // the contact's name throws.
        String userName = "";
        // Lookup order is User by id, then UserEntry by mMId, then ContactEntry by mMId, and the
        // first hit wins. For example, an id present in both User and ContactEntry yields the
        // User's name.
        User user = realm.where(User.class).equalTo("id", userId).findFirst();
        if (user != null) {
            userName = user.getName();
        }else {
            UserEntry user1 = realm.where(UserEntry.class).equalTo("mMId", userId).findFirst();
            if (user1==null){
                ContactEntry entry = realm.where(ContactEntry.class).equalTo("mMId", userId).findFirst();
                if(entry!=null) {
                    try {
                        userName = entry.getTrueName();
                    } catch (Exception e) {
                        userName = "";
                    }
                }else {
                    userName = "";
                }

            }else{
                userName = user1.getTrueName();
            }

        }
        // userName is already a plain String here, so closing the Realm does not invalidate the
        // value being returned.
        realm.close();
        return userName;
    }

    public static void updateUser(String userId, String userName, Realm realm) {

        // The User row must already exist; this method only renames it and never creates one.
        User user = realm.where(User.class).equalTo("id", userId).findFirst();
        realm.beginTransaction();
        user.setName(userName);
        realm.commitTransaction();

        realm.close();

    }

    public static Long getAvatarVersion(String userId, Realm realm) {

        Long version = 0L;

        // The UserEntry and ContactEntry tables are consulted only when no User row matches, and
        // UserEntry.upVersion takes priority over ContactEntry.
        User user = realm.where(User.class).equalTo("id", userId).findFirst();
        if (user != null) {
            version = user.getVersion();
        } else {
            UserEntry userEntry = realm.where(UserEntry.class).equalTo("mMId", userId).findFirst();
            if (userEntry != null) {
                version = userEntry.getUpVersion();
            }else {
                ContactEntry contactEntry = realm.where(ContactEntry.class).equalTo("mMId", userId).findFirst();
                if (contactEntry != null) {
                    version = contactEntry.getUpVersion();
                }
            }
        }
        realm.close();
        return version;

    }

    public static void updateUserAvatar(String userId, String userName, Long avatarVersion, Realm realm) {


        // 要更新的值要比数据里面的大才执行
        Long avatarLastVersion = getAvatarLastVersion(userId, Realm.getDefaultInstance());
        if (avatarVersion > avatarLastVersion) {

            // An existing User only has its version raised; its name is left as it is.
            User user = realm.where(User.class).equalTo("id", userId).findFirst();
            if (user != null) {
                realm.beginTransaction();
                user.setVersion(avatarVersion);
                realm.commitTransaction();
            } else {

                // No User row exists yet, so one is created from the arguments with an empty
                // portrait.
                User user1 = new User();
                user1.setId(userId);
                user1.setName(userName);
                user1.setVersion(avatarVersion);
                user1.setUserPortrait("");
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(user1);
                realm.commitTransaction();

            }

        }
        realm.close();


    }

    /**
     * Returns the largest version among the rows that exist, where User contributes version and
     * UserEntry and ContactEntry contribute upVersion; it returns 0 when none exist. Example: no
     * User, UserEntry at 4 and ContactEntry at 7 gives 7.
     */
    public static Long getAvatarLastVersion(String userId, Realm realm) {

        Long version = 0L;

        Long version1 = 0L;

        Long version2 = 0L;

        Long lastVersion = 0L;

        // If a lookup or read throws, the Realm is still closed and the value set so far is
        // returned, which is 0 if nothing was assigned yet.
        try {

            User user = realm.where(User.class).equalTo("id", userId).findFirst();

            UserEntry userEntry = realm.where(UserEntry.class).equalTo("mMId", userId).findFirst();

            ContactEntry contactEntry = realm.where(ContactEntry.class).equalTo("mMId", userId).findFirst();

            if (user != null && userEntry != null && contactEntry != null) {

                version = user.getVersion();

                version1 = userEntry.getUpVersion();

                version2 = contactEntry.getUpVersion();

                if (version > version1) {

                    lastVersion = version;
                } else {

                    lastVersion = version1;
                }

                // The empty branch keeps lastVersion when it is strictly larger. On a tie version2
                // is taken, which is the same number.
                if (lastVersion > version2) {
                } else {

                    lastVersion = version2;
                }

            } else if (user == null && userEntry == null && contactEntry == null) {

                lastVersion = 0L;
            } else if (user == null && userEntry == null && contactEntry != null) {

                lastVersion = contactEntry.getUpVersion();
            } else if (user == null && userEntry != null && contactEntry == null) {

                lastVersion = userEntry.getUpVersion();
            } else if (user == null && userEntry != null && contactEntry != null) {

                version1 = userEntry.getUpVersion();

                version2 = contactEntry.getUpVersion();

                if (version1 > version2) {

                    lastVersion = version1;
                } else {

                    lastVersion = version2;
                }

            } else if (user != null && userEntry != null && contactEntry == null) {
                version = user.getVersion();

                version1 = userEntry.getUpVersion();

                if (version > version1) {

                    lastVersion = version;
                } else {

                    lastVersion = version1;
                }
            } else if (user != null && userEntry == null && contactEntry != null) {

                version = user.getVersion();

                version2 = contactEntry.getUpVersion();

                if (version > version2) {

                    lastVersion = version;
                } else {

                    lastVersion = version2;
                }
            } else if (user != null && userEntry == null && contactEntry == null) {
                lastVersion = user.getVersion();
            }

            // Closing happens on both the normal path and the exception path, so the caller's
            // Realm is always released here.
            realm.close();

        } catch (Exception e) {

            realm.close();
        }


        return lastVersion;
    }

    public static String getGroupName(String groupId, Realm realm) {

        // An empty string is returned when no Group has this groupId.
        String groupName = "";

        Group group = realm.where(Group.class).equalTo("groupId", groupId).findFirst();
        if (group != null) {
            groupName = group.getGroupName();
        }
        realm.close();
        return groupName;
    }

    // 更改群名称
    public static void updateGroupName(String groupId, String groupName, Realm realm) {

        // A missing group makes this a no-op, but the Realm is still closed.
        Group group = realm.where(Group.class).equalTo("groupId", groupId).findFirst();
        if (group != null) {
            realm.beginTransaction();
            group.setGroupName(groupName);
            realm.commitTransaction();
        }

        realm.close();

    }

    /**
     * The count is written to the Group's version field, so getGroupNum and getGroupVersion both
     * read back this same value.
     */
    public static void updateGroupNum(String groupId, long groupNum, Realm realm) {

        Group group = realm.where(Group.class).equalTo("groupId", groupId).findFirst();
        if (group != null) {
            realm.beginTransaction();
            group.setVersion(groupNum);
            realm.commitTransaction();
        }

        realm.close();

    }

    /**
     * Does nothing when the group is missing, yet still closes the Realm.
     */
    public static void updateGroupAvatarNum(String groupId, int avatarNum, Realm realm) {

        Group group = realm.where(Group.class).equalTo("groupId", groupId).findFirst();
        if (group != null) {
            realm.beginTransaction();
            group.setAvatarNum(avatarNum);
            realm.commitTransaction();
        }

        realm.close();

    }

    public static int getGroupAvatarNum(String groupId, Realm realm) {

        int avatarNum = 0;
        Group group = realm.where(Group.class).equalTo("groupId", groupId).findFirst();
        if (group != null) {
            avatarNum = group.getAvatarNum();
        }

        realm.close();
        return avatarNum;
    }

    /**
     * The group is copied out of Realm so it survives the close. The result is null when no group
     * matches.
     */
    public static Group getGroup(String groupId, Realm realm) {

        Group group1 = null;
        Group group = realm.where(Group.class).equalTo("groupId", groupId).findFirst();
        if (group != null) {
            group1 = realm.copyFromRealm(group);
        }
        realm.close();
        return group1;

    }


    /**
     * Reads the same version field as getGroupVersion and also defaults to 0 when the group is
     * absent.
     */
    public static Long getGroupNum(String groupId, Realm realm) {
        Long groupNum = 0L;
        Group group = realm.where(Group.class).equalTo("groupId", groupId).findFirst();
        if (group != null) {
            groupNum = group.getVersion().longValue();
        }

        realm.close();
        return groupNum;

    }

    public static Long getGroupVersion(String GroupId, Realm realm) {

        Long groupVersion = 0L;


        Group group = realm.where(Group.class).equalTo("groupId", GroupId).findFirst();
        if (group != null) {
            groupVersion = group.getVersion();
        }

        realm.close();
        return groupVersion;
    }

}
