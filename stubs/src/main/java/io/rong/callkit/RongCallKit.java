/*
 * Stand-in for the IM client SDK (io.rong.*), which no registry serves: the call screens' entry. A multi-party call
 * opens the call screen (SingleCallActivity) with the list of people; the screen starts the call session.
 */
package io.rong.callkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class RongCallKit {
    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    public static void startMultiCall(Context context, ArrayList<String> userIds, CallMediaType mediaType, String extra) {
        Intent intent = new Intent(mediaType == CallMediaType.CALL_MEDIA_TYPE_VIDEO ? "io.rong.intent.action.voip.SINGLEVIDEO"
                : "io.rong.intent.action.voip.SINGLEAUDIO").setClass(context, SingleCallActivity.class)
                .putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName()).putStringArrayListExtra("userIds", userIds).putExtra("extra", extra);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
