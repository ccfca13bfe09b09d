/*
 * Shows the user's subscribed public services in a list and routes to related screens. initData
 * builds the adapter and asks the presenter for the subscribed list, and getSubscribedListSuccess
 * fills the adapter or shows an empty message. The title bar's right button opens the full service
 * list and tapping an item opens its detail screen, both with the same request code.
 * onActivityResult reloads the subscribed list only when the returned intent carries a true
 * refresh flag.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.model.PublicServiceInfo;
import om.smartdot.mobile.platform.wk.model.PublicServiceListInfo;

@Route(path = "/chat/publicServiceActivity")
public class PublicServiceActivity extends BaseActivity<PublicServicePresenter> implements PublicServiceView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    /**
     * Backing list handed to the adapter at creation; later results replace the adapter's data
     * through setNewData rather than editing this list.
     */
    private List<PublicServiceInfo> list;
    private PublicServiceAdapter adapter;

    @Override
    protected PublicServicePresenter createPresenter() {
        return new PublicServicePresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_service;
    }


    @Override
    public void initView() {
        super.initView();
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // Opened for a result so that subscription changes made on that screen can trigger
                // a reload when the user returns.
                ARouter.getInstance().build("/chat/PublicServiceAllListActivity")
                        .navigation(PublicServiceActivity.this, Constans.REQUEST_CODE_REFREASH_LIST);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();
        adapter = new PublicServiceAdapter(R.layout.item_public_service, list);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // The adapter must be attached before this request, since the success callback writes into
        // it.
        presenter.getMyPublicServiceList();
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from the adapter's current data, which after setNewData is no longer
        // the list field.
        PublicServiceInfo publicServiceInfo = (PublicServiceInfo) adapter.getData().get(position);
        if (publicServiceInfo != null) {
            // The detail screen returns under the same request code, so its result goes through
            // the same refresh check in onActivityResult.
            ARouter.getInstance().build("/chat/PublicServiceDetailActivity")
                    .withString("public_service_id", publicServiceInfo.getSERVICE_NO_ID())
                    .navigation(PublicServiceActivity.this, Constans.REQUEST_CODE_REFREASH_LIST);
        }
    }

    @Override
    public void getSubscribedListSuccess(PublicServiceListInfo publicServiceListInfo) {
        // A null result and an empty data list both fall to the empty branch.
        if (publicServiceListInfo != null && publicServiceListInfo.getData().size() > 0) {//有数据返回
            adapter.setNewData(publicServiceListInfo.getData());
        } else {//无数据返回
            View view = LayoutInflater.from(this).inflate(R.layout.empty_recent_message_x, null);
            TextView tvEmptyMsg = view.findViewById(R.id.tv_msg_l);
            tvEmptyMsg.setText("暂无订阅");
            adapter.setEmptyView(view);
            // Setting an empty list clears any services shown before, so the empty view can
            // appear.
            adapter.setNewData(new ArrayList<PublicServiceInfo>());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result is OK and the extra is true; a missing extra defaults to
        // false, so returning without changes keeps the current list.
        if (requestCode == Constans.REQUEST_CODE_REFREASH_LIST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean refresh = data.getBooleanExtra("refresh_public_service_list", false);
                if (refresh) {
                    presenter.getMyPublicServiceList();
                }
            }
        }
    }
}
