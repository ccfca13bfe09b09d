/*
 * Reply flags for voice, face and gesture.
 */
package com.garvotor.epassself.bean;

/**
 * 各认证方式是否已开通
 */
public class GetAuthStatusResponse {
    /**
     * A flag missing from the reply keeps its Java default of false.
     */
    public boolean voice;
    public boolean face;
    public boolean gesture;

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean isFace() {
        return face;
    }

    public void setFace(boolean face) {
        this.face = face;
    }

    public boolean isGesture() {
        return gesture;
    }

    public void setGesture(boolean gesture) {
        this.gesture = gesture;
    }
}
