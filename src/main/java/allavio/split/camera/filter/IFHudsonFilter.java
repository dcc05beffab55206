/*
 * Cools the image: mid grey 0.5 becomes 0.49, 0.54, 0.615.
 */
package allavio.split.camera.filter;

import android.content.Context;

/**
 * Cool and bright.
 */
public class IFHudsonFilter extends IFBaseFilter {

    public IFHudsonFilter(Context context) {
        super("c = con(c, 1.1) * vec3(0.9, 1.0, 1.15) + 0.04;\n");
    }
}
