/*
 * Lists every public service with subscribe and cancel buttons and reports back whether any
 * subscription changed. initData passes the presenter into the adapter, whose buttons call it; the
 * presenter then reports through modifyPubSerList, which updates that row and sets
 * subscriptionsChanged. Leaving by the title bar's back button or the system back key goes through
 * dealBack, which returns the flag to the caller as the refresh_public_service_list extra.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.model.PublicServiceInfo;
import om.smartdot.mobile.platform.wk.model.PublicServiceListInfo;

@Route(path = "/chat/PublicServiceAllListActivity")
public class PublicServiceAllListActivity extends BaseActivity<PublicServiceAllListPresenter> implements PublicServiceAllListView {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;

    private List<PublicServiceInfo> list;
    private PublicServiceAllAdapter adapter;

    /**
     * Set true by any successful subscribe or cancel; it decides whether the calling list reloads.
     */
    boolean subscriptionsChanged = false;

    @Override
    protected PublicServiceAllListPresenter createPresenter() {
        return new PublicServiceAllListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_service_all_list;
    }


    @Override
    public void initView() {
        super.initView();
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                dealBack();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    private void dealBack() {
        Intent intent = getIntent();
        // The caller's own intent is reused as the result with the flag added; RESULT_OK is sent
        // even when nothing changed, so the caller has to check the extra.
        intent.putExtra("refresh_public_service_list", subscriptionsChanged);
        setResult(Activity.RESULT_OK, intent);
        subscriptionsChanged = false;
        finish();
    }

    @Override
    public void onBackPressed() {
        dealBack();
        super.onBackPressed();
    }

    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();
        adapter = new PublicServiceAllAdapter(R.layout.item_public_service, list, presenter);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        presenter.getAllPublicServiceList();
    }

    @Override
    public void getSubscribedAllListSuccess(PublicServiceListInfo publicServiceListInfo) {
        if (publicServiceListInfo != null && publicServiceListInfo.getData().size() > 0) {//有数据返回
            // replaceData swaps in the full list from the server, each item carrying its own
            // issubscribe status.
            adapter.replaceData(publicServiceListInfo.getData());
        } else {//无数据返回
            View view = LayoutInflater.from(this).inflate(R.layout.empty_recent_message_x, null);
            TextView tvEmptyMsg = view.findViewById(R.id.tv_msg_l);
            tvEmptyMsg.setText(getString(R.string.no_public_service_can_sub));
            adapter.setEmptyView(view);
        }
    }

    @Override
    public void modifyPubSerList(boolean isSubSuccess, int position, String status) {
        subscriptionsChanged = true;
        if (isSubSuccess) {
            ToastUtils.showShort("订阅成功");
        } else {
            ToastUtils.showShort("取消订阅成功");
        }
        PublicServiceInfo publicServiceInfo = adapter.getItem(position);
        // The status string from the presenter is written onto the item and setData redraws that
        // single row, so the button flips without a reload.
        publicServiceInfo.setIssubscribe(status);
        adapter.setData(position, publicServiceInfo);
    }
}
