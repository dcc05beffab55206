/*
 * Softens contrast and warms the image; black lifts to about 0.084, 0.080, 0.075.
 */
package allavio.split.camera.filter;

import android.content.Context;

/**
 * Warm and slightly faded.
 */
public class IFValenciaFilter extends IFBaseFilter {

    public IFValenciaFilter(Context context) {
        super("c = con(c, 0.9) * vec3(1.08, 0.99, 0.9) + 0.03;\n");
    }
}
