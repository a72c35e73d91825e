/*
 * Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), an OpenGL ES renderer.
 * Robolectric has no GL, so nothing renders here: a "filtered" bitmap is the image as it was given.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class GPUImage {
	public interface ResponseListener<T> {
		void response(T item);
	}

	private GPUImageFilter mFilter = new GPUImageFilter();
	private Bitmap mImage;

	public GPUImage(Context context) {
	}

	public void setFilter(GPUImageFilter filter) {
		mFilter = filter;
	}

	public void setImage(Bitmap bitmap) {
		mImage = bitmap;
	}

	public Bitmap getBitmapWithFilterApplied() {
		return mImage;
	}

	/** One response per filter, in the filters' order. */
	public static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters,
			ResponseListener<Bitmap> listener) {
		for (GPUImageFilter filter : filters) {
			listener.response(bitmap);
		}
	}
}
