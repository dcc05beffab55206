/*
 * Pulls each pixel 15% toward gold and brightens it 5%; mid grey becomes about 0.60, 0.59, 0.56.
 */
package allavio.split.camera.filter;

import android.content.Context;

/**
 * A soft golden glow.
 */
public class IFRiseFilter extends IFBaseFilter {

    public IFRiseFilter(Context context) {
        super("c = mix(c, vec3(1.0, 0.9, 0.7), 0.15) * 1.05;\n");
    }
}
