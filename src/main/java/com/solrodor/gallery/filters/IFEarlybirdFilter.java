/*
 * GPUImage filter that recolours each pixel with FRAGMENT_SHADER over the library's pass-through
 * vertex shader, keeping alpha.
 */
package com.solrodor.gallery.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Warm vintage look: a sepia wash over the colours and darkened corners.
 */
public class IFEarlybirdFilter extends GPUImageFilter {

    /**
     * The shader warms the colour, then moves it 30% towards a sepia tone of its luminance. Pixels
     * within 0.35 of the centre keep their brightness, while a corner, at distance about 0.707, is
     * scaled to about 0.47.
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
            "    vec3 rgb = color.rgb * vec3(1.1, 1.0, 0.8) + vec3(0.05, 0.03, 0.0);\n" +
            "    rgb = mix(rgb, lum * vec3(1.07, 0.88, 0.66), 0.3);\n" +
            "    // vignette: darker towards the corners\n" +
            "    float d = distance(textureCoordinate, vec2(0.5, 0.5));\n" +
            "    rgb *= 1.0 - smoothstep(0.35, 0.8, d) * 0.6;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFEarlybirdFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
