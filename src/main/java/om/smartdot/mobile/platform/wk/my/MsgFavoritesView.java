/*
 * Callbacks through which MsgFavoritesPresenter returns loaded pages, load failures (both tagged
 * with the caller's style) and deleted row positions.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.FavoriteInfoList;

/**
 * Description: <收藏消息 View定义><br>
 */
public interface MsgFavoritesView extends BaseView {

    void getMsgFavortieSuccess(FavoriteInfoList favoriteInfoList, String style);

    void getMsgFavortiesError(String style);

    void deleteMsgSuccess(int position);
}
