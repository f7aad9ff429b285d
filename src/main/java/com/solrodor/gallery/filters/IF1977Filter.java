/*
 * GPUImage filter that recolours each pixel with FRAGMENT_SHADER, keeps the sampled alpha and
 * leaves geometry to the library's pass-through vertex shader.
 */
package com.solrodor.gallery.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Pinkish, faded look: lifted shadows, softer highlights and a red-magenta cast.
 */
public class IF1977Filter extends GPUImageFilter {

    /**
     * Black fades to 0.12 and ends near (0.17, 0.11, 0.15). White fades to 0.92 and ends near
     * (1.03, 0.86, 0.97), which clamps to (1.0, 0.86, 0.97).
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    // fade: shadows up, highlights down\n" +
            "    vec3 rgb = color.rgb * 0.8 + 0.12;\n" +
            "    // pink: more red and a touch of blue, less green\n" +
            "    rgb = rgb * vec3(1.08, 0.93, 1.02) + vec3(0.04, 0.0, 0.03);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IF1977Filter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
