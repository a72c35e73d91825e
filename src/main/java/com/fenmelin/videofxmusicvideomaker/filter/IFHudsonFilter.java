/*
 * A GPUImage fragment shader that keeps alpha and scales the channels by (0.9, 1, 1.15) plus a
 * small offset; mid grey 0.5 becomes (0.45, 0.52, 0.625), which leans toward blue.
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Hudson: cool, blue. */
public class IFHudsonFilter extends GPUImageFilter {
	public IFHudsonFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        c.rgb * vec3(0.9, 1.0, 1.15) + vec3(0.0, 0.02, 0.05)\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
