// Stand-in for TakePhoto (org.devio.takephoto), which no registry serves: what a take gives back.
package org.devio.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
