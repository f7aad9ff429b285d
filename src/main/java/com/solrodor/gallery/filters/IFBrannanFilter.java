/*
 * GPUImage filter that recolours each pixel with FRAGMENT_SHADER over the library's pass-through
 * vertex shader, keeping alpha.
 */
package com.solrodor.gallery.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * High-contrast, warm look with slightly muted colour.
 */
public class IFBrannanFilter extends GPUImageFilter {

    /**
     * The shader keeps 85% of the colour against luminance, then stretches contrast 1.35 times
     * around 0.5, so 0.2 becomes 0.095. Mid grey 0.5 ends at (0.57, 0.51, 0.425).
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    vec3 rgb = mix(vec3(lum), color.rgb, 0.85);\n" +
            "    rgb = (rgb - 0.5) * 1.35 + 0.5;\n" +
            "    rgb = rgb * vec3(1.1, 1.0, 0.85) + vec3(0.02, 0.01, 0.0);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFBrannanFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
