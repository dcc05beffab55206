package allavio.split.camera.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Shared fragment shader of the IF filters. Each filter gives the lines that turn c, the pixel's
 * colour, into its look; p is the pixel's position (0..1 on both axes). The helpers give
 * luminance, saturation, contrast around mid grey and a vignette that darkens the corners by k.
 */
public class IFBaseFilter extends GPUImageFilter {

    public IFBaseFilter(String look) {
        super(NO_FILTER_VERTEX_SHADER, ""
                + "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "float lum(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "vec3 sat(vec3 c, float s) { return mix(vec3(lum(c)), c, s); }\n"
                + "vec3 con(vec3 c, float k) { return (c - 0.5) * k + 0.5; }\n"
                + "float vig(vec2 p, float k) { return 1.0 - k * 2.0 * dot(p - 0.5, p - 0.5); }\n"
                + "void main() {\n"
                + "    vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 c = texel.rgb;\n"
                + "    vec2 p = textureCoordinate;\n"
                + look
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), texel.a);\n"
                + "}\n");
    }
}
