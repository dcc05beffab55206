/*
 * Stand-in for gpuimage-library's renderer, GPUImage. The real class renders filters on the GPU through
 * OpenGL ES, which this host lacks, so this one renders nothing: it hands back a copy of the input.
 * The library's filter classes are the real ones.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        // nothing renders it here
    }

    /**
     * A new bitmap with the input's size and pixels.
     */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
