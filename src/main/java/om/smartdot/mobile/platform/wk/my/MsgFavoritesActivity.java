/*
 * Lists the user's favorited chat messages in pages of ten, loaded through MsgFavoritesPresenter,
 * which reports back through getMsgFavortieSuccess, getMsgFavortiesError and deleteMsgSuccess.
 * Load type "0" is a first load or pull-to-refresh that replaces the rows, and "1" is a load-more
 * that appends them; page is advanced before a load-more and rolled back if it fails. A tap opens
 * a viewer chosen by message type. A long press highlights the row and shows a popup at the last
 * touch point, whose delete button asks the presenter to remove that favorite.
 */
package om.smartdot.mobile.platform.wk.my;

import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.model.FavoriteContentInfo;
import om.smartdot.mobile.platform.wk.model.FavoriteInfo;
import om.smartdot.mobile.platform.wk.model.FavoriteInfoList;
import om.smartdot.mobile.platform.wk.model.MsgFavortiesEntity;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

@Route(path = "/mine/MsgFavoritesActivity")
public class MsgFavoritesActivity extends BaseActivity<MsgFavoritesPresenter> implements MsgFavoritesView {
    @BindView(R.id.tl_bar_l)
    TitleBar titleBar;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smart_refresh;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private MsgFavoritesAdapter adpter;
    LinearLayoutManager layoutManager;
    private List<MsgFavortiesEntity> list;
    /**
     * Zero-based page index sent to the presenter; onRefresh resets it to 0.
     */
    private int page = 0;
    /**
     * Page size; a load-more that returns fewer rows than this is taken as the last page.
     */
    private int pageCount = 10;
    /**
     * Last touch point inside the list, recorded by the item-touch listener and used to place the
     * long-press popup.
     */
    int x, y;

    @Override
    protected MsgFavoritesPresenter createPresenter() {
        return new MsgFavoritesPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_favorites;
    }

