/*
 * Callback the rename presenter uses to report a completed group rename, with the group id and new
 * name.
 */
package om.smartdot.mobile.platform.wk.chat;

import androidx.annotation.NonNull;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface ModifyChatGroupNameView extends BaseView {
    void modifySuccess(@NonNull String group_id,@NonNull String name);
}
