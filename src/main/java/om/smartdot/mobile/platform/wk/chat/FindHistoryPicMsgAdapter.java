/*
 * Binds the history grid. Wrappers with type 1 become full-width year-month headers; all others
 * become image or short-video cells whose check icon shows in selection mode. One click listener,
 * built in the constructor, serves every cell and finds its wrapper through the view tag. Tapping
 * a cell opens the picture pager; tapping its check icon toggles the checked flag, up to a limit
 * of nine, and reports the change to the activity's listener. The span lookup installed on attach
 * makes headers span the whole row.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.model.ModelWrapper;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

/**
 * 聊天记录，照片图片等
 */
public class FindHistoryPicMsgAdapter extends BaseQuickAdapter<ModelWrapper<Message>, BaseViewHolder> {

    /**
     * Called after each accepted check toggle, once the list has been refreshed.
     */
    public interface OnItemCheckChangedListener {
        void onItemCheckChanged(ModelWrapper<Message> item);
    }

    private final View.OnClickListener clickListener;

    /**
     * Formats a duration in seconds as minutes and seconds, each padded to two digits, with an
     * unpadded hour part added only when non-zero; 65 gives 01:05 and 3725 gives 1:02:05.
     */
    private String formatTime(int second) {
        int hour = second / (60 * 60);
        int minute = (second - hour * 60 * 60) / 60;
        second = second % 60;
        if (hour > 0) {
            return hour + ":" + (minute < 10 ? "0" + minute : minute + "") + ":" + (second < 10 ? "0" + second : second + "");
        } else {
            return (minute < 10 ? "0" + minute : minute + "") + ":" + (second < 10 ? "0" + second : second + "");

        }
    }

    public FindHistoryPicMsgAdapter(OnItemCheckChangedListener listener) {
        super(R.layout.item_find_history_pic_msg, null);
        clickListener = view -> {
            // Every bound view carries its wrapper as a tag set in convert.
            final ModelWrapper<Message> wrapper = (ModelWrapper<Message>) view.getTag();
            if (view.getId() == R.id.vg_container) {
                ARouter.getInstance().build("/chat/PicturePagerActivity").withParcelable("message", wrapper.data).navigation();
            } else if (view.getId() == R.id.iv_check_state) {
                List<ModelWrapper<Message>> list = getData();
                int count = 0;
                for (ModelWrapper<Message> w : list) {
                    if (w.checked) {
                        count++;
                    }
                }
                // Checks are counted across the whole list on each tap. A tenth check is refused
                // with a toast, but unchecking is always allowed, even at nine.
                if (count >= 9 && !wrapper.checked) {
                    ToastUtil.showToast("最多选9张");
                } else {
                    wrapper.checked = !wrapper.checked;
                    notifyDataSetChanged();
                    listener.onItemCheckChanged(wrapper);
                }
            }
        };
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The wrapper type doubles as the view type: 1 for headers, anything else for cells.
        return getData().get(position).type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_find_history_file_title, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_find_history_pic_msg, parent, false);
        }
        return new BaseViewHolder(view);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ModelWrapper<Message> item) {
        if (item.type == 1) {
            TextView tvTitle = helper.getView(R.id.tv_year_month);
            // arg2 holds Calendar's zero-based month, hence the +1.
            tvTitle.setText(item.arg1 + "年" + (item.arg2 + 1) + "月");
        } else {
            //图片、小视频的展示
            View vgContainer = helper.getView(R.id.vg_container);
            ImageView imageView = helper.getView(R.id.iv_img);
            ImageView ivCheck = helper.getView(R.id.iv_check_state);
            ViewGroup vgVideoDuration = helper.getView(R.id.vg_video_duration);
            // The check icon shows only in selection mode, and its image reflects the checked
            // flag.
            if (item.selected) {
                ivCheck.setVisibility(View.VISIBLE);
                if (item.checked) {
                    ivCheck.setImageResource(R.mipmap.address_checked_l);
                } else {
                    ivCheck.setImageResource(R.mipmap.address_dischecked_l);
                }
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            Message msg = item.data;
            // The tags let the shared click listener find this row's wrapper.
            vgContainer.setTag(item);
            ivCheck.setTag(item);
            vgContainer.setOnClickListener(clickListener);
            ivCheck.setOnClickListener(clickListener);

            Context ctx = imageView.getContext();
            MessageContent body = msg.getContent();
            if (body instanceof ImageMessage) {
                vgVideoDuration.setVisibility(View.INVISIBLE);
                ImageMessage iBody = (ImageMessage) body;
                // Prefers the local file and falls back to the thumbnail URI.
                Uri src = iBody.getLocalUri() == null ? iBody.getThumUri() : iBody.getLocalUri();
                BaseUtils.displayImage(ctx, src.toString())
                        .error(R.mipmap.ic_launcher_x_two)
                        .override(SizeUtils.dp2px(80), SizeUtils.dp2px(120))
                        .into(imageView);

            } else if (body instanceof SightMessage) {
                SightMessage iBody = (SightMessage) msg.getContent();
                vgVideoDuration.setVisibility(View.VISIBLE);
                // The duration overlay shows the video length through formatTime.
                helper.setText(R.id.tv_video_duration, formatTime(iBody.getDuration()));
                Log.e("AAAAAAAA", "----->>>" + iBody.getDuration());
                BaseUtils.displayImage(ctx, iBody.getThumbUri().toString())
                        .override(SizeUtils.dp2px(120), SizeUtils.dp2px(150))
                        .error(R.mipmap.ic_launcher_x_two)
                        .into(imageView);
            }
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take every span, so each month starts a new row; cells take one
                    // span.
                    return getItemViewType(position) == 1 ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
