/*
 * Fetches the current user's profile for PersonInfoView. getPersonInfo reads the user id from the
 * stored user_info JSON and reads the cached token. When the cached expiry in smartlastTime has
 * passed, it refreshes the token through Api.getToken. dealGetPersonInfo then requests the profile
 * and passes it, with the token actually used, to getUserInfoSuccess. Both requests go through
 * addDisposable, and both error callbacks are empty, so a failure leaves the view untouched.
 */
package om.smartdot.mobile.platform.wk.my;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.chat.UserEntryApi;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.UserEntryInfo;

public class PersonInfoPresenter extends BasePresenter<PersonInfoView> {
  public PersonInfoPresenter(PersonInfoView baseView) {
    super(baseView);
  }

  public void getPersonInfo(){
    UserEntry userEntry =
        GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
    final String userId = userEntry.getMId();
    // Falls back to "0" when no token is cached.
    final String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
    // The same expiry test as the activity's avatar load: a future smartlastTime means the cached
    // token is used as is.
    if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0)>System.currentTimeMillis()){
      dealGetPersonInfo(userId, token);
    }else {
      addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(token), new BaseObserver<RefreshEntry>(baseView) {
        @Override
        public void onSuccess(RefreshEntry refreshEntry) {
          // The refreshed token and its expiry are cached before the profile request, so later
          // calls skip the refresh.
          SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
          SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
          dealGetPersonInfo(userId, refreshEntry.getAccess_token());
        }

        @Override
        public void onError(String message) {

        }
      });
    }

  }
  private void dealGetPersonInfo(String userId, final String token) {
    addDisposable(RetrofitManager.getInstance().createReq(UserEntryApi.class).getUserEntry(userId, token), new BaseObserver<UserEntryInfo>(baseView) {
      @Override
      public void onSuccess(UserEntryInfo userEntryInfo) {
        if (userEntryInfo != null) {
          userEntryInfo.getUserEntry();
          // Passes on the token actually used for this request, which the activity reuses for
          // avatar downloads.
          baseView.getUserInfoSuccess(userEntryInfo.getUserEntry(), token);
        }
      }


      @Override
      public void onError(String message) {

      }
    });
  }
}
