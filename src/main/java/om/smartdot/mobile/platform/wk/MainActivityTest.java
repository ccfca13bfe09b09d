/*
 * Activity that shows the activity_login_x layout and creates no presenter. Butter Knife binds
 * btn_login_x to the button field and routes its clicks to abc.
 */
package om.smartdot.mobile.platform.wk;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;

public class MainActivityTest extends BaseActivity {
    @BindView(R.id.btn_login_x)
    Button button;
    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_x;
    }

    @OnClick(R.id.btn_login_x)
    public void abc(){
        Log.i("000000000" ,"initData: ------");
        Intent intent = null;
        intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("rong://" + getPackageName());
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder = uriBuilder.appendPath("conversationlist").appendQueryParameter("isFromPush", "true");
        uri = uriBuilder.build();
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter exists for this screen.
        return null;
    }
}
