/*
 * Centered, non-cancelable loading dialog with a spinning image. init builds the dialog, a
 * rotation animator and a Handler. showLoading and dismissLoading only post messages, so showing,
 * dismissing and the animation run on the Handler's thread in the order they were posted.
 */
package om.smartdot.mobile.platform.wk.office;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import om.smartdot.mobile.platform.wk.R;

public class Loading extends Dialog {

    private ImageView imageView;
    private WeakReferenceHandler mHandler;
    private final static int WHAT_SHOW_LOADING = 1;
    private final static int WHAT_DISMISS_LOADING = 2;

    public Loading(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private static class WeakReferenceHandler extends Handler {

        private final Dialog mDialog;
        private final WeakReference<Activity> weakReference;
        private final ObjectAnimator mAnimation;

        private WeakReferenceHandler(Activity activity, Dialog loading, ObjectAnimator animator) {
            mDialog = loading;
            mAnimation = animator;
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            //判断若Activity正在结束，则不进行处理
            if (weakReference.get() == null || !weakReference.get().isFinishing()) {
                if (WHAT_SHOW_LOADING == msg.what) {
                    if (mDialog != null) {
                        mDialog.show();
                        if (mDialog.isShowing()) {
                            //这里可以做一些，Loading正在显示中应该进行的操作
                        }
                    }
                    mAnimation.start();
                } else if (WHAT_DISMISS_LOADING == msg.what) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mAnimation.cancel();
                    // Clearing the queue here drops any show message still waiting behind this
                    // dismiss, so it cannot reopen the dialog.
                    this.removeCallbacksAndMessages(null);
                }
            }
        }
    }


    public static Loading init(Activity activity) {
        Loading loading = new Loading(activity, R.style.loadingStyle);
        loading.setContentView(R.layout.loading);
        loading.setCancelable(false);
        Window window = loading.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        //加载动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(loading.findViewById(R.id.loadingIv), "rotation", 0f, 360f);
        animator.setDuration(1000);
        //执行次数
        animator.setRepeatCount(100);
        //模式
        animator.setRepeatMode(ObjectAnimator.RESTART);
        // Handler() binds to the Looper of the calling thread, so init must run on a thread that
        // has one, normally the main thread.
        loading.mHandler = new WeakReferenceHandler(activity, loading, animator);
        return loading;
    }

    public void showLoading() {
        // Only a Loading created by init has mHandler set; one built with the public constructor
        // throws NullPointerException here.
        mHandler.sendEmptyMessage(WHAT_SHOW_LOADING);
    }

    public void dismissLoading() {
        mHandler.sendEmptyMessage(WHAT_DISMISS_LOADING);
    }
}
