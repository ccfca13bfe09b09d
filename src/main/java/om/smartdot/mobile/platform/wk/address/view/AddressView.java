/*
 * Callbacks for the address-book page, built on BaseView. One delivers organisation data, and
 * three serve voice search. Those three receive a recognition token with its url, path and product
 * id, the speech recognition result, and the assistant's analysis together with the recognised
 * name text.
 */
package om.smartdot.mobile.platform.wk.address.view;

import java.util.List;

import om.smartdot.mobile.platform.wk.address.entry.AsrResult;
import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.address.entry.VoiceToken;
import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.main.VoiceAssistant;

/**
 * 通讯录页：组织数据，以及语音找人（取识别 token、识别结果、语音助手分析结果）
 */
public interface AddressView extends BaseView {
    void onGetDateSuccess(List<SectionMultipleItem> data);

    void getToken(String url, VoiceToken voiceToken, String path, String productId);

    void getAsr(AsrResult asrResult);

    void getVoiceAssistant(VoiceAssistant voiceAssistant, String nameText);
}
