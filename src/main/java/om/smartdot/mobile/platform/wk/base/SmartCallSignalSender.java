/*
 * Gives the Rong call library a signal sender that delivers call signalling over an HTTP endpoint.
 * sendSignal turns the targets and message into JSON, adds the cached login token, posts it
 * asynchronously through Retrofit and reports the result to the SDK callback. getMediaId answers
 * at once with a fixed id.
 */
package om.smartdot.mobile.platform.wk.base;

import com.blankj.utilcode.util.SPUtils;

import io.rong.calllib.IRongCallSignalSender;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.home.HomeApi;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmartCallSignalSender implements IRongCallSignalSender {

    @Override
    public void getMediaId(GetMediaIdCallback getMediaIdCallback) {
        // Answered synchronously with the constant "0", and no request is made.
        getMediaIdCallback.onGotMediaId("0");
    }

    @Override
    public void sendSignal(List<String> targetIds, Message message, String pushContent, String pushData, SendSignalCallback sendSignalCallback) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The conversation type is always sent as private, whatever type the message itself has.
        paramsMap.put("conversation_type", Conversation.ConversationType.PRIVATE.getValue() + "");
        paramsMap.put("target_ids", targetIds);
        paramsMap.put("object_name", message.getObjectName());
        // The encoded content bytes become a string using the platform default charset.
        paramsMap.put("content",  new String(message.getContent().encode()));
        paramsMap.put("push_content", pushContent);
        paramsMap.put("push_data", pushData);
        paramsMap.put("persisted", false);
        paramsMap.put("include_sender", 0);
        // When no token is cached, the literal "0" is sent in its place.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(paramsMap)).toString());
        RetrofitManager.getInstance().createReq(HomeApi.class).sendSignal(token, body)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // The callback may be null, and then the outcome is dropped.
                        if (sendSignalCallback != null) {
                            if (response.isSuccessful()) {
                                sendSignalCallback.onSuccess();
                            } else {
                                // A non-2xx HTTP status and a transport failure below both report
                                // the same error code, -1.
                                sendSignalCallback.onError(-1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        if (sendSignalCallback != null) {
                            sendSignalCallback.onError(-1);
                        }
                    }
                });
    }
}
