/*
 * Stand-in for the IM client SDK (io.rong.*), which no registry serves: the call screen that the actions
 * io.rong.intent.action.voip.SINGLEAUDIO / SINGLEVIDEO open, one-to-one (the extra targetId), and that
 * RongCallKit.startMultiCall opens for a multi-party call (the extra userIds, the list of people). An outgoing call
 * starts the session with them; 挂断 ends it and closes the screen.
 */
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.util.Collections;
import java.util.List;

public class SingleCallActivity extends Activity {
    private RongCallSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean video = getIntent().getAction() != null && getIntent().getAction().endsWith("SINGLEVIDEO");
        String targetId = getIntent().getStringExtra("targetId");
        List<String> targetIds = targetId != null ? Collections.singletonList(targetId) : getIntent().getStringArrayListExtra("userIds");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView state = new TextView(this);
        root.addView(state);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> {
            hangUp();
            finish();
        });
        root.addView(hangUp);
        setContentView(root);
        if (RongCallAction.ACTION_OUTGOING_CALL.getName().equals(getIntent().getStringExtra("callAction")) && targetIds != null) {
            session = RongCallClient.getInstance().startCall(this, targetIds,
                    video ? RongCallCommon.CallMediaType.VIDEO : RongCallCommon.CallMediaType.AUDIO, getIntent().getStringExtra("extra"));
        }
        state.setText(session == null ? "呼叫失败" : TextUtils.join(", ", targetIds));
    }

    @Override
    protected void onDestroy() {
        hangUp();
        super.onDestroy();
    }

    private void hangUp() {
        if (session != null) {
            RongCallClient.getInstance().hangUpCall(session.getCallId());
            session = null;
        }
    }
}
