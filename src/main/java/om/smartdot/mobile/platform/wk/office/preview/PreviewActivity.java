/*
 * Hosts the preview of one file whose content comes through the static TempData.data field rather
 * than the intent. It picks an image fragment for image types and the PDF fragment for every other
 * type; a text file started by its address alone (URL_KEY) gets the text fragment. The fragments
 * call showLoading and hindLoading on this activity to drive one shared loading indicator. An
 * event-bus subscriber reacts to the session-expired code by asking the user to confirm, then
 * finishes this activity and posts a finish event.
 */
package om.smartdot.mobile.platform.wk.office.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.office.Constants;
import om.smartdot.mobile.platform.wk.office.Loading;
import om.smartdot.mobile.platform.wk.office.utils.EventMsg;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;
import om.smartdot.mobile.platform.wk.office.utils.WatermarkUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * 文件预览
 */
public class PreviewActivity extends AppCompatActivity {
    private String data;
    private String type = "";
    private Loading mLoading;

    public static final String TYPE_KEY = "type_key";
    public static final String FILE_KEY = "file_key";
    public static final String URL_KEY = "url_key";

    /**
     * Only the type and name travel in the intent, and the file content is handed over through
     * TempData.data, which onCreate reads. FLAG_ACTIVITY_NEW_TASK is what lets a non-activity
     * Context, such as the application context, start an activity.
     */
    public static void startPreViewActivity(Context context, String type, String data, String name) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须使用，否则报错
        TempData.data = data;
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(FILE_KEY, name);
        context.startActivity(intent);
    }

    public static void startPreViewActivity(Context context, String url) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须使用，否则报错
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar colouring needs API 21. Translucent status must be cleared and system-bar
        // background drawing enabled for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_3C629E));
        }
        setContentView(R.layout.activity_preview);
        EventBusUtils.register(this);
        findViewById(R.id.down_load);
        mLoading = Loading.init(this);
        Fragment fragment;
        type = getIntent().getStringExtra(TYPE_KEY);
        String url = getIntent().getStringExtra(URL_KEY);

        data = TempData.data;
        // Without an address, both content and type must be present. The type is lower-cased so that
        // the checks below also match inputs such as "PNG" or "image/JPEG".
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(type)) {
            type = type.toLowerCase();
        } else if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast("不存在可以预览的文件");
            finish();
            return;
        }
        // A type containing "image", or exactly equal to one of the listed extensions, gets the
        // image pager. Everything else, e.g. "pdf" or "docx", goes to the PDF fragment.
        if (!TextUtils.isEmpty(url)) {
            fragment = new PreViewTxtFragment();
        } else if (type.contains("image") || type.equals("jpeg") || type.equals("png") ||
                type.equals("jpg") || type.equals("gif")) {
            fragment = new PreviewImageFragment();
        } else {
            fragment = new PreviewRemotePdfFragment();
        }
        // The lower-cased type and the address are passed as arguments; the image and PDF fragments
        // read the content themselves from TempData.
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_KEY, type);
        bundle.putString(URL_KEY, url);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, fragment)
                .commit();

        // Overlays a fixed watermark text on this activity, drawn at size 50 and rotated by -30
        // degrees.
        WatermarkUtil.getInstance()
                .setText("移动软开")
                .setTextColor(getResources().getColor(R.color.color_3A92D7))
                .setTextSize(50)
                .setRotation(-30).show(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * These are the entry points the fragments use for the shared indicator. mLoading is only set
     * in onCreate, so they must not be called before it.
     */
    public void showLoading() {
        mLoading.showLoading();
    }

    public void hindLoading() {
        mLoading.dismissLoading();
    }

    /**
     * Decides which toast messageHandler shows, and starts as true.
     */
    private Boolean mIsSuccsse = true;
    /**
     * Every message it receives shows the download-result toast and then hides the loading
     * indicator.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (mIsSuccsse){
                Toast.makeText(PreviewActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(PreviewActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }
            hindLoading();
        }
    };

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the popup can be shown directly. A
     * null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventmessage(EventMsg<String> msg) {
        if (msg==null){
            return;
        }
        if (msg.getData().equals(Constants.EVENT_ONLY_SVRERR_100098)) {
            //"100098", "用户会话过期！"  需要结束当前activity 回到登录界面
            PreviewActivity that = this;
            QuickPopupBuilder.with(this)
                    .contentView(R.layout.pop_exit_app_session_pass)
                    .config(new QuickPopupConfig()
                            .gravity(Gravity.CENTER)
                            .withClick(R.id.tv_confirm, view -> {
                                that.finish();
                                EventMsg<String> mEventMsg = new EventMsg<>();
                                mEventMsg.setData(Constants.EVENT_FINISH_ATY);
                                EventBusUtils.post(mEventMsg);
                            }, true)
                            .withClick(R.id.tv_cancel, view -> {

                            }, true)
                    ).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Clears the shared content when this activity is destroyed. A later PreviewActivity
        // started without fresh data then finds it empty and closes with a toast.
        TempData.data = "";
    }
}
