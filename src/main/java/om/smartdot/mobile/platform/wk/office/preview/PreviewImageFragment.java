/*
 * Shows the image held in TempData.data as one page of a ViewPager, with labels for the current
 * page and the page total. The list receives at most one Base64 string, so the total reads 1
 * whenever content is present. With no content the loading indicator is hidden and the pager is
 * left without an adapter.
 */
package om.smartdot.mobile.platform.wk.office.preview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

import om.smartdot.mobile.platform.wk.R;

public class PreviewImageFragment extends Fragment {
    private PhotoView img = null;
    private TextView mPage;
    private TextView mAllpage;
    private ViewPager mViewPager;
    /**
     * The zero-based index of the first page shown, and the labels add one for display.
     */
    private int mCurrent = 0;//当前的界面
    private ArrayList<String> mStrings = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote_image, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        img = view.findViewById(R.id.image);
        mPage = view.findViewById(R.id.page);
        mAllpage = view.findViewById(R.id.all_page);
        mViewPager = view.findViewById(R.id.viewPager);
        // Reads the shared content directly, because the fragment arguments carry only the type.
        String data = TempData.data;
        if (TextUtils.isEmpty(data)){
            ((PreviewActivity)getActivity()).hindLoading();
            return;
        }
        mStrings.add(data);
        initView();
    }

    private void initView() {
        mViewPager.setAdapter(new PreviewImageAdapter(getContext(), mStrings));
        mPage.setText(String.valueOf(mCurrent + 1));
        mAllpage.setText(String.valueOf(mStrings.size()));
        // Only onPageSelected does work. It keeps the page label one-based, so position 0 shows
        // "1".
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPage.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
