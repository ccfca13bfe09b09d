/*
 * Resolves the current user's info, preferring the copy cached in UserInfoManager and otherwise
 * fetching it from the server. It then either opens the second login page or hands the data to a
 * callback. The fetch and the check run on an io thread, and results are delivered on the main
 * thread. A successful fetch is cached, so later calls skip the network until the cache is
 * cleared.
 */
package om.smartdot.mobile.platform.wk.office;

import android.annotation.SuppressLint;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import om.smartdot.mobile.platform.wk.office.callback.ToLoginCallBack;
import om.smartdot.mobile.platform.wk.office.entry.UserLoginEntry;

public class ToLoginPresenter {

    /**
     *
     *  appCode 登录成功需要跳转到APP的code
     * isHomeLogin  是否需要跳到登录页
     * back 回调 获取user info 数据 或错误
     */
    @SuppressLint("CheckResult")
    public static void getUserInfo(String appCode,boolean isHomeLogin , final ToLoginCallBack back) {
        // getUserLoginEntry runs at once on the calling thread, not on io. It yields errCode "0"
        // with the cached data, which is null when nothing is cached.
        Observable.just(UserInfoManager.getInstance().getUserLoginEntry())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<UserLoginEntry, Observable<UserLoginEntry>>() {
                    @Override
                    public Observable<UserLoginEntry> apply(UserLoginEntry loginEntry) throws Exception {

                        // Null data means there is no cache, so the server is asked; a cached
                        // entry passes straight through.
                        if (loginEntry.getData() == null) {
                            Logger.d("ToLoginPresenter", "请求数据");
                            return RetrofitManagerNew.getInstance()
                                    .createReq(CommonApi.class).getUserInfo();
                        }else {
                            Logger.d("ToLoginPresenter", "读取缓存");
                            return Observable.just(loginEntry);
                        }
                    }
                }).map(new Function<UserLoginEntry, UserLoginEntry.DataDTO>() {
                    @Override
                    public UserLoginEntry.DataDTO apply(UserLoginEntry loginEntry)  {
                        // A non-"0" errCode or missing data throws, which routes to the error
                        // consumer. Otherwise the data is cached so the next call skips the
                        // network.
                        if (!Objects.equals(loginEntry.getErrCode(),"0") || loginEntry.getData() == null){
                            throw new RuntimeException( "用户信息获取失败:"+loginEntry.getErrMsg());
                        }
                        UserInfoManager.getInstance().setDataDTO(loginEntry.getData());
                        return loginEntry.getData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserLoginEntry.DataDTO>() {
                               @Override
                               public void accept(UserLoginEntry.DataDTO loginEntry) throws Exception {
                                   // With isHomeLogin, the second login page opens with the user's
                                   // name, account, number, appCode and the clear-cookie tag, and
                                   // back is not called on success.
                                   if (isHomeLogin){
                                       ARouter.getInstance().build("/login/LoginActivityTwo")
                                               .withString("userName", loginEntry.getTuCname())
                                               .withString("ldapUserName", loginEntry.getTuAcct())
                                               .withString("ldapUser", loginEntry.getTuNo())
                                               .withString("appCode", appCode)
                                               .withString("clearCookingTag", Constants.CLEARCOOKINGTAG)
                                               .navigation();
                                   }else {
                                       if (back != null) {
                                           back.onSuccess(loginEntry);
                                       }
                                   }

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // Request failures and the exception above arrive here as text;
                                // with a null back they are dropped.
                                if (back != null) {
                                    back.onError("用户信息获取失败："+e.toString());
                                }
                            }
                        });
    }

}
