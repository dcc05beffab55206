package allavio.split.camera.filter;

import android.content.Context;

/**
 * High contrast, low saturation and a yellow cast.
 */
public class IFBrannanFilter extends IFBaseFilter {

    public IFBrannanFilter(Context context) {
        super("c = con(sat(c, 0.6), 1.35) * vec3(1.05, 1.02, 0.85);\n");
    }
}
