package allavio.split.camera.filter;

import android.content.Context;

/**
 * Black and white with a little more contrast.
 */
public class IFInkwellFilter extends IFBaseFilter {

    public IFInkwellFilter(Context context) {
        super("c = con(vec3(lum(c)), 1.15);\n");
    }
}
