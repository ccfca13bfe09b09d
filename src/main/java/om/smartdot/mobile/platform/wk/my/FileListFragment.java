/*
 * Lists the file entries for one id and opens a file's local copy on tap. A long press shows a
 * popup offering delete and share. The id is placed in the arguments by newInstance and read in
 * onCreate. initView marks the fragment prepared and attaches an adapter over an empty list.
 * initData asks MyFileFragmentNewPresenter for the list, which comes back through getDataSuccess.
 * setUserVisibleHint leads to lazyLoad, which calls initData only when the views are prepared and
 * the page is visible. The source field of each entry decides where its local file is looked for.
 */
package om.smartdot.mobile.platform.wk.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cjt2325.cameralibrary.util.FileUtil;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.MineTypeUtils;
import om.smartdot.mobile.platform.wk.base.OpenFileUtils;
import om.smartdot.mobile.platform.wk.download.FileRealmUtil;
import om.smartdot.mobile.platform.wk.model.FileRange;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class FileListFragment extends BaseFragment<MyFileFragmentNewPresenter> implements MyFileFragmentListNewView {

    /**
     * Key under which newInstance stores the id and onCreate reads it back.
     */
    public static final String FILE_ID = "FILE_ID";
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private MyFileListAdapter mAdapter;
    private String fileId;
    List<FileRange> files;
    protected boolean mHasLoadedOnce;//定义一个全局变量mHasLoadedOnce，用来记录状态
    /**
     * Holds the last visibility hint received, and is checked by lazyLoad.
     */
    protected boolean mIsVisible;
    /**
     * Set true in initView, so lazyLoad does nothing until the views and adapter exist.
     */
    protected boolean mIsprepared;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
        } else {
            mIsVisible = false;
            onInvisible();
        }
        // onVisibilityChangedToUser fires from here only while resumed; onResume and onPause
        // report the other changes while this page is the visible one.
        if (isResumed())
            onVisibilityChangedToUser(isVisibleToUser);
    }


    /**
     * 可见
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 可见时加载
     */
    protected void lazyLoad() {
        // Example: if the hint arrives before initView, mIsprepared is false and nothing loads; if
        // it arrives after initView while visible, initData runs.
        if (!mIsprepared || !mIsVisible || mHasLoadedOnce) {
            return;
        }

        mHasLoadedOnce = false;
        // initData registers the click listeners again each time it runs, and requests the list
        // again when an id is present.
        initData();
    }

    /**
     * 不可见
     */
    protected void onInvisible() {
        stopLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint())
            onVisibilityChangedToUser(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint())
            onVisibilityChangedToUser(false);

    }

    /**
     * 可见
     */
    protected void visibleToUser() {

    }

    /**
     * 不可见
     */
    protected void inVisibleToUser() {

    }


    /**
     * 如果需要区分可见与否可以通过对当前用户可见，切换至非用户可见的方法名来区分
     */
    public void onVisibilityChangedToUser(boolean isVisible) {

        if (isVisible) {
            visibleToUser();

        } else {

            inVisibleToUser();
        }

    }

    /**
     * 不可见时停止加载
     */
    protected void stopLoad() {

    }


    /**
     * Builds the fragment with the id in its arguments, which onCreate needs.
     */
    public static FileListFragment newInstance(String fileId) {
        FileListFragment fileListFragment = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FILE_ID, fileId);
        fileListFragment.setArguments(bundle);
        return fileListFragment;
    }

    @Override
    protected MyFileFragmentNewPresenter createPresenter() {
        return new MyFileFragmentNewPresenter(this);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        mIsprepared = true;
        files = new ArrayList<>();
        mAdapter = new MyFileListAdapter(R.layout.item_file_list, files);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_file_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present, as newInstance sets them; without them getArguments()
        // returns null and this call throws.
        fileId = getArguments().getString(FILE_ID);

    }

    @Override
    protected void initData() {
        super.initData();
        // A null id skips the request, but the click listeners below are still registered.
        if (fileId != null) {
            presenter.getFileList(fileId);
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FileRange item = (FileRange) adapter.getData().get(position);
                String filePath = null;
                // For source "smartCloud" the path is getDirZX of the signed-in user's mId, then
                // fmid, a dot and suffix: fmid "f1" with suffix "pdf" gives that directory plus
                // "f1.pdf". Any other source uses the file name inside a fixed subfolder of the
                // app's external files directory.
                if ("smartCloud".equals(item.getSource())) {//获取登陆用户下载文件夹下的文件
                    filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + item.getFmid() + "." + item.getSuffix();

                } else {//默认服务器下载文件夹
                    filePath = Utils.getApp().getExternalFilesDir("") + "/RongCloud/file/" + item.getFileName();
                }
                if (filePath != null) {
                    // The file is opened only if it exists locally; otherwise a "file does not
                    // exist" toast is shown.
                    if (com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
                        startActivity(OpenFileUtils.openFile(filePath));
                    } else {
                        ToastUtils.showShort("当前文件不存在");
                    }
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Highlights the pressed row while the popup is open; the dismiss listener below
                // restores the white background.
                view.setBackgroundColor(ColorUtils.getColor(R.color.bg_itemSelectedWhlite_l));
                QuickPopup popupWindow = QuickPopupBuilder.with(context)
                        .contentView(R.layout.pop_deal_file_x)
                        .config(new QuickPopupConfig()
                                                        .gravity(Gravity.CENTER)
                                .withClick(R.id.tv_delete_x, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The position captured when the popup opened is used to
                                        // read the item again at click time.
                                        FileRange item = (FileRange) adapter.getItem(position);
                                        if ("smartCloud".equals(item.getSource())) {//获取登陆用户下载文件夹下的文件
                                            String filePath = FileUtils.getDir(BaseUtils.getMeInfo().getMId()) + item.getFmid() + "." + item.getSuffix();

                                            // The Realm record keyed by the item's url is deleted
                                            // before the local file, and then the row is removed
                                            // from the adapter.
                                            FileRealmUtil.deleteFile(Realm.getDefaultInstance(), item.getUrl());
                                            com.blankj.utilcode.util.FileUtils.delete(filePath);
                                        } else {//默认服务器下载文件夹
                                            String filePath = Utils.getApp().getExternalFilesDir("") + "/RongCloud/file/" + item.getFileName();
                                            FileRealmUtil.deleteFile(Realm.getDefaultInstance(), item.getUrl());
                                            FileUtil.deleteFile(filePath);
                                        }
                                        adapter.remove(position);
                                    }
                                }, true)
                                .withClick(R.id.tv_share_x, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Share uses the same path rules as opening a file, and
                                        // shares only if the file exists.
                                        FileRange item = (FileRange) adapter.getItem(position);
                                        if ("smartCloud".equals(item.getSource())) {//获取登陆用户下载文件夹下的文件
                                            String filePath = FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + item.getFmid() + "." + item.getSuffix();
                                            if (com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
                                                shareFileToWeixin(filePath, item.getSuffix(), item.getFileName());
                                            } else {
                                                ToastUtils.showShort("当前文件不存在");
                                            }
                                        } else {//默认服务器下载文件夹
                                            String filePath = Utils.getApp().getExternalFilesDir("") + "/RongCloud/file/" + item.getFileName();
                                            if (com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
                                                shareFileToWeixin(filePath, item.getSuffix(), item.getFileName());
                                            } else {
                                                ToastUtils.showShort("当前文件不存在");
                                            }
                                        }

                                    }
                                }, true)
                        )
                        .build();
                View contentView = popupWindow.getContentView();
                // Makes the share button and its divider line visible on the popup for this list.
                contentView.findViewById(R.id.tv_share_x).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.tv_line_x).setVisibility(View.VISIBLE);
                popupWindow.showPopupWindow();
                popupWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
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
     * 分享文件到微信
     *
     * @param filePath
     * @param suffix   文件后缀
     * @param fileName
     */
    private void shareFileToWeixin(String filePath, String suffix, String fileName) {


        // ACTION_SEND is limited to the single package set below, with its MIME type taken from
        // the suffix through MineTypeUtils.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage("com.tencent.mm");


        share.setType(MineTypeUtils.getMineType(suffix));//此处可发送多种文件
        File file = new File(filePath);


        // The authority passed here must match the declared FileProvider's authority, or
        // getUriForFile throws; the receiving app gets a content URI, not a raw path.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "om.smartdot.mobile.platform.wk.fileprovider", file));
        // The chooser dialog is titled with the file's name.
        startActivity(Intent.createChooser(share, fileName));

    }

    @Override
    public void getDataSuccess(List<FileRange> list) {

        // Both branches replace the rows with the new list; an empty result also gets an empty
        // view with a "no files" message.
        if (list.size() > 0) {
            mAdapter.replaceData(list);
        } else {
            mAdapter.replaceData(list);
            // A fresh empty view is inflated for each empty result and replaces the previous one.
            View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_recent_message_x, null);
            TextView mEmptyView = emptyView.findViewById(R.id.tv_msg_l);
            mEmptyView.setText("暂无文件");
            mAdapter.setEmptyView(emptyView);
        }

    }
}
