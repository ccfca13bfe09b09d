package com.garvotor.epassself.callback;

public interface GetAuthTypeStatusListener {
    void success(boolean authListIsEmpty, boolean authedListIsEmpty, boolean nextAuthTypeIsEmpty);
    void error(String code,String message);
}
