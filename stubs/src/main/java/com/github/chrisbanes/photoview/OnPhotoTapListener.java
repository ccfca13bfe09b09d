// Stand-in for PhotoView (com.github.chrisbanes), which no registry serves: told where on the photo a tap fell,
// as fractions of the photo's width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
