package allavio.split.camera.filter;

import android.content.Context;

/**
 * Burnt orange that glows from the middle, with dark corners.
 */
public class IFToasterFilter extends IFBaseFilter {

    public IFToasterFilter(Context context) {
        super("c = (con(c, 1.2) * vec3(1.15, 0.9, 0.75) + vec3(0.1, 0.03, 0.0) * (1.0 - length(p - 0.5))) * vig(p, 0.6);\n");
    }
}
