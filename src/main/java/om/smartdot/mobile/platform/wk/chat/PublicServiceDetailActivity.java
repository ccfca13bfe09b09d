/*
 * Shows one public service account, fetched by the id passed in the intent, and lets the user
 * toggle its subscription or open a chat with it. initView reads the id and wires up the buttons,
 * and initData asks the presenter for the detail. getDetailSuccess stores the detail in info and
 * fills in the screen. subscribeChanged keeps info and the buttons in step with the new state.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.model.PublicServiceInfo;

/**
 * 服务号详情：图标、名称、介绍；未订阅时可订阅，已订阅时可进入服务号会话或取消订阅。
 * 订阅状态改过时返回 refresh_public_service_list = true，让服务号列表刷新
 */
@Route(path = "/chat/PublicServiceDetailActivity")
public class PublicServiceDetailActivity extends BaseActivity<PublicServiceDetailPresenter> implements PublicServiceDetailView {
    private String serviceNoId;
    /**
     * Stays null until the detail arrives. Both buttons read it, so before then the subscribe tap
     * does nothing and the chat opens with an empty name.
     */
    private PublicServiceInfo info;
    private Button btnSubscribe;
    private Button btnEnter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_service_detail;
    }

    @Override
    protected PublicServiceDetailPresenter createPresenter() {
        return new PublicServiceDetailPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        serviceNoId = getIntent().getStringExtra("public_service_id");
        btnSubscribe = findViewById(R.id.btn_public_service_subscribe);
        btnEnter = findViewById(R.id.btn_public_service_enter);
        btnSubscribe.setOnClickListener(v -> {
            if (info != null) {
                // Requests the opposite of the current state: an issubscribe of "1" sends an
                // unsubscribe, and any other value sends a subscribe.
                presenter.setSubscribed(serviceNoId, !"1".equals(info.getIssubscribe()));
            }
        });
        // The chat opens as a private conversation whose target is the service id.
        btnEnter.setOnClickListener(v -> ARouter.getInstance().build("/chat/ChatActivity")
                .withString("target_id", serviceNoId)
                .withString("target_type", Constans.CHAT_PRIVATE)
                .withString("nick_name", info == null ? "" : info.getSERVICE_NO_NAME())
                .navigation());
        ((TitleBar) findViewById(R.id.tl_bar_l)).setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        presenter.getDetail(serviceNoId);
    }

    @Override
    public void getDetailSuccess(PublicServiceInfo info) {
        this.info = info;
        ((TextView) findViewById(R.id.tv_public_service_name)).setText(info.getSERVICE_NO_NAME());
        ((TextView) findViewById(R.id.tv_public_service_desc)).setText(info.getSERVICE_NO_DESCRIBE());
        BaseUtils.displayImage(this, info.getSERVICE_NO_ICON()).into((ImageView) findViewById(R.id.iv_public_service_icon));
        // Only "1" counts as subscribed; a null or any other value shows the subscribe button.
        showSubscribed("1".equals(info.getIssubscribe()));
    }

    @Override
    public void subscribeChanged(boolean subscribed) {
        // Updating info means the next tap on the subscribe button sends the opposite request.
        info.setIssubscribe(subscribed ? "1" : "0");
        showSubscribed(subscribed);
        setResult(RESULT_OK, new Intent().putExtra("refresh_public_service_list", true));
    }

    private void showSubscribed(boolean subscribed) {
        // The subscribe button's label switches between the two actions, and the enter button is
        // shown only while subscribed.
        btnSubscribe.setText(subscribed ? R.string.public_service_unsubscribe : R.string.public_service_subscribe);
        btnEnter.setVisibility(subscribed ? View.VISIBLE : View.GONE);
    }
}
