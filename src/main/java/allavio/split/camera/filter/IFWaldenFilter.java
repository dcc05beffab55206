package allavio.split.camera.filter;

import android.content.Context;

/**
 * Bright, with a yellow wash.
 */
public class IFWaldenFilter extends IFBaseFilter {

    public IFWaldenFilter(Context context) {
        super("c = c * 0.9 + vec3(0.12, 0.1, 0.0);\n");
    }
}
