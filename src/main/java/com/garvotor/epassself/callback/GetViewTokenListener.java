/*
 * Callback passing a list of ViewTokenResponse.SessionListBean entries through getSessions,
 * without code or message.
 */
package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.ViewTokenResponse;

import java.util.List;

public interface GetViewTokenListener {
    void getSessions(List<ViewTokenResponse.SessionListBean> session);
    void error(String code,String message);
}
