/*
 * Reacts to a choice in a single message's long-press popup menu. The clicked index is looked up
 * in the same label list that fed the menu. Only the "删除" entry acts, asking the adapter's
 * presenter to delete this message; other labels do nothing.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;

import io.rong.imlib.model.Message;

import java.util.List;

import om.smartdot.mobile.platform.wk.base.PopupList;

class ChatAadpterDeletePopupListener implements PopupList.PopupListListener {
    final ChatAadpter adapter;
    final List<String> popupMenuItemList;
    final Message message;

    ChatAadpterDeletePopupListener(final ChatAadpter adapter, final List<String> popupMenuItemList, final Message message) {
        this.adapter = adapter;
        this.popupMenuItemList = popupMenuItemList;
        this.message = message;
    }
    @Override
    public void onPopupListClick(final View contextView, final int contextPosition, final int position) {
        final String text = popupMenuItemList.get(position);
        if ("删除".equals(text)) {
            adapter.chatPresenter.deleteMessage(message);
        }
    }
    
    @Override
    public boolean showPopupList(final View v, final View contextView, final int contextPosition) {
        // Returning true lets the popup open for every item it is attached to.
        return true;
    }
}
