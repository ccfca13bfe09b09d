/*
 * Result screen shown after a face check, showing the punch time and address passed in as extras.
 * It also shows a greeting that depends on the hour in the GMT+8 zone. It plays a success or
 * failure sound chosen from a JSON "result" extra. The static startActivity builds the intent with
 * the same extra keys that init reads back. One MediaPlayer is reused across plays and released in
 * onDestroy. The back key is ignored, so the result_next button is the only way off this screen.
 */
package om.smartdot.mobile.platform.wk.office.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.AppManager;
import om.smartdot.mobile.platform.wk.office.statusbar.DrawUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FaceDetect活体检测后调用的结果页面
 */
public class ClocKResultActivity extends Activity implements View.OnClickListener {

    /**
     * Extra keys shared by startActivity and init, so the writer and the reader of the intent stay
     * in sync.
     */
    public static final String PUNCH_CLOCK_ADDRESS = "punch_clock_address";
    public static final String PUNCH_CLOCK_TIME = "punch_clock_time";
    /**
     * Created lazily on the first doPlay and released in onDestroy; null until a sound is played.
     */
    private MediaPlayer mMediaPlayer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrawUtil.setStatusBarMode(this.getWindow(), true, false);
        DrawUtil.setStatusBarColor(this, R.color.picture_color_white);
        setContentView(R.layout.activity_result);
        AppManager.getInstance().addActivity(this);
        init();
    }

    private void init() {
        findViewById(R.id.result_next).setOnClickListener(this);
        Intent intent = getIntent();
        String result =  intent.getStringExtra("result");

        Intent i = getIntent();
        String time = i.getStringExtra(PUNCH_CLOCK_TIME);
        String address = i.getStringExtra(PUNCH_CLOCK_ADDRESS);
        TextView tvTime = findViewById(R.id.punch_clock_time);
        TextView tvAddress = findViewById(R.id.punch_clock_address);
        tvTime.setText(time);
        tvAddress.setText(address);

        TextView descTv = findViewById(R.id.descTv);
        // The hour is read in GMT+8 whatever the device zone is. At 11:59 the hour is 11 and desc1
        // is shown; from 12:00 the hour is 12 and desc2 is shown.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if(hour>11){
            descTv.setText(getResources().getText(R.string.map_clock_result_desc2));
        }else{
            descTv.setText(getResources().getText(R.string.map_clock_result_desc1));
        }
        // Any JSON error, such as a result extra that is not a JSON object or one without
        // "resultcode", is only logged, so the screen still shows time and address but plays no
        // sound.
        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultcode = jsonObject.getInt("resultcode");
            // resultcode is compared with string resource ids; only the verify_success match plays
            // the success sound, and every other branch, including unknown codes, plays the
            // failure sound.
            if (resultcode == R.string.verify_success) {
                doPlay(R.raw.meglive_success);
            } else if (resultcode == R.string.liveness_detection_failed_not_video) {
                doPlay(R.raw.meglive_failed);
            } else if (resultcode == R.string.liveness_detection_failed_timeout) {
                doPlay(R.raw.meglive_failed);
            } else if (resultcode == R.string.liveness_detection_failed) {
                doPlay(R.raw.meglive_failed);
            } else {
                doPlay(R.raw.meglive_failed);
            }

            final String resultStr = jsonObject.getString("result");
            resultStr.equals(getResources().getString(R.string.verify_success));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Entry point for callers; result should be a JSON object with "resultcode" and "result" for
     * init to pick a sound.
     */
    public static void startActivity(Context context,String result,String address,String time){
        Intent intent = new Intent(context, ClocKResultActivity.class);
        intent.putExtra("result",result);
        intent.putExtra(PUNCH_CLOCK_ADDRESS,address);
        intent.putExtra(PUNCH_CLOCK_TIME,time);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.result_next) {
            finish();
        }
    }

    /**
     * Reuses the single player: reset returns it to the idle state, which setDataSource requires
     * on the second and later plays.
     */
    private void doPlay(int rawId) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.reset();
        try {
            AssetFileDescriptor descriptor = this
                    .getResources().openRawResourceFd(rawId);

            mMediaPlayer.setDataSource(
                    descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());
            // The descriptor can be closed once setDataSource has taken its offset and length.
            descriptor.close();
            // prepare is synchronous, so start runs only on a ready player; any failure is only
            // logged.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against the case where no sound was ever played and the player was never created.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }

    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key leaves this screen open.
        return;
    }
}
