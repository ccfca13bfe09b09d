/*
 * Decides where the app goes at launch. It applies the screenshot policy from the cached system
 * config and handles a scheme deep link that carries credentials. It then checks the cached login
 * state and either routes to the login screen or connects to the RongIM server and routes to the
 * main screen. Once initData has run, navigation goes through MyHandler messages, and each one
 * finishes this activity. initData must run before onAutoLoginSuccess or onAutoLoginFail, because
 * it creates the handler they post to. Without a network connection, a popup appears whose only
 * button ends the process.
 */
package om.smartdot.mobile.platform.wk.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.chat.CustomMigration;
import om.smartdot.mobile.platform.wk.office.utils.NetStatusUtil;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * 启动页
 */public
// 映射关系
@Route(path = "/login/SplashActivity")
class SplashActivity extends AppCompatActivity
  {
    /**
     * Created in initData and used only to post delayed GOTO_LOGIN or GOTO_MAIN messages;
     * onDestroy drops whatever is still queued.
     */
    private MyHandler handler;
    SysParamConfig sysParamConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
      {
        super.onCreate(savedInstanceState);
        //禁止屏幕截图
        sysParamConfig = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
       // With no cached config, no flag is set. With a config, only the exact value "on" allows
       // screenshots: null, "off" or "ON" all set FLAG_SECURE.
       if (sysParamConfig != null) {
          if (!"on".equals(sysParamConfig.getClient_allow_recording_screenshot())) {//禁止截屏
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
          }
        }
        // 被带到前台时直接结束，外部scheme启动除外
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0)
          {
            // finish() only schedules the close, so the code below still runs. For a scheme launch
            // it goes on to read the link data; any other launch returns here.
            finish();
            if (getIntent() != null && getResources().getString(R.string.huijiayuan_scheme).equals(getIntent().getScheme()))
              {
              }
            else
              {
                return;
              }
          }
        // The listener keeps the system's left, right and bottom insets but sets the top one to 0,
        // so the content draws under the now transparent status bar. requestApplyInsets makes the
        // listener apply at once rather than on the next layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
          {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
              {
                @TargetApi(20)
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insetsCompat)
                  {
                    WindowInsets defaultInsetsCompat = v.onApplyWindowInsets(insetsCompat);
                    return defaultInsetsCompat.replaceSystemWindowInsets(defaultInsetsCompat.getSystemWindowInsetLeft(), 0,
                      defaultInsetsCompat.getSystemWindowInsetRight(), defaultInsetsCompat.getSystemWindowInsetBottom());
                  }
              });
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(SplashActivity.this, android.R.color.transparent));
          }
        setContentView(R.layout.activity_splash);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A deep link in the app's own scheme may carry credentials, for example
        // ?userid=a&userpass=b.
        if (intent != null && uri != null && getResources().getString(R.string.huijiayuan_scheme).equals(intent.getScheme()))
          {
            try
              {
                String userid = uri.getQueryParameter("userid");
                String userpass = uri.getQueryParameter("userpass");
                // Both parameters must be non-empty to skip the splash logic. If either is
                // missing, the normal startup path runs instead.
                if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(userpass))
                  {
                    //跳转至登陆页面
                    ARouter.getInstance().build("/login/loginactivity").withString("userid", userid).withString("userpass", userpass).navigation();
                    finish();
                  }
                else
                  {
                    initData();
                  }
              }
            catch (Exception e)
              {
                // Any exception while reading the query falls back to the normal startup path
                // after the toast, so a malformed link never leaves the user on the splash screen.
                ToastUtils.showShort("请仔细检查传入字段");
                initData();
              }
          }
        else
          {
            initData();
          }
      }

    /**
     * Reads the cached token, last-time value and user JSON from the same preferences file that
     * onAutoLoginFail clears. The stored "linshi0630" value then picks the path.
     */
    public void initData()
      {
        handler = new MyHandler(this);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "");
        long smartLastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime");
        UserEntry user = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

        // When the key was never written, the default "0" applies and the user goes to login after
        // 100 ms, whatever token is cached. Only another stored value reaches the auto-login
        // checks.
        if (SPUtils.getInstance(Constans.SP_NAME).getString("linshi0630", "0").equals("0")){
          handler.sendEmptyMessageDelayed(Constans.GOTO_LOGIN, 100);
        }else {
          // Any one of an empty token, a zero last-time value or unparseable user JSON counts as
          // not logged in.
          if (token.equals("") || smartLastTime == 0 || user == null)
            {
              //跳转至登陆界面
              Log.i("0000000000000", "initData: -----333333333333---");
              handler.sendEmptyMessageDelayed(1010, 100);
              return;
            }

          // Sets a per-user default Realm before any connection or navigation, so later
          // Realm.getDefaultInstance calls open this user's file. For example, an m_id of "u1"
          // opens "u1.realm", at schema version 5, migrated by CustomMigration.
          Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(user.getMId()+".realm").schemaVersion(5).migration(new CustomMigration()).build());
