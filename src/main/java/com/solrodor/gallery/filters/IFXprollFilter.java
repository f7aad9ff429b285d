/*
 * GPUImage filter that recolours each pixel with FRAGMENT_SHADER over the library's pass-through
 * vertex shader, keeping alpha.
 */
package com.solrodor.gallery.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Cross-processed look: contrasty red and green curves, blue pressed into a narrow band, light vignette.
 */
public class IFXprollFilter extends GPUImageFilter {

    /**
     * Red below 0.05 becomes 0 and red above 0.95 becomes 1. Green 0.5 becomes 0.525, and green 1
     * becomes 1.05 before clamping. Blue lands in 0.15–0.85. A corner, at distance about 0.707, is
     * scaled to about 0.72.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 rgb;\n" +
            "    rgb.r = smoothstep(0.05, 0.95, color.r);\n" +
            "    rgb.g = smoothstep(0.0, 1.0, color.g) * 1.05;\n" +
            "    rgb.b = color.b * 0.7 + 0.15;\n" +
            "    float d = distance(textureCoordinate, vec2(0.5, 0.5));\n" +
            "    rgb *= 1.0 - smoothstep(0.45, 0.85, d) * 0.4;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFXprollFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
