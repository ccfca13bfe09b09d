/*
 * Callback passing a list of ViewTokenResponse.SessionListBean entries through getSessions, with
 * code and message strings.
 */
package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.ViewTokenResponse;

import java.util.List;

public interface GetViewTokenByMessageListener {
    void getSessions(List<ViewTokenResponse.SessionListBean> session,String code,String message);
    void error(String code,String message);
}
