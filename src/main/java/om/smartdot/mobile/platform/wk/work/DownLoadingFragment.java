/*
 * Shows the list of in-progress downloads and keeps it current from sticky event-bus messages.
 * initData builds the adapter over an empty list and asks the presenter to load stored entries,
 * which come back through getDataSuccess. Progress and error events update the row with the same
 * fmid, or insert a new row at the top when none matches. The finished event removes matching
 * rows. A long press opens a delete popup; the presenter cancels the download and, when that
 * succeeds, calls refreshUI to drop the row.
 */
package om.smartdot.mobile.platform.wk.work;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.chat.ChatEventCode;
import om.smartdot.mobile.platform.wk.model.FileRange;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class DownLoadingFragment extends BaseFragment<DownLoadingPresenter> implements DownLoadingView {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.down_loading)
    TextView downLoading;
    /**
     * Backing list handed to the adapter; it starts empty and is replaced once the stored entries
     * load.
     */
    private List<FileRange> data;
    private FileDownLoadingAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_down_loading;
    }

    /**
     * Scratch marker shared by the progress and error branches: it is set when an event matched an
     * existing row, and reset to false after each event so the next event starts clean.
     */
    boolean flag = false;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        super.onReceiveStickyEvent(eventMessage);
        // Rows are matched by fmid. In the two update branches, an event whose data is null, or
        // one that arrives before initData has made the adapter, changes nothing.
        switch (eventMessage.getCode()) {
            // Example: an event with fmid X whose row sits at index 2 copies its state and current
            // length into that row and redraws only row 2. If no row has X, the event's own object
            // is inserted at index 0.
            case ChatEventCode.WEBFILEDOWNLOADING:
                FileRange fileRangeInit = (FileRange) eventMessage.getData();
                if(adapter!=null&&fileRangeInit!=null){
                    List<FileRange> dataMsg = adapter.getData();
                    for (int i = 0; i < dataMsg.size(); i++) {
                        if (fileRangeInit.getFmid().equals(dataMsg.get(i).getFmid())) {
                            FileRange fileRange1 = adapter.getItem(i);
                            fileRange1.setDownState(fileRangeInit.getDownState());
                            fileRange1.setCurrentLength(fileRangeInit.getCurrentLength());
                            adapter.notifyItemChanged(i);
                            flag = true;
                        }
                    }
                    // No row matched, so this is a download not yet listed, and it goes to the
                    // top.
                    if (!flag) {
                        adapter.addData(0, fileRangeInit);
                    }
                    flag = false;
                }
                break;
            // Removes rows whose fmid matches the finished download, then sets the empty view once
            // no rows remain.
            case ChatEventCode.WEBFILEDOWMLOADED:
                FileRange fileRangecancel = (FileRange) eventMessage.getData();
                if (adapter != null && fileRangecancel != null) {
                    List<FileRange> dataMsg = adapter.getData();
                    for (int i = 0; i < dataMsg.size(); i++) {
                        if (fileRangecancel.getFmid().equals(dataMsg.get(i).getFmid())) {
                            adapter.remove(i);
                        }
                    }
                }
                if(adapter.getData().size()==0){
                    showEmpty();

                }

                break;
            // Works like the progress case, but the state is forced to "error" whether the row
            // already exists or is added, so the adapter draws it in its error style.
            case ChatEventCode.WEBFILEDOWMLOADERROR:
                FileRange fileRangeError = (FileRange) eventMessage.getData();
                if(adapter!=null&&fileRangeError!=null){
                    List<FileRange> dataMsg = adapter.getData();
                    for (int i = 0; i < dataMsg.size(); i++) {
                        if (fileRangeError.getFmid().equals(dataMsg.get(i).getFmid())) {
                            FileRange fileRange1 = adapter.getItem(i);
                            fileRange1.setDownState("error");
                            fileRange1.setCurrentLength(fileRangeError.getCurrentLength());
                            adapter.notifyItemChanged(i);
                            flag = true;
                        }
                    }
                    if (!flag) {
                        fileRangeError.setDownState("error");
                        adapter.addData(0, fileRangeError);
                    }
                    flag = false;
                }
                break;

        }
        //清空
        EventBus.getDefault().removeStickyEvent(eventMessage);
    }

    @Override
    protected DownLoadingPresenter createPresenter() {
        return new DownLoadingPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
        data = new ArrayList<>();
        adapter = new FileDownLoadingAdapter(R.layout.item_file_downloading, data);
        // Change animations are turned off on the next line so that the frequent notifyItemChanged
        // calls for progress redraw a row in place instead of cross-fading it. The cast assumes
        // the recycler still uses its default item animator.
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) recycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        recycleView.setAdapter(adapter);
        // Loads the stored downloads off the main thread; the result arrives later in
        // getDataSuccess, so the list stays empty until then.
        presenter.getDataFormSQL();
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter1, View view, int position) {
                // Highlights the pressed row until the popup is dismissed.
                view.setBackgroundColor(ColorUtils.getColor(R.color.bg_itemSelectedWhlite_l));
                // The item is kept rather than the position, because rows may be inserted or
                // removed by events while the popup is open.
                final FileRange longClickItem = (FileRange) adapter1.getData().get(position);
                QuickPopup pop = QuickPopupBuilder.with(context)
                        .contentView(R.layout.pop_deal_file_x)
                        .config(new QuickPopupConfig()
                                .gravity(Gravity.CENTER)
                                .withClick(R.id.tv_delete_x, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        FileRange item1 = longClickItem;
                                        // Looks up the row's index again at click time; -1 means
                                        // the row is already gone, so nothing is deleted.
                                        int currentPos = adapter1.getData().indexOf(item1);
                                        if (currentPos >= 0) {
                                            presenter.dealDelete(item1,currentPos);
                                        }

                                    }
                                }, true))
                        .build();

                // The popup layout also holds a share action and a divider, which are hidden here
                // so that only delete shows.
                View contentView = pop.getContentView();
                TextView tvShare = contentView.findViewById(R.id.tv_share_x);
                tvShare.setVisibility(View.GONE);
                TextView tvline = contentView.findViewById(R.id.tv_line_x);
                tvline.setVisibility(View.GONE);
                pop.showPopupWindow();
                // Restores the row's normal background however the popup closes.
                pop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        view.setBackgroundColor(ColorUtils.getColor(R.color.colorWhlite_l));

                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * A null or empty result, including the empty list the presenter sends on error, shows the
     * empty view and leaves the data untouched.
     */
    @Override
    public void getDataSuccess(List<FileRange> list) {
        if(list != null && list.size()>0 ){
            adapter.replaceData(list);
        }else{
            showEmpty();
        }
    }

    /**
     * Builds the placeholder the adapter shows while it has no rows; it is inflated again on each
     * call and handed to the adapter.
     */
    private void showEmpty() {
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_recent_message_x, null);
        TextView msg = emptyView.findViewById(R.id.tv_msg_l);
        msg.setText("暂无文件下载");
        adapter.setEmptyView(emptyView);

    }

    @Override
    public void getDataError(String msg) {

    }

    /**
     * Drops the row at pos after the presenter reports a successful cancel; pos is the index found
     * when delete was tapped.
     */
    @Override
    public void refreshUI(int pos) {
        if(adapter!=null){
            adapter.remove(pos);
        }

    }

    /**
     * Returning true opts this fragment in to event-bus delivery, which is handled by the base
     * class.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }
}
