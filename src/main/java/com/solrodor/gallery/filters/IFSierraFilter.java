/*
 * GPUImage filter that recolours each pixel with FRAGMENT_SHADER over the library's pass-through
 * vertex shader, keeping alpha.
 */
package com.solrodor.gallery.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Soft, faded, warm look: less colour, lower contrast and a warm cast.
 */
public class IFSierraFilter extends GPUImageFilter {

    /**
     * The shader keeps 80% of the colour, then squeezes the range to 0.1–0.95. Black ends at
     * (0.105, 0.1, 0.09) and white at (0.9975, 0.95, 0.855).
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
            "    vec3 rgb = mix(vec3(lum), color.rgb, 0.8);\n" +
            "    rgb = rgb * 0.85 + 0.1;\n" +
            "    rgb = rgb * vec3(1.05, 1.0, 0.9);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFSierraFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
