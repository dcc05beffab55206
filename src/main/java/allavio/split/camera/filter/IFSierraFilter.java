package allavio.split.camera.filter;

import android.content.Context;

/**
 * Soft and faded, with light corners.
 */
public class IFSierraFilter extends IFBaseFilter {

    public IFSierraFilter(Context context) {
        super("c = (con(sat(c, 0.85), 0.8) + vec3(0.04, 0.03, 0.0)) * vig(p, 0.3);\n");
    }
}
