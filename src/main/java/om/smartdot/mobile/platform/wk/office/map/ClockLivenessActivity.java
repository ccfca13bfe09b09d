/*
 * Face liveness screen for clocking in: the inherited liveness flow delivers the best face image,
 * which is Base64-encoded and sent through the presenter with the last known location taken from
 * the launching intent. A successful check opens ClocKResultActivity with the server's location
 * and time and closes this screen; a failed check shows an alert with the server's message. It
 * also subscribes to the event bus while alive, registering in onCreate and unregistering in
 * onDestroy, so a session error event can prompt the user to close the app's screens.
 */
package om.smartdot.mobile.platform.wk.office.map;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;

import androidx.annotation.RequiresApi;

import com.megvii.livenesslib.LivenessActivity;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.AppManager;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.office.Constants;
import om.smartdot.mobile.platform.wk.office.Loading;
import om.smartdot.mobile.platform.wk.office.entry.CheckBestFaceEntry;
import om.smartdot.mobile.platform.wk.office.map.persenter.ClockLivenesPresenter;
import om.smartdot.mobile.platform.wk.office.map.view.ClockLivenessView;
import om.smartdot.mobile.platform.wk.office.statusbar.DrawUtil;
import om.smartdot.mobile.platform.wk.office.utils.EventMsg;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

public class ClockLivenessActivity extends LivenessActivity implements ClockLivenessView{
    /**
     * Holds this activity as its view and calls back onCheckSuccess or onCheckError.
     */
    private ClockLivenesPresenter presenter;
    private Loading mLoading;
    private String lastLongitude;
    private String lastLatitude;
    private String lastAddress;
    private String appCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrawUtil.setStatusBarMode(this.getWindow(), true, false);
        DrawUtil.setStatusBarColor(this, R.color.picture_color_white);
        EventBusUtils.register(this);
        AppManager.getInstance().addActivity(this);
        // Passed to the presenter, which shows it while the request runs and dismisses it on
        // success or failure.
        mLoading = Loading.init(this);
        presenter = new ClockLivenesPresenter<>(this);
        // Location, address and app code come from the launching intent and are null if those
        // extras were not supplied.
        this.lastLongitude = getIntent().getStringExtra("lastLongitude");
        this.lastLatitude = getIntent().getStringExtra("lastLatitude");
        this.lastAddress = getIntent().getStringExtra("lastAddress");
        this.appCode = getIntent().getStringExtra("appCode");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void verifySuccessfully(byte[] bytes) {
        // Called by the liveness flow with the captured face bytes; Base64.DEFAULT inserts line
        // breaks in the encoded text.
        presenter.sendBestFace(mLoading,appCode , Base64.encodeToString(bytes, Base64.DEFAULT),lastAddress,lastLongitude,lastLatitude);
    }

    @Override
    public void onCheckSuccess(CheckBestFaceEntry checkBestFaceEntry) {
        // The result extra is passed empty here, so only the location and time from the check
        // reach the result screen.
        ClocKResultActivity.startActivity(this,"",checkBestFaceEntry.resultLocation,checkBestFaceEntry.resultTime);
        // Finishing removes the liveness screen from the back stack, so the result screen returns
        // to the caller.
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCheckError(String message) {
        // An empty or null message shows nothing, leaving the user on the liveness screen.
        if(!TextUtils.isEmpty(message)){
            showAlert(this, 0, message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventmessage(EventMsg<String> msg){
        // Reacts only to the EVENT_ONLY_SVRERR_100098 payload; other string events are ignored.
        if(msg!=null &&  msg.getData().equals(Constants.EVENT_ONLY_SVRERR_100098)){
            QuickPopupBuilder.with(this)
                    .contentView(R.layout.pop_exit_app_session_pass)
                    .config(new QuickPopupConfig()
                            .gravity(Gravity.CENTER)
                            .withClick(R.id.tv_confirm, v->{
                                // Confirm closes this screen and then posts EVENT_FINISH_ATY so
                                // other subscribed screens can close too; cancel only dismisses
                                // the popup.
                                finish();
                                EventMsg<String> msg1 = new EventMsg<String>();
                                msg1.setData(Constants.EVENT_FINISH_ATY);
                                EventBusUtils.post(msg1);
                            },true)
                            .withClick(R.id.tv_cancel, v->{
                            },true))
                    .show();
        }
    }

}
