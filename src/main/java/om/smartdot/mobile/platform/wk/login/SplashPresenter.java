/*
 * Connects to the RongIM server with a token and reports the result to a SplashView through its
 * two callbacks, hiding the loading state either way.
 */
package om.smartdot.mobile.platform.wk.login;

import io.rong.imlib.RongIMClient;

import om.smartdot.mobile.platform.wk.base.BasePresenter;

public
class SplashPresenter extends BasePresenter<SplashView>
{
    public SplashPresenter(SplashView baseView)
    {
        super(baseView);
    }

    public void connectChantServer(String Token){
        RongIMClient.connect(Token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                // The null check lets a result that arrives after the view is gone do nothing. On
                // success the view is told before loading is hidden; on error, loading is hidden
                // first.
                if (baseView != null) {
                    baseView.onAutoLoginSuccess(userId);
                    baseView.hideLoading();
                }
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode e) {
                if (baseView != null) {
                    baseView.hideLoading();
                    baseView.onAutoLoginFail();
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });
    }
}
