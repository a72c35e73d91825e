/*
 * A GPUImage fragment shader that keeps alpha, blends a quarter toward a fixed pink colour and
 * then scales the channels; mid grey 0.5 ends near (0.648, 0.548, 0.499).
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Nashville: pink, washed out. */
public class IFNashvilleFilter extends GPUImageFilter {
	public IFNashvilleFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        mix(c.rgb, vec3(0.97, 0.69, 0.6), 0.25) * vec3(1.05, 1.0, 0.95)\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
