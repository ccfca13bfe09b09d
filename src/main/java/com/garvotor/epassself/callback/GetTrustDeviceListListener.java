/*
 * Callback whose success returns only the list of GetTrustDeviceResponse.DataBean entries, no
 * code.
 */
package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.GetTrustDeviceResponse;

import java.util.List;

public interface GetTrustDeviceListListener {
    void success(List<GetTrustDeviceResponse.DataBean> content);
    void error(String code,String message);
}
