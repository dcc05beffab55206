package allavio.split.camera.filter;

import android.content.Context;

/**
 * Warm and faded, with dark corners.
 */
public class IFEarlybirdFilter extends IFBaseFilter {

    public IFEarlybirdFilter(Context context) {
        super("c = (sat(c, 0.8) * vec3(1.1, 0.95, 0.75) + 0.06) * vig(p, 0.6);\n");
    }
}
