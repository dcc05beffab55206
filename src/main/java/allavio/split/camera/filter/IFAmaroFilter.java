package allavio.split.camera.filter;

import android.content.Context;

/**
 * Brighter and a little warm, with a light vignette.
 */
public class IFAmaroFilter extends IFBaseFilter {

    public IFAmaroFilter(Context context) {
        super("c = con(c * 1.1, 1.1) * vec3(1.05, 1.0, 0.92) * vig(p, 0.3);\n");
    }
}
