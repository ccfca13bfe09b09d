/*
 * Screen listing finished downloads, backed by DownLoadedPresenter. initData builds an empty
 * adapter and asks the presenter to load records; getDataSuccess then fills the rows or shows an
 * empty view. A finished-download sticky event prepends a new row unless its fmid is already
 * listed. Tapping a row opens the local file, and a long press offers delete or share. Delete goes
 * through the presenter, which calls refreshUI to remove the row. Every local path is built the
 * same way as in the presenter: the user's getDirZX directory plus fmid, a dot and the suffix.
 */
package om.smartdot.mobile.platform.wk.work;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.MineTypeUtils;
import om.smartdot.mobile.platform.wk.base.OpenFileUtils;
import om.smartdot.mobile.platform.wk.chat.ChatEventCode;
import om.smartdot.mobile.platform.wk.model.FileRange;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * Implements DownLoadedView so the presenter can push loaded rows and removals back, and handles
 * row taps itself.
 */
public class DownLoadedFragment extends BaseFragment<DownLoadedPresenter>
        implements DownLoadedView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    /**
     * Null until initData runs, which is why the event handler and refreshUI check it before use.
     */
    private FileDownLoadedAdapter adapter;
    private List<FileRange> data;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_down_loaded;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Opts into event delivery so onReceiveStickyEvent can get finished-download messages.
        return true;
    }

    @Override
    protected DownLoadedPresenter createPresenter() {
        return new DownLoadedPresenter(this);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {

    }

    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        super.onReceiveStickyEvent(message);
        // Only finished-download messages are handled; the new FileRange is prepended unless a row
        // with the same fmid is already listed.
        if (message.getCode() ==ChatEventCode.WEBFILEDOWMLOADED){
            FileRange data = (FileRange) message.getData();
            if (adapter!=null){
                if (data!=null){
                    // flag is reset before the scan and set when any existing row shares the fmid.
                    // For example, rows with fmids a and b and an incoming b leave flag true, so
                    // nothing is added.
                    this.flag = false;
                    for (int i=0;i<adapter.getData().size();i++){
                        String fmId = data.getFmid();
                        String fmId2 = adapter.getData().get(i).getFmid();
                        if (fmId.equals(fmId2)){
                            this.flag = true;
                        }
                    }
                    if (!flag){
                        // Inserting at index 0 puts the newest download at the top.
                        adapter.addData(0,data);
                        this.flag = false;
                    }
                }
            }
        }
        // Every sticky message is removed after handling, whatever its code, so later
        // registrations do not receive it again.
        EventBus.getDefault().removeStickyEvent(message);

    }
    /**
     * Scratch result of the duplicate scan in onReceiveStickyEvent; it is not read anywhere else.
     */
    boolean flag = false;

    @Override
    protected void initData() {
        super.initData();
        // Starts empty; rows arrive asynchronously through getDataSuccess after getDataFromSQL.
        data = new ArrayList<FileRange>();
        adapter = new FileDownLoadedAdapter(R.layout.item_file_downloaded, data);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) recycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        //请求数据，展示所有下载完成的item
        presenter.getDataFromSQL();

        //长按item弹出删除、分享框
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View viewRoot, int position) {
                // Highlights the pressed row while the popup is open; the dismiss listener below
                // restores the normal background.
                viewRoot.setBackgroundColor(ColorUtils.getColor(R.color.bg_itemSelectedWhlite_l));
                // Captured as final so the popup's buttons act on this item even if the list
                // shifts before a button is tapped.
                final FileRange longClickItem = (FileRange) adapter.getItem(position);
                QuickPopup quickPopup = QuickPopupBuilder.with(context)
                        .contentView(R.layout.pop_deal_file_x)
                        .config(new QuickPopupConfig()
                                .gravity(Gravity.CENTER)
                                .withClick(R.id.tv_delete_x, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FileRange o = longClickItem;
                                        // The position is looked up again at tap time because rows
                                        // may have been added or removed since the long press. A
                                        // result of -1 means the item is gone, and the delete is
                                        // skipped.
                                        int currentPos = adapter.getData().indexOf(o);
                                        if (currentPos >= 0) {
                                            presenter.dealFileDelete(o, currentPos);
                                        }
                                    }
                                }, true)
                                .withClick(R.id.tv_share_x, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FileRange fileRange = longClickItem;
                                        // Same path rule as the presenter, e.g. fmid 42 with
                                        // suffix pdf gives the user directory followed by
                                        // "42.pdf".
                                        String filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fileRange.getFmid() + "." + fileRange.getSuffix();
                                        if (com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
                                            shareFileToWeixin(filePath, fileRange.getSuffix(), fileRange.getFileName());
                                        } else {
                                            ToastUtils.showShort("当前文件不存在");
                                        }
                                    }
                                }, true)
                        ).build();
                // The share button and its divider are made visible on the inflated popup, so this
                // screen offers both delete and share.
                View rootView = quickPopup.getContentView();
                TextView tvShare = rootView.findViewById(R.id.tv_share_x);
                tvShare.setVisibility(View.VISIBLE);
                TextView tvLine = rootView.findViewById(R.id.tv_line_x);
                tvLine.setVisibility(View.VISIBLE);
                quickPopup.showPopupWindow();
                quickPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        viewRoot.setBackgroundColor(ColorUtils.getColor(R.color.colorWhlite_l));
                    }
                });
                // Returning true consumes the long press, so no regular click fires afterwards.
                return true;
            }
        });
    }

    /**
     * 分享文件到微信
     */
    private void shareFileToWeixin(String filePath, String suffix, String fileName) {
        // Sends the file as EXTRA_STREAM to a single target package set via setPackage; the MIME
        // type is derived from the suffix.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.tencent.mm");

        //设置文件类型
        shareIntent.setType(MineTypeUtils.getMineType(suffix));

        //通过FileProvider获取content uri
        Uri uri = FileProvider.getUriForFile(getActivity(),
                "om.smartdot.mobile.platform.wk.fileprovider",
                new File(filePath));
        // The URI comes from FileProvider, whose authority string must match a provider declared
        // for the app or getUriForFile throws.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser is titled with the file name.
        startActivity(Intent.createChooser(shareIntent, fileName));
    }

    @Override
    public void getDataSuccess(List<FileRange> fileRanges) {
        // Null or empty results show an empty view with a fixed message instead of replacing the
        // rows.
        if (fileRanges != null && fileRanges.size() > 0) {
            adapter.replaceData(fileRanges);
        } else {
            //空view
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.empty_recent_message_x, null);
            TextView textView = inflate.findViewById(R.id.tv_msg_l);
            textView.setText("暂无已下载文件");
            adapter.setEmptyView(inflate);
        }
    }

    @Override
    public void refreshUI(int pos) {
        if (adapter != null) {
            // pos is the index looked up when delete was tapped; the presenter calls this only
            // when the file deletion returned true.
            adapter.remove(pos);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //子项点击事件
        FileRange fileRange = (FileRange) adapter.getItem(position);
        if (fileRange != null) {
            // Opens the local copy only if it still exists on disk; otherwise a toast reports that
            // the file is missing.
            String filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fileRange.getFmid() +"."+fileRange.getSuffix();
            if (com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
                Intent openFileIntent = OpenFileUtils.openFile(filePath);
                getActivity().startActivity(openFileIntent);
            }else {
                ToastUtils.showShort("当前文件不存在");
            }
        }
    }
}
