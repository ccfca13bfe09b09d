/*
 * Shows a local PDF as a ViewPager with one ImageView per page. The constructor opens the file
 * read-only into a PdfRenderer. The inner adapter renders a page to a bitmap only when ViewPager
 * asks for that position. The renderer is closed when the view leaves the window, and the page
 * count is fixed when the adapter is created.
 */
package om.smartdot.mobile.platform.wk.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;

/**
 * 本地 PDF 的翻页预览：每页一屏，按页宽渲染成图片；文件打不开时没有页
 */
public class PDFViewPager extends ViewPager {
    private PdfRenderer renderer;

    public PDFViewPager(Context context, String pdfPath) {
        super(context);
        ParcelFileDescriptor fd = null;
        // An IO or permission failure leaves renderer null and closes the descriptor, so the pager
        // shows zero pages instead of throwing.
        try {
            fd = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
        } catch (IOException | SecurityException e) {
            renderer = null;
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
        }
        // This must come after the renderer setup, because the adapter reads the page count in its
        // field initializer.
        setAdapter(new PdfPagerAdapter());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closed and cleared here, so any later instantiateItem call skips rendering.
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }

    private class PdfPagerAdapter extends PagerAdapter {
        /**
         * Evaluated once when the adapter is built; the count does not change after the renderer
         * is closed.
         */
        private final int count = renderer == null ? 0 : renderer.getPageCount();

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setAdjustViewBounds(true);
            if (renderer != null) {
                // try-with-resources closes the page, because PdfRenderer allows only one page
                // open at a time.
                try (PdfRenderer.Page pdfPage = renderer.openPage(position)) {
                    // The container width can be 0 before layout, so the screen width serves as
                    // the lower bound.
                    int width = Math.max(container.getWidth(), getResources().getDisplayMetrics().widthPixels);
                    // Keeps the page's aspect ratio using integer maths. A 612x792 page at width
                    // 1080 gives 1080*792/612 = 1397. Both max(1, …) calls keep the division and
                    // the bitmap size away from zero.
                    int height = Math.max(1, width * pdfPage.getHeight() / Math.max(1, pdfPage.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // Filled white first, so areas the page leaves transparent show as white paper
                    // rather than whatever is behind the ImageView.
                    bitmap.eraseColor(Color.WHITE);
                    pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.setImageBitmap(bitmap);
                }
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
