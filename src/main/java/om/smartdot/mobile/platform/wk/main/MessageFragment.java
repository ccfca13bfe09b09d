/*
 * A fragment that shows one message TextView, reacts to sticky events and offers a long-press
 * popup menu. newInstance stores a title in the arguments under the class's simple name, and
 * initView reads it back with the same key. Because the fragment opts in to the event bus, each
 * sticky event it receives is toasted and then removed.
 */
package om.smartdot.mobile.platform.wk.main;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnLongClick;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.EventMessage;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

public class MessageFragment extends BaseFragment {

    /**
     * Keeps this default only when the fragment has no arguments. If arguments exist but lack the
     * key, getString returns null and overwrites it.
     */
    private String mTitle = "DefaultValue";
    @BindView(R.id.tv_msg)
    TextView tv;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_message;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Opts in to event bus delivery, which onReceiveStickyEvent below relies on.
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString(MessageFragment.class.getSimpleName());
        }
    }

    public static MessageFragment newInstance(String title) {
        Bundle args = new Bundle();
        // The key matches the one initView reads, so renaming the class still keeps both sides in
        // step.
        args.putString(MessageFragment.class.getSimpleName(), title);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReceiveStickyEvent(EventMessage msg) {
        super.onReceiveStickyEvent(msg);
        // Code 1000 only adds a log line. Every event, whatever its code, is still toasted below.
        if (msg.getCode() == 1000) {
            Log.i(EventBus.TAG, "onReceiveStickyEvent: -------------");
        }
        // The event data must be a String, or this cast throws ClassCastException.
        showtoast((String) msg.getData());
        // Removing the sticky event stops it from being delivered again to later subscribers.
        EventBus.getDefault().removeStickyEvent(msg);
    }

    @OnLongClick(R.id.tv_msg)
    public boolean tvClick( ) {
        // Shows a popup anchored to tv at the bottom-right with a transparent background. Each of
        // its two items shows a toast naming its view id.
        QuickPopupBuilder.with(getContext())
                .contentView(R.layout.pop_message_l)
                .config(new QuickPopupConfig()
                                .withClick(R.id.tv_yidu_l, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(getContext(), "tv_yidu_l", Toast.LENGTH_LONG).show();
                                    }
                                }, true)
                                .withClick(R.id.tv_zhiding_l, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(getContext(), "tv_zhiding_l", Toast.LENGTH_LONG).show();
                                    }
                                }, true)
                                .gravity(Gravity.BOTTOM | Gravity.RIGHT)
                                .backgroundColor(Color.TRANSPARENT)
                )
                .show(tv);
        // Returning false reports the long press as not consumed, so the view's default long-click
        // handling may still run.
        return false;
    }


}