    @Override
    public void initData() {
        super.initData();
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
        layoutManager = new LinearLayoutManager(this);
        list = new ArrayList<>();
        recycleView.setLayoutManager(layoutManager);
        adpter = new MsgFavoritesAdapter(0, list, presenter, this);
        recycleView.setAdapter(adpter);
        // The first load asks for page 0 with type "0", the same as a refresh.
        presenter.getMsgFavortiesEntity(smart_refresh, page, pageCount, "0");
        smart_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the request, and getMsgFavortiesError lowers it again if
                // this load fails.
                page++;
                presenter.getMsgFavortiesEntity(smart_refresh, page, pageCount, "1");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                presenter.getMsgFavortiesEntity(smart_refresh, page, pageCount, "0");
            }
        });
        adpter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MsgFavortiesEntity item = (MsgFavortiesEntity) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                FavoriteInfo favoriteInfo = item.t;
                // The content JSON is parsed here for the file and location cases; the common
                // viewer parses it again from favoriteInfo.
                FavoriteContentInfo favoriteContentInfo = GsonUtils.fromJson(favoriteInfo.getFavorite_content(), FavoriteContentInfo.class);

                if (favoriteInfo == null) {
                    return;
                }
                // Message types not listed below do nothing on tap.
                switch (favoriteInfo.getFavorite_msg_type()) {
                    case "RC:TxtMsg":
                    case "RC:ImgMsg":
                    case "RC:VcMsg":
                        // These three extras are what MsgCommonShowActivity needs; without msgType
                        // or favoriteInfo it shows only its title bar.
                        ARouter.getInstance().build("/mine/MsgCommonShowActivity")
                                .withParcelable("favoriteInfo", favoriteInfo)
                                .withString("msgType", favoriteInfo.getFavorite_msg_type())
                                .withString("msg_id", favoriteInfo.getFavorite_msg_id())
                                .navigation();
                        break;
                    case "RC:FileMsg": // 直接打开
                        if (favoriteContentInfo != null) {
                            // The cached copy is named by message id plus the last dot-separated
                            // part of the file name, e.g. "report.v2.pdf" from message 42 gives
                            // 42.pdf; a name with no dot uses the whole name, so "readme" gives
                            // 42.readme.
                            String[] split = favoriteContentInfo.getFileName().split("\\.");
                            String localFilePath = FileUtils.getDirZX("msgFile") + File.separator + favoriteInfo.getFavorite_msg_id() + "." + split[split.length - 1];
                            // Try order: the local path stored in the content, then the cached
                            // copy under msgFile, otherwise MsgFileShowActivity is opened to
                            // handle the file.
                            if (FileUtils.fileIsExists(FileUtils.getRealFilePathFromUri(MsgFavoritesActivity.this, Uri.parse(favoriteContentInfo.getLocalPath() != null ? favoriteContentInfo.getLocalPath() : "")))) {
                                FileUtils.openFile(MsgFavoritesActivity.this, favoriteContentInfo.getLocalPath());
                            } else if (FileUtils.fileIsExists(localFilePath)) {
                                FileUtils.openFile(MsgFavoritesActivity.this, localFilePath);
                            } else {
                                ARouter.getInstance().build("/mine/MsgFileShowActivity")
                                        .withParcelable("favoriteInfo", favoriteInfo)
                                        .withString("msgType", favoriteInfo.getFavorite_msg_type())
                                        .withString("msg_id", favoriteInfo.getFavorite_msg_id())
                                        .navigation();
                            }
                        }
                        break;
                    // Videos always go to the file viewer, with the same three extras.
                    case "RC:SightMsg":
                        ARouter.getInstance().build("/mine/MsgFileShowActivity")
                                .withParcelable("favoriteInfo", favoriteInfo)
                                .withString("msgType", favoriteInfo.getFavorite_msg_type())
                                .withString("msg_id", favoriteInfo.getFavorite_msg_id())
                                .navigation();
                        break;
                    case "RC:LBSMsg":
                        if (favoriteContentInfo != null) {
                            // Coordinates and place name are passed on as the strings stored in
                            // the content.
                            ARouter.getInstance().build("/chat/LocationShowActivity")
                                    .withString("strLat", favoriteContentInfo.getLatitude())
                                    .withString("strLng", favoriteContentInfo.getLongitude())
                                    .withString("strPoi", favoriteContentInfo.getLocationName())
                                    .navigation();
                        }
                        break;
                }
            }
        });
        // Only records where the touch landed; returning false lets the event go on to the items,
        // so taps and long presses still reach the adapter.
        recycleView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                Log.i("66666666666666666666", "onInterceptTouchEvent: ------------------");
                x = (int) e.getX();//根据本次事件获得x坐标
                y = (int) e.getY();//根据本次事件获得y坐标
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                Log.i("66666666666666666666", "onTouchEvent: ------------------");
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        adpter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                View viewItem = view.findViewById(R.id.ll_item_favorties_x);
                MsgFavortiesEntity item = (MsgFavortiesEntity) adapter.getItem(position);
                FavoriteInfo favoriteInfo = item.t;
                // The highlight stays until the popup is dismissed, when the dismiss listener sets
                // the row back to the normal color.
                viewItem.setBackgroundColor(ColorUtils.getColor(R.color.bg_itemSelectedWhlite_l));
                QuickPopup popup = QuickPopupBuilder.with(context)
                        .contentView(R.layout.pop_favorite_x)
                        .config(new QuickPopupConfig()
                                .gravity(Gravity.CENTER_HORIZONTAL)
                                .backgroundColor(Color.TRANSPARENT)
                                .withClick(R.id.tv_delete_x, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the position captured at long-press time;
                                        // deleteMsgSuccess later removes the row at the position
                                        // it is given.
                                        presenter.deleteMsg(favoriteInfo.getFavorite_id(), position);
                                    }
                                }, true))
                        .build();
                // Placed at the coordinates saved by onInterceptTouchEvent for this touch.
                popup.showPopupWindow(x, y);
                popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        viewItem.setBackgroundColor(ColorUtils.getColor(R.color.colorWhlite_l));
                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    public void getMsgFavortieSuccess(FavoriteInfoList favoriteInfoList, String loadType) {
        // The spinner is stopped first, so it ends even when the page is empty.
        endFreshOrLoad(loadType);
        // An empty or missing page turns off load-more (with a toast) only for a load-more, then
        // sets the empty view in both cases.
        if (favoriteInfoList == null || favoriteInfoList.getFavoriteMsgs() == null || favoriteInfoList.getFavoriteMsgs().size() <= 0) {
            if ("1".equals(loadType)) {
                smart_refresh.setEnableLoadMore(false);
                ToastUtil.showToast("暂无更多收藏数据");
            }
            dealEmpty();
            return;
        }
        if ("0".equals(loadType)) {
            // A refresh replaces every row; onRefresh has already set page back to 0.
            adpter.replaceData(dealFavoriteInfoList(favoriteInfoList.getFavoriteMsgs()));
        } else {
            // A short page, e.g. 7 rows with pageCount 10, means the end is reached, so load-more
            // is disabled; a full page keeps it on.
            if (favoriteInfoList.getFavoriteMsgs().size() < pageCount) {
                smart_refresh.setEnableLoadMore(false);
                ToastUtil.showToast("暂无更多收藏数据");
            } else {
                smart_refresh.setEnableLoadMore(true);
            }
            adpter.addData(dealFavoriteInfoList(favoriteInfoList.getFavoriteMsgs()));
        }
    }

    private void dealEmpty() {
        // The view is inflated without a parent and handed to the adapter as its empty view.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_recent_messge_icon_x, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty_recent_message)).setText("暂未收藏消息");
        adpter.setEmptyView(emptyView);
    }

    @Override
    public void getMsgFavortiesError(String loadType) {
        endFreshOrLoad(loadType);
        if ("1".equals(loadType)) {
            // Undoes the increment from onLoadMore, so the next try asks for the same page again.
            page--;
        }
    }

    @Override
    public void deleteMsgSuccess(int position) {
        // A position of -1 removes no row, but the empty check below still runs.
        if (position != -1) {
            adpter.remove(position);
        }
        if (adpter.getData().size() == 0) {
            dealEmpty();
        }
    }

    private void endFreshOrLoad(String loadType) {
        if ("1".equals(loadType)) {
            smart_refresh.finishLoadMore();
        } else {
            smart_refresh.finishRefresh();
            // A refresh turns load-more back on, since an earlier last-page result may have turned
            // it off.
            smart_refresh.setEnableLoadMore(true);
        }
    }

    /**
     * Wraps each FavoriteInfo with the row type from getItemType, keeping the input order.
     */
    private List<MsgFavortiesEntity> dealFavoriteInfoList(List<FavoriteInfo> favoriteInfoList) {
        List<MsgFavortiesEntity> entities = new ArrayList<>();
        for (int i = 0; i < favoriteInfoList.size(); i++) {
            entities.add(new MsgFavortiesEntity(getItemType(favoriteInfoList.get(i).getFavorite_msg_type()), favoriteInfoList.get(i)));
        }
        return entities;
    }

    /**
     * Maps a message type string to a row type; null or unlisted types give MSG_UNKONWN.
     */
    private int getItemType(String msgType) {
        if ("RC:TxtMsg".equals(msgType)) {
            return MsgFavortiesEntity.MSG_TEXT;
        } else if ("RC:ImgMsg".equals(msgType)) {
            return MsgFavortiesEntity.MSG_IMAGE;
        } else if ("RC:VcMsg".equals(msgType)) {
            return MsgFavortiesEntity.MSG_VOICE;
        } else if ("RC:FileMsg".equals(msgType)) {
            return MsgFavortiesEntity.MSG_FILE;
        } else if ("RC:SightMsg".equals(msgType)) {
            return MsgFavortiesEntity.MSG_VIDEO;
        } else if ("RC:LBSMsg".equals(msgType)) {
            return MsgFavortiesEntity.MSG_LOCATION;
        } else {
            return MsgFavortiesEntity.MSG_UNKONWN;
        }
    }

}
