/*
 * Stand-in for android.graphics.pdf.PdfRenderer, a renderer whose native part Robolectric lacks: it counts the
 * document's pages (its "/Type /Page" objects) and draws nothing.
 */
package om.smartdot.mobile.platform.wk.office;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces PdfRenderer under Robolectric. The page count comes from scanning the file's raw bytes,
 * every page has a fixed 612×792 size, and rendering draws nothing.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The \b after Page keeps /Type /Pages, the page tree, from matching. In twoPages() the tree
     * and the two pages therefore count as 2, not 3. \s* also accepts /Type/Page with no space.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    /**
     * The real renderer, needed as the outer instance when a Page is constructed.
     */
    @RealObject
    private PdfRenderer real;
    private ParcelFileDescriptor input;
    private int pages;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        // Reads the whole file. ISO-8859-1 maps each byte to one character, so binary content
        // cannot break the text scan.
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        // Input without the %PDF- header is rejected with an IOException before any page is
        // counted.
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF");
        }
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pages++;
        }
    }

    @Implementation
    protected int getPageCount() {
        return pages;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Page is an inner class, so its constructor takes the renderer first. ShadowPage's empty
        // constructor keeps the page from doing any native work.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        // Closing the renderer closes the descriptor it was given.
        input.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            // 612×792 points is US Letter, matching the MediaBox in twoPages().
            return 612;
        }

        @Implementation
        protected int getHeight() {
            return 792;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
