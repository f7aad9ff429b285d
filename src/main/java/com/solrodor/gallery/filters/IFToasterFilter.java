/*
 * GPUImage filter that recolours each pixel with FRAGMENT_SHADER over the library's pass-through
 * vertex shader, keeping alpha.
 */
package com.solrodor.gallery.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Strong warm look: orange cast, more contrast and dark corners.
 */
public class IFToasterFilter extends GPUImageFilter {

    /**
     * Mid grey 0.5 is tinted to (0.68, 0.52, 0.33), and contrast 1.15 then gives about (0.707,
     * 0.523, 0.305). The vignette starts at distance 0.3 and scales a corner, at distance about
     * 0.707, to about 0.27.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 rgb = color.rgb * vec3(1.2, 1.0, 0.7) + vec3(0.08, 0.02, -0.02);\n" +
            "    rgb = (rgb - 0.5) * 1.15 + 0.5;\n" +
            "    // vignette: darker towards the corners\n" +
            "    float d = distance(textureCoordinate, vec2(0.5, 0.5));\n" +
            "    rgb *= 1.0 - smoothstep(0.3, 0.75, d) * 0.75;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFToasterFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
