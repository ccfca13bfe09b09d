package om.smartdot.mobile.platform.wk.home;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imlib.RongIMClient;

/**
 * ARouter and the IM client live once per JVM: each test points ARouter at its own Application
 * and starts with the IM client signed out, as a fresh app start would.
 */
public abstract class FreshStart {

    @Before
    public void freshStart() throws Exception {
        for (String cls : new String[]{"com.alibaba.android.arouter.launcher._ARouter", "com.alibaba.android.arouter.core.LogisticsCenter"}) {
            ReflectionHelpers.setStaticField(Class.forName(cls), "mContext", RuntimeEnvironment.getApplication());
        }
        RongIMClient.getInstance().logout();
    }
}
