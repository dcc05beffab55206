package allavio.split.camera.filter;

import android.content.Context;

/**
 * Faded, with a rosy tint and lifted blacks.
 */
public class IF1977Filter extends IFBaseFilter {

    public IF1977Filter(Context context) {
        super("c = sat(c, 1.1) * 0.85 + vec3(0.15, 0.05, 0.08);\n");
    }
}
