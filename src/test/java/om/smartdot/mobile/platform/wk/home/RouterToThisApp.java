package om.smartdot.mobile.platform.wk.home;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** ARouter starts once per JVM and keeps the first test's Application: each test points it at its own. */
public abstract class RouterToThisApp {

    @Before
    public void routerToThisApp() throws Exception {
        for (String cls : new String[]{"com.alibaba.android.arouter.launcher._ARouter", "com.alibaba.android.arouter.core.LogisticsCenter"}) {
            ReflectionHelpers.setStaticField(Class.forName(cls), "mContext", RuntimeEnvironment.getApplication());
        }
    }
}
