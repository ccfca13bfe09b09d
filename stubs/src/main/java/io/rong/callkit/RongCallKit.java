/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: the call screens' entry; it starts the call session. */
package io.rong.callkit;

import android.content.Context;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;

import java.util.ArrayList;

public class RongCallKit {
    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    public static void startMultiCall(Context context, ArrayList<String> userIds, CallMediaType mediaType, String extra) {
        RongCallClient.getInstance().startCall(context, userIds, mediaType == CallMediaType.CALL_MEDIA_TYPE_VIDEO
                ? RongCallCommon.CallMediaType.VIDEO : RongCallCommon.CallMediaType.AUDIO, extra);
    }
}
