/*
 * A GPUImage fragment shader that keeps alpha, stretches contrast by 1.3 around 0.5 and then
 * shifts the channels; for example, red 0.7 becomes (0.2 × 1.3) + 0.5 + 0.06 = 0.82.
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Hefe: strong contrast, warm. */
public class IFHefeFilter extends GPUImageFilter {
	public IFHefeFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        (c.rgb - 0.5) * 1.3 + 0.5 + vec3(0.06, 0.02, -0.04)\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
