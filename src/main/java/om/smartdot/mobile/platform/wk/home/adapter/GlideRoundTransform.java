package om.smartdot.mobile.platform.wk.home.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 轮播图的圆角（dp）
 */
public class GlideRoundTransform extends RoundedCorners {

    public GlideRoundTransform(Context context, int radiusDp) {
        super(Math.max(1, Math.round(radiusDp * Resources.getSystem().getDisplayMetrics().density)));
    }
}
