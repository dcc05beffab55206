package allavio.split.camera.filter;

import android.content.Context;

/**
 * Rich colour and contrast, with dark corners.
 */
public class IFHefeFilter extends IFBaseFilter {

    public IFHefeFilter(Context context) {
        super("c = con(sat(c, 1.3), 1.25) * vig(p, 0.5);\n");
    }
}
