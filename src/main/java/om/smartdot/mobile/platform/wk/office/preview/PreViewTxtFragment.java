/*
 * Shows a text document as a list of chunks in a RecyclerView. A background thread reads the text
 * line by line from the URL_KEY argument's URL, groups every 500 lines into one string, and hands the whole list to the
 * main thread through a Handler, which loads it into the adapter. The hosting PreviewActivity
 * shows the loading indicator when the view is created and hides it when reading ends or fails.
 * After a pinch zoom the adapter can call back into this fragment so that the visible rows are
 * rebound with the new size.
 */
package om.smartdot.mobile.platform.wk.office.preview;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import om.smartdot.mobile.platform.wk.R;

public class PreViewTxtFragment extends Fragment implements PreviewTxtAdapter.notifyItem {

    private RecyclerView mRcTxt; //recyclerview 用来绘制文本
    private PreviewTxtAdapter mAdapter;
    private final Message mMsg = new Message();
    private final Bundle mBundle = new Bundle();
    /**
     * Chunks of up to 500 lines each, appended by the reader thread.
     */
    private ArrayList<String> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_txt, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PreviewActivity) getActivity()).showLoading();
        mRcTxt = view.findViewById(R.id.rc_txt);
        // Without arguments the list is never set up and the loading indicator shown just above
        // stays visible.
        if (getArguments() == null) return;
        initView();
        initText(getArguments().getString(PreviewActivity.URL_KEY, ""));
    }

    private void initView() {
        mRcTxt.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PreviewTxtAdapter();
        mRcTxt.setAdapter(mAdapter);
        // Returning false leaves every touch to the RecyclerView's own handling. Nested scrolling
        // is only switched off while a second finger is down, so a two-finger gesture does not
        // scroll the parent.
        mRcTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN://第二个手指按下监听
                        mRcTxt.setNestedScrollingEnabled(false);
                        break;
                    case MotionEvent.ACTION_POINTER_UP://第二个手指放开监听
                        mRcTxt.setNestedScrollingEnabled(true);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Empty input only shows a toast. Input containing "http" is read on a new thread.
     */
    private void initText(final String urlString) {
        if (urlString.equals("")) {
            Toast.makeText(getContext(), "输入为空", Toast.LENGTH_SHORT).show();
        } else {
            if (urlString.contains("http")) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            URL url = new URL(urlString);
                            BufferedReader br = new BufferedReader(
                                    new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
                            String chunk = ""; //用来临时存放读取到的数据
                            boolean isEnd = true;
                            int line = 0;
                            // Example: a 1,200-line text gives three chunks of 500, 500 and 200
                            // lines, and each line keeps a trailing newline. At end of stream the
                            // partial chunk is added even if it is empty, so a 1,000-line text
                            // ends with an empty third chunk.
                            while (isEnd) {
                                String textLine = br.readLine();
                                if (textLine != null) {
                                    chunk = chunk.concat(textLine).concat("\n");
                                    line++;
                                    if (line == 500) {
                                        mList.add(chunk);
                                        chunk = "";
                                        line = 0;
                                    }
                                } else {
                                    // The list is sent to the main thread only once, after the
                                    // last chunk, so nothing is shown until the whole text has
                                    // been read.
                                    mList.add(chunk);
                                    chunk = "";
                                    line = 0;
                                    isEnd = false;
                                    //发消息
                                    mBundle.putStringArrayList("line", mList);
                                    mMsg.setData(mBundle);
                                    mHandler.sendMessage(mMsg);
                                }
                            }
                            br.close();
                            hideLoadingOnMain();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoadingOnMain();
                        }

                    }
                }).start();
            } else {
                //判断SD是否已经安装 并可用
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            }
        }
    }

    private void hideLoadingOnMain() {
        mHandler.post(() -> {
            PreviewActivity activity = (PreviewActivity) getActivity();
            if (activity != null) activity.hindLoading();
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. handleMessage passes the
     * chunk list and this fragment's notifyItem callback to the adapter.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Bundle bundle = msg.getData();
            mAdapter.initData(bundle.getStringArrayList("line"), PreViewTxtFragment.this::notifyItem);
        }
    };

    /**
     * Rebinds only the rows currently on screen so they pick up the zoomed size. For example, with
     * rows 3 to 5 visible, notifyItemRangeChanged(3, 3) is called.
     */
    @Override
    public void notifyItem() {
        LinearLayoutManager layoutmanage = (LinearLayoutManager) mRcTxt.getLayoutManager();

        if (layoutmanage == null) return;
        int firstPosition = layoutmanage.findFirstVisibleItemPosition();
        int lastPosition = layoutmanage.findLastVisibleItemPosition();

        // When one chunk fills the screen, the first and last positions match and only that row is
        // refreshed.
        if (firstPosition == lastPosition) {
            mAdapter.notifyItemChanged(firstPosition);
        } else {
            //只有部分数据可见，所以firstPosition~lastPosition之间的View即是可见的ViewCache
            mAdapter.notifyItemRangeChanged(firstPosition, lastPosition - firstPosition + 1);
        }
    }


}
