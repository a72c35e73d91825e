/*
 * A GPUImage fragment shader that keeps alpha and pulls each colour 20% toward 0.5, plus a warm
 * offset; black becomes (0.14, 0.12, 0.1) and white (0.94, 0.92, 0.9).
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Sierra: faded, low contrast. */
public class IFSierraFilter extends GPUImageFilter {
	public IFSierraFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        mix(vec3(0.5), c.rgb, 0.8) + vec3(0.04, 0.02, 0.0)\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
