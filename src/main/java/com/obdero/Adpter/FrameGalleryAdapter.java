/*
 * Supplies Gallery items from an array of drawable resource ids. Each item is a new 80 by 60 image
 * on a blue background that shows through its 2 px padding.
 */
package com.obdero.Adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class FrameGalleryAdapter extends BaseAdapter 
{
	Context _mcontext;
	int[] ImgResources=null;
	
	public FrameGalleryAdapter(Context c,	int[] ImgResource)
	{
		_mcontext = c;
		ImgResources = ImgResource;
	}
	@Override
	public int getCount() 
	{
		return ImgResources.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return ImgResources[position];
	}

	@Override
	public long getItemId(int position) 
	{
		// Every item reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new ImageView is built for every position; convertView is not reused.
		ImageView i = new ImageView(_mcontext);
		i.setImageResource(ImgResources[position]);
		i.setAdjustViewBounds(true);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new Gallery.LayoutParams(80,60));
		i.setBackgroundColor(Color.BLUE);
		i.setPadding(2, 2, 2, 2);
		return i;
	}
}
