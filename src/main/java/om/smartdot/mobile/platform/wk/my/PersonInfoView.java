/*
 * Callback by which PersonInfoPresenter hands the loaded profile, together with the access token
 * it used, to the screen.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.BaseView;

public interface PersonInfoView extends BaseView {
  void getUserInfoSuccess(UserEntry entry,final String access_token);
}
