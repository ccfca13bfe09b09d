/*
 * Contract for workbench token handling: deciding from a URL whether the token step is skipped,
 * refreshing and validating the cached token as observables, and fetching user info for the second
 * login.
 */
package om.smartdot.mobile.platform.wk.office.jump;

import io.reactivex.Observable;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.office.Loading;
import om.smartdot.mobile.platform.wk.office.callback.ToLoginCallBack;
import om.smartdot.mobile.platform.wk.office.entry.GetTokenEntry;

interface IWorkbench {
    // url 中 OAuthCitic 参数为 "0" 时返回 true
    boolean hasCheckToken(String url);

    Observable<RefreshEntry> getToken(String access_token, Loading loading);

    Observable<GetTokenEntry> checkToken(Loading loading);

    void getLogin2UserInfo(String appCode, boolean flag, ToLoginCallBack toLoginCallBack);
}
