/*
 * Callback whose success returns a list of GetTrustDeviceResponse.DataBean entries plus code and
 * message strings.
 */
package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.GetTrustDeviceResponse;

import java.util.List;

public interface GetTrustDeviceListByMessageListener {
    void success(List<GetTrustDeviceResponse.DataBean> content, String code, String message);
    void error(String code,String message);
}
