/*
 * A GPUImage fragment shader that keeps alpha. Mixing with factor 1.4 pushes each colour away from
 * its grey, which raises saturation. The smoothstep term leaves pixels within 0.3 of the centre
 * unchanged and blackens them at 0.8; a corner at distance 0.707 keeps about 9% of its brightness.
 */
package com.fenmelin.videofxmusicvideomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Lomo: saturated, dark corners. */
public class IFLomoFilter extends GPUImageFilter {
	public IFLomoFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    gl_FragColor = vec4(\n"
				+ "        mix(vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114))), c.rgb, 1.4)\n"
				+ "        * (1.0 - smoothstep(0.3, 0.8, distance(textureCoordinate, vec2(0.5))))\n"
				+ "    , c.a);\n"
				+ "}");
	}
}
