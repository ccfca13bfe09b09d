/*
 * Auxiliary authentication callback whose success also delivers display text and a message id.
 */
package com.garvotor.eaccount3.callback;

public interface AuxAuthCallBackByMessage {
    void auxAuthSuccess(String displayMsg, String messageId);
    void error(String errCode, String errMsg);
}
