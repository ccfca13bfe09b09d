/*
 * Callbacks MainPresenter uses to return results to the screen: upgrade info, a downloaded and
 * signer-checked APK path to install, voice-assistant analysis with its keywords,
 * speech-recognition results, an ASR token, and refreshed system config.
 */
package om.smartdot.mobile.platform.wk.main;

import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;
import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.login.SysParamConfig;
import om.smartdot.mobile.platform.wk.model.ClientEntry;

public interface MainView extends BaseView {
    void upDateApk(ClientEntry clientEntry);

    void installApk(String filePath);

    /**
     * keys carries the keywords that were sent to the voice-assistant request.
     */
    void getVoiceAssistant(VoiceAssistant voiceAssistant,String keys);
    void getAsr(AsrResult asrResult);

    /**
     * Receives the url, path and product id passed to asrToken, so the view can call asr next.
     */
    void getToken(String url, VoiceToken token, String path, String productId);


    void refreshSuccess(SysParamConfig sysParamConfig);
}
