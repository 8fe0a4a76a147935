// Stand-in for PickResult of the vansuita PickImage library (not served by any registry): the
// picked image's bitmap and file path, or the error that stopped the pick.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

public class PickResult {

    private final Bitmap bitmap;
    private final String path;
    private final Exception error;

    public PickResult(Bitmap bitmap, String path, Exception error) {
        this.bitmap = bitmap;
        this.path = path;
        this.error = error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

    public Exception getError() {
        return error;
    }
}
