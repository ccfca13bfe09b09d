/*
 * Callbacks a chat screen implements to receive results. They cover single message refreshes,
 * paged message loads, receipt and burn toggles, drafts, nicknames, stickers, GIF paths,
 * favourites, the title with a member count, a person's profile, and public-service info.
 */
package om.smartdot.mobile.platform.wk.chat;

import java.util.List;

import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.chat.emoji.StickerResult;
import om.smartdot.mobile.platform.wk.model.JoinFavoriteInfo;
import om.smartdot.mobile.platform.wk.model.PublicServiceInfo;
import om.smartdot.mobile.platform.wk.model.SectionMultipleItemChat;

public interface ChatView extends BaseView {
    void refresh(SectionMultipleItemChat sectionMultipleItemChat);
    /**
     * Delivers a batch of messages with three flags for a pull-to-refresh load, for whether more
     * messages remain, and for whether to scroll to the last item.
     */
    void getMessagesSuccess(List<SectionMultipleItemChat> multipleItemList, boolean isPullRefresh, boolean hasMore,boolean isScrollLast);

    void getMessagesFail();
    void refreshReceipt(boolean receipt);

    void getDraftSuccess(String msg);

    void getNickName(String nickName);

    void getStickerSuccess(StickerResult stickerResult);

    void getStickerError();

    void refreshBurn(boolean enable);

    /**
     * Passes the conversation name together with a user count, so the title can show both.
     */
    void refreshTitle(String targetName, int userNum);

    void getGifPathSuccess(String path, String originUrl);

    void setFavoriteSuccess(JoinFavoriteInfo joinFavoriteInfo);

    void jumpPersonInfo(UserEntry userEntry);

    void getPublicServiceInfoSuccess(PublicServiceInfo publicServiceInfo);
}
