package allavio.split.camera.filter;

import android.content.Context;

/**
 * Dark and muted, purple-brown, with deep corners.
 */
public class IFSutroFilter extends IFBaseFilter {

    public IFSutroFilter(Context context) {
        super("c = sat(c, 0.6) * vec3(0.95, 0.85, 0.95) * vig(p, 0.8);\n");
    }
}
