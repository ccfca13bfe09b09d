/*
 * Tracks @-mentions typed into chat inputs, with one record per conversation keyed by type name
 * and target id. Each inserted "@name " becomes a block that holds a user id and its character
 * range. onTextEdit keeps the ranges in step with edits and drops any block an edit touches, and
 * onDeleteClick removes a whole block on backspace. onSendButtonClick turns the blocks into a
 * MentionedInfo. createInstance must run before any other call for a conversation, because every
 * other method ignores unknown keys. Members picked on the selection page go to the most recently
 * created conversation.
 */
package om.smartdot.mobile.platform.wk.chat.mention;

import android.text.Editable;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;

import io.realm.Realm;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;

/**
 * 群聊输入框里的 @：输入 "@" 打开选人页，选中后插入 "@姓名 "；每段 "@姓名 " 记为一块，
 * 文字改动时块跟着移动，改到块内的块作废；在块末尾删除时整块删掉；发送时把各块的用户号做成 MentionedInfo
 * （"-1" 表示 @全部成员，由发送方改成 ALL）。每个群会话一个实例，当前输入的是最后创建的那个
 */
public class RongMentionManager {
    private static RongMentionManager instance;
    /**
     * A second createInstance for the same conversation replaces its record and loses its blocks.
     */
    private final Map<String, Instance> instances = new HashMap<>();
    /**
     * The most recently created conversation, used by the selection-page callback and by send. It
     * is cleared only when that conversation is destroyed.
     */
    private String currentKey;

    private static class Block {
        String userId;
        /**
         * Start is inclusive and end exclusive; together they cover the '@', the name and the
         * trailing space.
         */
        int start;
        int end;

        Block(String userId, int start, int end) {
            this.userId = userId;
            this.start = start;
            this.end = end;
        }
    }

    private static class Instance {
        final Conversation.ConversationType type;
        final String targetId;
        final EditText editText;
        final List<Block> blocks = new ArrayList<>();

        Instance(Conversation.ConversationType type, String targetId, EditText editText) {
            this.type = type;
            this.targetId = targetId;
            this.editText = editText;
        }
    }

    public static synchronized RongMentionManager getInstance() {
        if (instance == null) {
            instance = new RongMentionManager();
        }
        return instance;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    public void createInstance(Conversation.ConversationType type, String targetId, EditText editText) {
        currentKey = key(type, targetId);
        instances.put(currentKey, new Instance(type, targetId, editText));
    }

    public void destroyInstance(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        instances.remove(key);
        if (key.equals(currentKey)) {
            currentKey = null;
        }
    }

    /** 输入框文字变了：start 处插入 count 个字（count 为负时是删除）；只输入了一个 "@" 时打开选人页 */
    public void onTextEdit(Conversation.ConversationType type, String targetId, int start, int count, String text) {
        Instance current = instances.get(key(type, targetId));
        if (current == null) {
            return;
        }
        // 删除时 start 是删除段的末尾，删除段为 [start + count, start)
        int editStart = count < 0 ? start + count : start;
        int editEnd = start;
        Iterator<Block> iterator = current.blocks.iterator();
        while (iterator.hasNext()) {
            Block block = iterator.next();
            // Blocks at or after the edit's end shift by count, blocks that overlap the edit are
            // dropped, and blocks wholly before it stay. Example: for block [5,12), two characters
            // typed at 3 give [7,14), while deleting [7,10) (start 10, count -3) drops the block.
            // Typing right at a block's end leaves it intact.
            if (editEnd <= block.start) {
                block.start += count;
                block.end += count;
            } else if (editStart < block.end) {
                iterator.remove();
            }
        }
        // Only a single typed '@' opens the selection page, so pasted text that contains '@' does
        // not. text is the content after the edit.
        if (count == 1 && "@".equals(text.substring(start, start + 1))) {
            ARouter.getInstance().build("/chat/GroupMentionActivity")
                    .withString(Constans.TARGRT_TYPE, Constans.CHAT_GROUP)
                    .withString(Constans.TARGET_ID, targetId)
                    .navigation();
        }
    }

    /** 选人页选中了一个人 */
    public void mentionMember(UserInfo userInfo) {
        // Goes to the most recently created conversation, since this overload is given no
        // conversation.
        Instance current = currentKey == null ? null : instances.get(currentKey);
        if (current != null && userInfo != null) {
            insert(current, userInfo.getUserId(), userInfo.getName());
        }
    }

    /** 长按群成员头像 @ 他 */
    public void mentionMember(Conversation.ConversationType type, String targetId, String userId) {
        Instance current = instances.get(key(type, targetId));
        if (current != null) {
            // The name is read from the local Realm store, and unlike the other overload this one
            // does not depend on currentKey.
            insert(current, userId, ChatRealmUtil.getUserName(userId, Realm.getDefaultInstance()));
        }
    }

    private void insert(Instance current, String userId, String name) {
        EditText editText = current.editText;
        Editable text = editText.getText();
        int cursor = Math.max(editText.getSelectionStart(), 0);
        // An '@' just before the cursor, as typed to open the selection page, is reused so the
        // name does not get a second one. Example: "hi @" with the cursor at 4 and name "Ann"
        // becomes "hi @Ann " with block [3,8) and the cursor at 8. With no '@' and the cursor at
        // 0, it inserts "@Ann " with block [0,5).
        boolean typedAt = cursor > 0 && text.charAt(cursor - 1) == '@';
        String insertion = (typedAt ? "" : "@") + name + " ";
        text.insert(cursor, insertion);
        // The block is recorded after the insert, so an edit callback fired by the insert itself
        // cannot shift or drop it.
        current.blocks.add(new Block(userId, typedAt ? cursor - 1 : cursor, cursor + insertion.length()));
        editText.setSelection(Math.min(cursor + insertion.length(), editText.length()));
    }

    /** 退格键：光标正在某块末尾时删掉整块 */
    public void onDeleteClick(Conversation.ConversationType type, String targetId, EditText editText, int cursor) {
        Instance current = instances.get(key(type, targetId));
        if (current == null) {
            return;
        }
        for (Block block : current.blocks) {
            // Only a block that ends exactly at the cursor is removed, and the first such block
            // wins.
            if (block.end == cursor) {
                current.blocks.remove(block);
                editText.getText().delete(block.start, block.end - 1);
                // Returning right after the list removal means the for-each loop never advances
                // over the modified list.
                return;
            }
        }
    }

    /** 发送：当前输入里 @ 到的人，没有时为 null；发送后清空 */
    public MentionedInfo onSendButtonClick() {
        Instance current = currentKey == null ? null : instances.get(currentKey);
        if (current == null || current.blocks.isEmpty()) {
            return null;
        }
        List<String> userIds = new ArrayList<>();
        for (Block block : current.blocks) {
            // Duplicates keep their first position: blocks for u1, u2, u1 give [u1, u2].
            if (!userIds.contains(block.userId)) {
                userIds.add(block.userId);
            }
        }
        // Blocks are cleared here, so a second call for the same message returns null.
        current.blocks.clear();
        // Always a partial mention.
        return new MentionedInfo(MentionedInfo.MentionedType.PART, userIds, null);
    }
}
