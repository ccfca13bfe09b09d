/*
 * Holds the service account list result: a code string and the list of PublicServiceInfo entries.
 */
package om.smartdot.mobile.platform.wk.model;

import java.util.List;

/**
 * 服务号列表接口的结果
 */
public class PublicServiceListInfo {
    private String code;
    private List<PublicServiceInfo> data;

    public String getCode() {
        return code;
    }

    public List<PublicServiceInfo> getData() {
        return data;
    }
}
