/*
 * A GPUImage fragment shader that keeps alpha, pulls each colour 10% toward 0.5 and then scales
 * the channels by (1.08, 1, 0.9); black becomes (0.054, 0.05, 0.045).
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Valencia: warm, faded. */
public class IFValenciaFilter extends GPUImageFilter {
	public IFValenciaFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        mix(vec3(0.5), c.rgb, 0.9) * vec3(1.08, 1.0, 0.9)\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
