/*
 * Models a speech-recognition reply as nested objects, and the recognised text is reached through
 * getResult().getAsr().getText(). Only getters exist, and each level stays null until something
 * fills it, so each step of that chain needs a null check.
 */
package om.smartdot.mobile.platform.wk.address.entry;

/**
 * 语音识别结果：状态、说明和识别出的文字（result.asr.text）
 */
public class AsrResult {
    private String status;
    private String message;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private AsrBean asr;

        public AsrBean getAsr() {
            return asr;
        }
    }

    public static class AsrBean {
        private String text;

        public String getText() {
            return text;
        }
    }
}
