/*
 * Shows the user's downloaded files, as loaded by MyFileListPresenter, and lets the user open,
 * delete or share each one. A tap opens a file if it exists on disk. A long press highlights the
 * row and shows a popup: its delete action removes the Realm record, the file and the row, and its
 * share action sends the file to one app. Every action rebuilds the file path from the current
 * user's download directory, fmid and suffix.
 */
package om.smartdot.mobile.platform.wk.my;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.MineTypeUtils;
import om.smartdot.mobile.platform.wk.base.OpenFileUtils;
import om.smartdot.mobile.platform.wk.download.FileRealmUtil;
import om.smartdot.mobile.platform.wk.model.FileRange;
import om.smartdot.mobile.platform.wk.work.FileDownLoadedAdapter;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

@Route(path = "/mine/MyFileListActivity")
public class MyFileListActivity extends BaseActivity<MyFileListPresenter> implements MyFileListView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    /**
     * Backing list handed to the adapter. Later loads replace its rows through
     * adapter.replaceData.
     */
    private List<FileRange> data;
    private FileDownLoadedAdapter adapter;
    @Override
    protected MyFileListPresenter createPresenter() {
        return new MyFileListPresenter(this);
    }

    @Override
    public void initData() {
        super.initData();
        data=new ArrayList<>();
        adapter=new FileDownLoadedAdapter(R.layout.item_file_downloaded,data);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);
        // The loaded list comes back through getDataSuccess.
        presenter.getDataFromSQL();

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Highlights the pressed row. The dismiss listener below restores the white
                // background however the popup closes.
                view.setBackgroundColor(ColorUtils.getColor(R.color.bg_itemSelectedWhlite_l));
                QuickPopup quickPopup = QuickPopupBuilder.with(context)
                        .contentView(R.layout.pop_deal_file_x)
                        .config(new QuickPopupConfig()
                                .gravity(Gravity.CENTER)
                                .withClick(R.id.tv_delete_x, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//删除

                                        // position is captured when the popup opens, so the click
                                        // reads whichever item sits at that index at click time.
                                        FileRange fileRange = (FileRange) adapter.getItem(position);

                                        String localPath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fileRange.getFmid() + "." + fileRange.getSuffix();
                                        // The Realm record is removed by its url, then the file at
                                        // the rebuilt path, then the row. adapter.remove also
                                        // updates the adapter's backing list.
                                        FileRealmUtil.deleteFile(Realm.getDefaultInstance(), fileRange.getUrl());
                                        com.blankj.utilcode.util.FileUtils.delete(localPath);
                                        adapter.remove(position);
                                    }
                                }, true)
                                .withClick(R.id.tv_share_x, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FileRange fileRange = (FileRange) adapter.getItem(position);
                                        String localPath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + fileRange.getFmid() + "." + fileRange.getSuffix();
                                        // Sharing proceeds only when the file is on disk;
                                        // otherwise a short toast reports that the file does not
                                        // exist.
                                        if (com.blankj.utilcode.util.FileUtils.isFileExists(localPath)) {
                                            shareFileToWeixin(localPath, fileRange.getSuffix(),fileRange.getFileName());
                                        } else {
                                            ToastUtils.showShort("当前文件不存在");
                                        }
                                    }
                                }, true)).build();

                // The share action and its divider are made visible before showing, so this popup
                // offers both delete and share.
                View contentView = quickPopup.getContentView();
                TextView tv_share_x = contentView.findViewById(R.id.tv_share_x);
                TextView tv_line_x = contentView.findViewById(R.id.tv_line_x);

                tv_share_x.setVisibility(View.VISIBLE);
                tv_line_x.setVisibility(View.VISIBLE);

                quickPopup.showPopupWindow();
                quickPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        view.setBackgroundColor(ColorUtils.getColor(R.color.colorWhlite_l));
                    }
                });
                // Returning true consumes the long press, so it does not also fire onItemClick.
                return true;
            }
        });
    }


    /**
     * 功能描述：分享文件到微信好友
     * @param localPath 文件路径
     * @param suffix  文件类型
     * @param title  分享标题
     * */
    private void shareFileToWeixin(String localPath, String suffix, String title){
        // Sends the file with ACTION_SEND restricted to a single package, using the MIME type
        // looked up from the suffix.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setPackage("com.tencent.mm");
        shareIntent.setType(MineTypeUtils.getMineType(suffix));

        // The authority must match a FileProvider declared in the manifest, and the path must lie
        // under one of its configured roots; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "om.smartdot.mobile.platform.wk.fileprovider",
                new File(localPath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Wraps the intent in a chooser titled with the file name.
        startActivity(Intent.createChooser(shareIntent, title));
    }

    @Override
    public void initView() {
        super.initView();
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

    }

    @Override
    public void getDataSuccess(List<FileRange> list) {
        // A non-empty list replaces the rows. A null or empty list instead installs an empty view
        // reading that there are no files, and leaves the current rows unchanged.
        if (list!=null && list.size()>0){
            adapter.replaceData(list);
        }else {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_recent_message_x, null);
            TextView tv_msg_l = emptyView.findViewById(R.id.tv_msg_l);
            tv_msg_l.setText("暂无文件");
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myfile_list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the file with an intent built by OpenFileUtils from the rebuilt path, but only if
        // the file exists.
        FileRange fileRange = (FileRange) adapter.getItem(position);
        if (fileRange!=null){
            String localPath=FileUtils.getDirZX(BaseUtils.getMeInfo().getMId())+fileRange.getFmid()+"."+fileRange.getSuffix();
            if (com.blankj.utilcode.util.FileUtils.isFileExists(localPath)){
                startActivity(OpenFileUtils.openFile(localPath));
            }else {
                ToastUtils.showShort("当前文件不存在");
            }
        }

    }
}
