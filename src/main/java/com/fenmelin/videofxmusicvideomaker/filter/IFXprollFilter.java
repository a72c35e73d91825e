/*
 * A GPUImage fragment shader that keeps alpha. It stretches contrast by 1.4 around 0.5, cuts blue
 * and lifts green, then darkens the edges. Pixels within 0.4 of the centre keep full brightness; a
 * corner at 0.707 keeps about 48%.
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Xproll: cross processed: hard contrast, green-yellow, dark corners. */
public class IFXprollFilter extends GPUImageFilter {
	public IFXprollFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        ((c.rgb - 0.5) * 1.4 + 0.5) * vec3(1.0, 1.05, 0.85)\n"
				+ "        * (1.0 - smoothstep(0.4, 1.0, distance(textureCoordinate, vec2(0.5))))\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
