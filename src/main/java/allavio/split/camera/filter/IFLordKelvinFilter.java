/*
 * Warms towards orange: mid grey 0.5 becomes 0.625, 0.495, 0.35 in red, green, blue.
 */
package allavio.split.camera.filter;

import android.content.Context;

/**
 * Orange warmth and rich colour.
 */
public class IFLordKelvinFilter extends IFBaseFilter {

    public IFLordKelvinFilter(Context context) {
        super("c = sat(c, 1.2) * vec3(1.15, 0.95, 0.7) + vec3(0.05, 0.02, 0.0);\n");
    }
}
