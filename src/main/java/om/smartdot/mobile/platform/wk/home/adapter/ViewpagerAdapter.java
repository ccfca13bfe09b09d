/*
 * Binds service-account message rows with a title, a send time, an optional image and a stamp
 * sign. The stamp comes from the locally stored service record for the row's message id, looked up
 * in the default Realm.
 */
package om.smartdot.mobile.platform.wk.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.realm.Realm;

import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.chat.RemotePubSerRealmUtil;
import om.smartdot.mobile.platform.wk.home.entry.ServerNo;
import om.smartdot.mobile.platform.wk.model.RemotePubServie;

public class ViewpagerAdapter extends BaseQuickAdapter<ServerNo, BaseViewHolder> {
    int mLayoutId;

    public ViewpagerAdapter(int layoutResId, @Nullable List<ServerNo> data) {
        super(layoutResId, data);
        this.mLayoutId = layoutResId;
    }


    @Override
    protected void convert(BaseViewHolder helper, ServerNo item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_time,item.getMsgSendTime());
        // A null or empty image URL sets the view to GONE, so rows without an image give up that
        // space in the layout.
        if (item.getImgurl()==null||item.getImgurl().equals("")){
            helper.getView(R.id.iv_img).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.iv_img).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getImgurl())
                    .skipMemoryCache(true).into((ImageView) helper.getView(R.id.iv_img));
        }
        RelativeLayout mRlStampSign = helper.getView(R.id.rl_stamp_sign);
        // The stored record is looked up on every bind, and when no record matches the message id,
        // no stamp is shown.
        RemotePubServie remotePubServie = RemotePubSerRealmUtil.getPublicServiceByMessageId(item.getMessageid(),
                Realm.getDefaultInstance());
        // Only schedule type "1" shows the stamp with its text. Any other type or a missing record
        // hides it, which also clears a stamp left behind by a recycled row.
        if (remotePubServie != null && "1".equals(remotePubServie.getMsg_schedule_type())) {
            mRlStampSign.setVisibility(View.VISIBLE);
            TextView mTvStampSgin = helper.getView(R.id.tv_stamp_sign);
            mTvStampSgin.setText(remotePubServie.getMsg_schedule());
        } else {
            mRlStampSign.setVisibility(View.GONE);
        }
    }
}
