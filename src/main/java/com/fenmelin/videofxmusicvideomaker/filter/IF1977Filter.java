/*
 * A GPUImage fragment shader that keeps alpha and blends each colour 60% toward a tinted, lifted
 * copy of itself; for mid grey 0.5 the result is (0.56, 0.5, 0.515).
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** 1977: pink, faded. */
public class IF1977Filter extends GPUImageFilter {
	public IF1977Filter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        mix(c.rgb, vec3(1.0, 0.8, 0.85) * c.rgb + 0.1, 0.6)\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