//自动登陆
          if (NetStatusUtil.isConnected(this))
            {
              Log.i("0000000000000", "initData: -------------");
              // Only the UNCONNECTED status triggers a new connect with the cached token. Any
              // other status is treated as an existing session and goes straight to the main
              // screen.
              if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)
                connectChantServer(token);
              else
                onAutoLoginSuccess("");
            }
          else
            {
              // Outside touches don't close the popup, so the confirm button, which ends the
              // process, is the only way out.
              QuickPopupBuilder.with(this).contentView(R.layout.pop_no_net_layout).config(
                new QuickPopupConfig().gravity(Gravity.CENTER).dismissOnOutSideTouch(false).withClick(R.id.tv_no_net_confirm, new View.OnClickListener()
                  {
                    @Override
                    public void onClick(View view)
                      {
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                      }
                  }, true)
              ).show();

            }
        }
      }


    /**
     * Static and does not finish anything; the GOTO_LOGIN handler case finishes the activity right
     * after calling it.
     */
    private static void goToLogin()
      {
        ARouter.getInstance().build("/login/loginactivity").navigation();
      }

    /**
     * userId is ignored; a zero delay still posts through the handler, so the navigation runs on
     * the handler's thread rather than inside the IM callback.
     */
    public void onAutoLoginSuccess(String userId)
      {
        handler.sendEmptyMessageDelayed(Constans.GOTO_MAIN, 0);
      }


    private static void goToMain()
      {
        ARouter.getInstance().build("/login/mainactivity").navigation();
      }

    public void onAutoLoginFail()
      {
        // Clears the whole preferences file, including the token, user_info and SYS_INFO, so the
        // next launch has no cached config or session.
        SPUtils.getInstance(Constans.SP_NAME).clear();
        handler.sendEmptyMessageDelayed(Constans.GOTO_LOGIN, 100);
        ToastUtils.showShort("连接IM服务器失败，请检查网络");
      }

    /**
     * The callback may arrive after this activity is gone; routing its result through the handler
     * lets onDestroy cancel the navigation.
     */
    public void connectChantServer(String Token)
      {
        RongIMClient.connect(Token, new RongIMClient.ConnectCallback()
          {
            @Override
            public void onSuccess(String userId)
              {
                onAutoLoginSuccess(userId);
              }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode e)
              {
                Log.i("0000000000000", "onError: ----------" + e.getValue());
                onAutoLoginFail();

              }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus)
              {

              }
          });
      }

    @Override
    protected void onDestroy()
      {
        super.onDestroy();
        if (handler != null)
          {
            // Passing null removes every pending message, so a delayed GOTO_LOGIN or GOTO_MAIN
            // cannot fire after destruction.
            handler.removeCallbacksAndMessages(null);
          }
      }

    /**
     * 全屏布局，内容延伸到状态栏和刘海区域
     *
     * @param window
     */
    @SuppressLint("NewApi")
    public static void setFullScreenWindowLayout(Window window)
      {
        if (null != window)
          {
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
          }
      }

    /**
     * Holds the activity only weakly, so a delayed message in the queue does not keep a destroyed
     * activity in memory.
     */
    private static class MyHandler extends Handler
      {
        WeakReference<SplashActivity> weakReference;

        public MyHandler(SplashActivity splashActivity)
          {
            weakReference = new WeakReference<>(splashActivity);
          }

        @Override
        public void handleMessage(Message msg)
          {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is dropped without
            // navigating.
            if (weakReference.get() != null)
              {
                switch (msg.what)
                  {
                    // Navigates first and then finishes the splash, so it leaves the back stack
                    // and Back doesn't return to it.
                    case Constans.GOTO_LOGIN:
                      goToLogin();
                      weakReference.get().finish();
                      break;
                    case Constans.GOTO_MAIN:
                      Log.i("0000000000000", "handleMessage: ---------------------------------");
                      goToMain();
                      weakReference.get().finish();
                      break;
                    default:
                      break;
                  }
              }
          }
      }
  }
