package allavio.split.camera.filter;

import android.content.Context;

/**
 * Cross-processed: hard contrast, blue shadows, yellow highlights and dark corners.
 */
public class IFXprollFilter extends IFBaseFilter {

    public IFXprollFilter(Context context) {
        super("c = con(c, 1.3);\n"
                + "c = mix(c + vec3(0.0, 0.0, 0.12), c * vec3(1.05, 1.05, 0.85), lum(c)) * vig(p, 0.6);\n");
    }
}
