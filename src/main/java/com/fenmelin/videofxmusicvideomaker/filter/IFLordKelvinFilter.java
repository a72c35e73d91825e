/*
 * A GPUImage fragment shader that keeps alpha and scales the channels by (1.2, 1, 0.7) plus a
 * small offset; mid grey 0.5 becomes (0.65, 0.52, 0.35), which is warm.
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** LordKelvin: orange, burnt. */
public class IFLordKelvinFilter extends GPUImageFilter {
	public IFLordKelvinFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        c.rgb * vec3(1.2, 1.0, 0.7) + vec3(0.05, 0.02, 0.0)\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
