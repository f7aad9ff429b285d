/*
 * GPUImage filter that recolours each pixel with FRAGMENT_SHADER over the library's pass-through
 * vertex shader, keeping alpha.
 */
package com.solrodor.gallery.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Black and white: every pixel becomes its luminance, with a little more contrast.
 */
public class IFInkwellFilter extends GPUImageFilter {

    /**
     * Luminance uses the 0.299/0.587/0.114 weights. Contrast 1.1 around 0.5 maps 0.3 to 0.28, and
     * pure black and white fall to -0.05 and 1.05 before clamping.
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
            "    vec3 rgb = vec3((lum - 0.5) * 1.1 + 0.5);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    public IFInkwellFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
