/*
 * Press feedback for a view: scaleX and scaleY animate together over 300 ms, from 1 to 0.9 on
 * press and from 0.9 back to 1 on release.
 */
package auth;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Desc: 按下时缩小、抬起时恢复的缩放动画
 */
public class ViewScaleAnimator {
    public static void animatePress(View view, boolean isPress){
        if(isPress) {
            ObjectAnimator ob1 = ObjectAnimator.ofFloat(view,"scaleX",1f ,0.9f).setDuration(300);
            ob1.start();
            ObjectAnimator ob2 = ObjectAnimator.ofFloat(view,"scaleY",1f ,0.9f).setDuration(300);
            ob2.start();
        }else {
            // The release animation always starts from 0.9, whatever scale the view has at that
            // moment.
            ObjectAnimator ob1 = ObjectAnimator.ofFloat(view,"scaleX",0.9f ,1f).setDuration(300);
            ob1.start();
            ObjectAnimator ob2 = ObjectAnimator.ofFloat(view,"scaleY",0.9f ,1f).setDuration(300);
            ob2.start();
        }
    }
}
