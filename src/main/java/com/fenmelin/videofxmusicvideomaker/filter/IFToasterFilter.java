/*
 * A GPUImage fragment shader that keeps alpha, warms each colour with a scale and an offset, then
 * darkens toward the edges. Pixels within 0.4 of the centre keep full brightness, and at 0.9 they
 * are black; a corner at 0.707 keeps about 33%.
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Toaster: burnt orange, dark corners. */
public class IFToasterFilter extends GPUImageFilter {
	public IFToasterFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        (c.rgb * vec3(1.1, 0.95, 0.8) + vec3(0.08, 0.02, 0.0))\n"
				+ "        * (1.0 - smoothstep(0.4, 0.9, distance(textureCoordinate, vec2(0.5))))\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
