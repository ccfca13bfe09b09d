/*
 * Stand-in for the image decoder's file entry of SDK 35 (nCreate(FileDescriptor, long, boolean, Source)), which
 * Robolectric's ImageDecoder shadow lacks: it decodes the file as the shadow decodes a stream.
 */
package om.smartdot.mobile.platform.wk.my;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], source);
    }
}
