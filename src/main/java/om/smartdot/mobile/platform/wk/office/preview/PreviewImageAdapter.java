/*
 * A pager adapter that decodes each Base64 string in the list into a bitmap and shows it in a
 * zoomable PhotoView, one page per string.
 */
package om.smartdot.mobile.platform.wk.office.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

import om.smartdot.mobile.platform.wk.R;

public class PreviewImageAdapter extends PagerAdapter {


    private final Context mContext;
    /**
     * This holds the caller's list itself, not a copy, and a null list gives zero pages.
     */
    private final ArrayList<String> strings;
    public PreviewImageAdapter(Context context, ArrayList<String> list){
        strings = list; this.mContext = context;
    }

    @Override
    public int getCount() {
        return strings == null ? 0 : strings.size();
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = View.inflate(mContext, R.layout.item_image,null);
        PhotoView image = view.findViewById(R.id.image);
        // Decoding runs each time a page is instantiated. Invalid Base64 makes Base64.decode
        // throw, and bytes that are not an image make decodeByteArray return null.
        byte[] decode = Base64.decode(strings.get(position).getBytes(),Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode,0,decode.length);
        Glide.with(mContext).load(bitmap).into(image);
        // The page view must be added to the container here and returned as the key.
        // isViewFromObject compares that key by identity, and destroyItem removes it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
