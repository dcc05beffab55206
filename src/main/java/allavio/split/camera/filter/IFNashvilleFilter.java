package allavio.split.camera.filter;

import android.content.Context;

/**
 * Washed out, with pink in the highlights and lilac in the shadows.
 */
public class IFNashvilleFilter extends IFBaseFilter {

    public IFNashvilleFilter(Context context) {
        super("c = c * vec3(1.0, 0.9, 0.8) + vec3(0.12, 0.08, 0.15);\n");
    }
}
