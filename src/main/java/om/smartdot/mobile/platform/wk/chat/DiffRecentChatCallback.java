/*
 * Tells the quick adapter's diff which recent-chat conversations are the same row and whether a
 * row's displayed content changed, so an update rebinds only the rows that differ.
 */
package om.smartdot.mobile.platform.wk.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 判断会话列表是否需要更新条目布局
 */
public class DiffRecentChatCallback extends BaseQuickDiffCallback<Conversation> {
    public DiffRecentChatCallback(@Nullable List<Conversation> data) {
        super(data);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull Conversation oldItem, @NonNull Conversation newItem) {
        // A row is identified by target id alone, so a conversation keeps its row as long as that
        // id matches.
        return oldItem.getTargetId().equals(newItem.getTargetId());
    }

    @Override
    protected boolean areContentsTheSame(@NonNull Conversation oldItem, @NonNull Conversation newItem) {
        return oldItem.getConversationTitle().equals(newItem.getConversationTitle())
                && oldItem.getSentTime() == newItem.getSentTime()
                && oldItem.getUnreadMessageCount() == newItem.getUnreadMessageCount()
                && oldItem.getLatestMessage().equals(newItem.getLatestMessage());
    }
}
