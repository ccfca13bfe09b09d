/*
 * Path constants for the address module's routed screens and fragments. Each value is a
 * "/address/<ClassName>" string passed to a router.
 */
package om.smartdot.mobile.platform.wk.address;

/**
 * 路由配置
 */

public interface AddressAouter {
    String ADDRESSFRAGMENT = "/address/AddressFragment"; //通讯录
    String ADDRESSFRAGMENTACTIVITY = "/address/AddressFragmentActivity"; //通讯录入口
    String ADDRESSPERSONMSGACTIVITY = "/address/AddressPersonMsgActivity"; //通讯录个人信息
    String ADDRESSBOOKCHECKACTIVITY = "/address/AddressBookCheckActivity"; //通讯录多选
    String ADDRESSBOOKFRAGMENT = "/address/AddressBookFragment"; //通讯录

}
