/*
 * A GPUImage fragment shader that keeps alpha and writes the weighted sum of red, green and blue
 * (0.299, 0.587, 0.114) to all three channels; pure red becomes grey 0.299.
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Inkwell: black and white. */
public class IFInkwellFilter extends GPUImageFilter {
	public IFInkwellFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)))\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
