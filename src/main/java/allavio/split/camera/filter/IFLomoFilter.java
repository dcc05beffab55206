package allavio.split.camera.filter;

import android.content.Context;

/**
 * Strong colour and contrast, with deep corners.
 */
public class IFLomoFilter extends IFBaseFilter {

    public IFLomoFilter(Context context) {
        super("c = con(sat(c, 1.4), 1.4) * vig(p, 0.9);\n");
    }
}
