/*
 * Shows a Base64-encoded PDF from TempData.data. It decodes the text to bytes, writes them to
 * temp.pdf in the app cache directory, and builds a PDFViewPager on that path. The pager is
 * created in code, so updateLayout rebuilds the root layout with the page-counter bar ahead of the
 * pager and fills in the page total. The cached file is deleted when the fragment is destroyed.
 */
package om.smartdot.mobile.platform.wk.office.preview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.preview.PDFViewPager;

/**
 * 预览pdf
 */
public class PreviewRemotePdfFragment extends Fragment {
    /**
     * Kept so that onDestroy can delete the cache file written by getPdfFile.
     */
    private File file;
    private PDFViewPager mPDFViewPager;
    private LinearLayout ll1;
    private TextView allPage, page;
    private LinearLayout root;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote_pdf, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PreviewActivity)getActivity()).showLoading();
        root = view.findViewById(R.id.root);
        ll1 = view.findViewById(R.id.ll1);
        allPage = view.findViewById(R.id.all_page);
        page = view.findViewById(R.id.page);
        // Content comes from the shared field, not the arguments. With none, the indicator is
        // hidden and the view stays as inflated.
        String data = TempData.data;
        if (TextUtils.isEmpty(data)){
            ((PreviewActivity)getActivity()).hindLoading();
            return;
        }
        // The bytes are decoded and written to disk synchronously, before the pager opens the file
        // by its path.
        byte[] bytes = Base64.decode(data.getBytes(),Base64.DEFAULT);
        String path = getPdfFile(bytes);
        if (path == null) {
            ((PreviewActivity)getActivity()).hindLoading();
            return;
        }
        mPDFViewPager = new PDFViewPager(getContext(), path);
        page.setText("1");
        // Keeps the current-page label one-based, so position 2 shows "3".
        mPDFViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                page.setText(String.valueOf(position+1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateLayout();
    }

    /**
     * Needs mPDFViewPager built by onViewCreated, so it cannot run after the empty-data return.
     * All children of root are removed first, and then ll1 is added before the pager, both at full
     * width.
     */
    public void updateLayout() {
        ((PreviewActivity)getActivity()).hindLoading();
        root.removeAllViewsInLayout();
        root.addView(ll1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(mPDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        page.setText("1");
        // The total is the pager adapter's page count, read right after construction.
        allPage.setText(String.valueOf(mPDFViewPager.getAdapter().getCount()));
    }

    /**
     * Always writes to the same cache name, so each preview replaces the previous temp.pdf. Errors
     * are logged, and null is returned instead of the path.
     */
    private String getPdfFile(byte[] bytes) {
        Log.e("111111",getContext().getCacheDir().getAbsolutePath());
        file = new File(getContext().getCacheDir(), "temp.pdf");
        if(file.exists()) file.delete();
        try (InputStream is = new ByteArrayInputStream(bytes);
             OutputStream os = new FileOutputStream(file)) {
            byte[] buf = new byte[1024];
            int i;
            while ((i = is.read(buf)) != -1) {
                os.write(buf, 0, i);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (file!=null&&file.exists()){
            file.delete();
        }
    }
}
