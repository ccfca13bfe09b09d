/*
 * Callbacks through which a web page screen receives user details, an upload result, a user-check
 * flag, voice assistant replies, speech recognition results and a fresh speech token, plus a
 * progress hook.
 */
package om.smartdot.mobile.platform.wk.work;

import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.UserEntryVo;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;
import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.main.VoiceAssistant;

public interface WorkWebView extends BaseView {
    void loadDataSucess(UserEntryVo entry);
    void upLoadSuccess(String url);
    void loadUserInfo(boolean isSuccess,String code);
    void getVoiceAssistant(VoiceAssistant va,String str);
    void getAsr(AsrResult voiceToken);
    void getToken(String serviceUrl, VoiceToken voiceToken,String filePath,String productId);
    void onProgress(int i);
}
