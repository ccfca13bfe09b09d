/*
 * Upgrades the stored Realm schema one version at a time, from 0 up to 5, through the editable
 * dynamic schema. Each step runs only when oldVersion equals its starting version and then
 * increments it, so the next step's check passes within the same call. The steps add the
 * RemotePubServie table, an avatarNum field on Group (creating Group if it is missing), the
 * FileRange table, and three string fields on FileRange. Before creating a table or field, the
 * code checks whether it already exists, so steps do not redo work already present.
 */
package om.smartdot.mobile.platform.wk.chat;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class CustomMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();
        //版本0->1
        if (oldVersion == 0 && newVersion >= 1) {
            // The 0→1 step changes nothing in the schema and only advances the counter. For
            // example, with old 0 and new 5 the counter goes 0→1→2→3→4 and every block below runs
            // in order.
            oldVersion++;
        }
        //版本1->2
        if (oldVersion == 1 && newVersion >= 2) {
            // The table is created only when both checks agree it is absent, so an existing
            // RemotePubServie table is left as it is.
            if (!schema.contains("RemotePubServie") && schema.get("RemotePubServie") == null) {
                RealmObjectSchema mIM_PubServie_Schema = schema.create("RemotePubServie");
                mIM_PubServie_Schema
                        .addField("messageId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("uid", String.class)
                        .addField("msg_schedule_type", String.class)
                        .addField("msg_schedule", String.class)
                        .addField("service_no_id", String.class)
                        .addField("service_no_name", String.class)
                        .addField("extra", String.class);
            }
            // Advancing to 2 lets the Group step run next in the same call.
            oldVersion++;
        }
        //版本2->3  新增字段avatarNum
        if (oldVersion == 2 && newVersion >= 3) {
            // The schema object is fetched before the contains check; a null result sends control
            // to the else branch, which builds the whole table.
            RealmObjectSchema groupSchema = schema.get("Group");
            if (schema.contains("Group") && groupSchema != null) {
                //表Group存在
                if (!groupSchema.hasField("avatarNum")) {
                    groupSchema.addField("avatarNum", int.class);
                }
            } else {
                //表Group不存在
                RealmObjectSchema grouInfo= schema.create("Group");
                if (!grouInfo.hasField("groupId")) {
                    grouInfo.addField("groupId", String.class, FieldAttribute.PRIMARY_KEY);
                }
                if (!grouInfo.hasField("groupName")) {
                    grouInfo.addField("groupName", String.class);
                }
                if (!grouInfo.hasField("version")) {
                    grouInfo.addField("version", Long.class);
                }
                if (!grouInfo.hasField("avatarNum")) {
                    grouInfo.addField("avatarNum", int.class);
                }
            }
            oldVersion++;
        }
        //版本3->4  新增表FileRange
        if (oldVersion == 3 && newVersion >= 4) {
            // Same double guard as the RemotePubServie step, so an existing FileRange table is not
            // recreated.
            if (!schema.contains("FileRange") && schema.get("FileRange") == null) {
                RealmObjectSchema FileRange = schema.create("FileRange");
                FileRange
                        .addField("url", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("isFinish", String.class)
                        .addField("downState", String.class)
                        .addField("fileName", String.class)
                        .addField("suffix", String.class)
                        .addField("totalLength", int.class)
                        .addField("currentLength", int.class)
                        .addField("time", long.class)
                        .addField("fmid", String.class)
                        .addField("header", String.class)
                        .addField("extraString", String.class)
                        .addField("extraLong", long.class);
            }
            // Advancing to 4 allows the final FileRange step to run within this same migrate call.
            oldVersion++;
        }
        //版本4->5  FileRange新增字段source、localPath、chatType
        if (oldVersion == 4 && newVersion >= 5) {
            // If FileRange exists, only the three missing fields are added. Otherwise the full
            // table is created, so both paths end with the same columns.
            RealmObjectSchema FileRangeSchema = schema.get("FileRange");
            if (schema.contains("FileRange") && FileRangeSchema != null) {
                //表FileRange存在
                if (!FileRangeSchema.hasField("source")) {
                    FileRangeSchema.addField("source", String.class);
                }
                if (!FileRangeSchema.hasField("localPath")) {
                    FileRangeSchema.addField("localPath", String.class);
                }
                if (!FileRangeSchema.hasField("chatType")) {
                    FileRangeSchema.addField("chatType", String.class);
                }
            } else {
                //表FileRange不存在
                RealmObjectSchema FileRange = schema.create("FileRange");
                FileRange
                        .addField("url", String.class, FieldAttribute.PRIMARY_KEY)
                        .addField("isFinish", String.class)
                        .addField("downState", String.class)
                        .addField("fileName", String.class)
                        .addField("suffix", String.class)
                        .addField("totalLength", int.class)
                        .addField("currentLength", int.class)
                        .addField("time", long.class)
                        .addField("fmid", String.class)
                        .addField("header", String.class)
                        .addField("extraString", String.class)
                        .addField("extraLong", long.class);
                if (!FileRange.hasField("source")) {
                    FileRange.addField("source", String.class);
                }
                if (!FileRange.hasField("localPath")) {
                    FileRange.addField("localPath", String.class);
                }
                if (!FileRange.hasField("chatType")) {
                    FileRange.addField("chatType", String.class);
                }
            }
        }
    }

    /**
     * Equality is by class alone, so any two CustomMigration instances compare equal and
     * configurations built with separate instances match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        return this.getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        // Returns the class hash so it agrees with equals: every instance has the same hash code.
        return this.getClass().hashCode();
    }
}
