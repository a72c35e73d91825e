/*
 * Edits the picture named by the "mpath" extra and saves it as a JPEG to the "output" path. The
 * tool and crop strips tag each view with its index, and their listeners switch panels, crop the
 * picture, or pass it to another screen through Utils.tempbitmap and read the result back from
 * there. Every edit replaces the static bitmap through setPicture. Pending texts are burned in
 * before any tool change or save.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.canvastext.DragableMultilineTextObject;
import com.pelvetra.canvastext.DrawText;
import com.pelvetra.canvastext.fontlistAdapter;
import com.example.fotoeditor.R;
import com.obdero.Adpter.MahCropListAdapter;
import com.quanorel.DrawActivity;

import crop.customViews.PaintAndCropActivity;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageEditorActivity extends Activity implements OnClickListener {

	/**
	 * Static so that getFrameBitmap can return the current picture without an instance; it holds
	 * whatever setPicture last set.
	 */
	static Bitmap bitmap;
	ImageView ivImgPhoto;
	LinearLayout llCrop, llText, llRotate, llhorizonList, llCropAspectRatio;
	EditText edText;
	ListView lvTextFont;
	DrawText drawText;
	String output;
	int backcolor, colorIndex = -1;
	/**
	 * Position 0 gets the paint icon, to match onCropClick, where position 0 opens
	 * PaintAndCropActivity.
	 */
	int[] cropIcons = { R.drawable.crop_paint_icon, R.drawable.crop_normal_icon, R.drawable.crop_normal_icon,
			R.drawable.crop_normal_icon, R.drawable.crop_normal_icon, R.drawable.crop_normal_icon,
			R.drawable.crop_normal_icon };

	public static Bitmap getFrameBitmap() {
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_image_editor);
		output = getIntent().getStringExtra("output");
		backcolor = getIntent().getIntExtra("backcolor", Color.BLACK);

		ivImgPhoto = (ImageView) findViewById(R.id.ivImgPhoto);
		ivImgPhoto.setBackgroundColor(backcolor);
		// Must come after ivImgPhoto is assigned, because setPicture writes to that view.
		setPicture(BitmapFactory.decodeFile(getIntent().getStringExtra("mpath")));
		// The text overlay sits above the image in fl_main, so texts stay in view coordinates
		// until applyText maps them into the picture.
		drawText = new DrawText(this);
		((FrameLayout) findViewById(R.id.fl_main)).addView(drawText);

		llCrop = (LinearLayout) findViewById(R.id.llCrop);
		llText = (LinearLayout) findViewById(R.id.llText);
		llRotate = (LinearLayout) findViewById(R.id.llRotate);
		edText = (EditText) findViewById(R.id.edText);
		lvTextFont = (ListView) findViewById(R.id.lvTextFont);
		lvTextFont.setAdapter(new fontlistAdapter(this));
		lvTextFont.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawText.setTextTypeface(position);
				lvTextFont.setVisibility(View.GONE);
			}
		});

		int[] buttons = { R.id.btnBack, R.id.btnApply, R.id.btnRotateLeft, R.id.btnRotateRight, R.id.btnFlipHorizantal,
				R.id.btnFlipVertical, R.id.btnAddText, R.id.btnColoText, R.id.btnFontText, R.id.btnDeleteText,
				R.id.btnTextDone };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		llhorizonList = (LinearLayout) findViewById(R.id.llhorizonList);
		// Each thumbnail's tag is its index, which onToolClick reads back. A width of zero with
		// weight 1 shares the row equally among them.
		for (int i = 0; i < Utils.mThumbResId.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(Utils.mThumbResId[i]);
			iv.setTag(i);
			iv.setOnClickListener(onToolClick);
			llhorizonList.addView(iv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}

		llCropAspectRatio = (LinearLayout) findViewById(R.id.llCropAspectRatio);
		MahCropListAdapter cropAdapter = new MahCropListAdapter(this, Utils.cropArr, cropIcons);
		for (int i = 0; i < cropAdapter.getCount(); i++) {
			View v = cropAdapter.getView(i, null, llCropAspectRatio);
			v.setTag(i);
			v.setOnClickListener(onCropClick);
			llCropAspectRatio.addView(v);
		}
	}

	void setPicture(Bitmap b) {
		bitmap = b;
		ivImgPhoto.setImageBitmap(b);
	}

	// draws the texts into the picture, from the view's place to the picture's
	void applyText() {
		if (drawText.text_objects.size() == 0) {
			return;
		}
		// Drawing needs a mutable bitmap and a decoded one may not be, so the texts go onto an
		// ARGB_8888 copy.
		Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(b);
		Matrix m = new Matrix();
		// The image view's matrix maps picture pixels to the screen. Its inverse maps the
		// overlay's screen positions back, so each text lands where it was shown.
		ivImgPhoto.getImageMatrix().invert(m);
		c.concat(m);
		for (DragableMultilineTextObject to : drawText.text_objects) {
			to.draw(c);
		}
		// Clearing the overlay keeps the texts, which are now part of the pixels, from being drawn
		// a second time.
		drawText.text_objects.clear();
		drawText.refreshViewForDraw();
		setPicture(b);
	}

	/**
	 * createBitmap sizes the result to the transformed bounds, so rotating a 400x300 picture by 90
	 * degrees gives 300x400. A scale of -1 on one axis mirrors the picture along that axis.
	 */
	void transform(float degrees, float sx, float sy) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		m.postScale(sx, sy);
		setPicture(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
	}

	// the largest part of the picture with the ratio rw:rh, around its centre
	static Bitmap cropToRatio(Bitmap b, int rw, int rh) {
		int w = b.getWidth(), h = b.getHeight();
		// Compares w/h with rw/rh by cross-multiplying. For 400x300 at 16:9, 400*9 = 3600 is not
		// above 300*16 = 4800, so h = 400*9/16 = 225, and the crop starts 37 pixels down, the
		// integer half of 75.
		if (w * rh > h * rw) {
			w = h * rw / rh;
		} else {
			h = w * rh / rw;
		}
		return Bitmap.createBitmap(b, (b.getWidth() - w) / 2, (b.getHeight() - h) / 2, w, h);
	}

	OnClickListener onToolClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			// Pending texts are burned in first, so the next tool works on the picture as it
			// appears on screen.
			applyText();
			llCrop.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
			llText.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
			llRotate.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
			// Index 2 has no panel, so all three panels are hidden and DrawActivity gets the
			// picture through Utils.tempbitmap.
			if (index == 2) {
				Utils.tempbitmap = bitmap;
				startActivityForResult(new Intent(ImageEditorActivity.this, DrawActivity.class), 2);
			}
		}
	};

	OnClickListener onCropClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			if (pos == 0) {
				startActivityForResult(new Intent(ImageEditorActivity.this, PaintAndCropActivity.class), 0);
			} else {
				// Position 1 is always 1:1. Any other entry of Utils.cropArr must be two integers
				// around a colon, or parseInt throws.
				String[] r = (pos == 1 ? "1:1" : Utils.cropArr[pos].trim()).split(":");
				setPicture(cropToRatio(bitmap, Integer.parseInt(r[0]), Integer.parseInt(r[1])));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so the result from either screen is read from
		// Utils.tempbitmap. A cancelled screen leaves the picture unchanged.
		if (resultCode == RESULT_OK) {
			setPicture(Utils.tempbitmap);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.btnApply) {
			applyText();
			// save sets RESULT_OK only after a successful write. On failure the activity still
			// finishes, with its result left at the default.
			save();
			finish();
		} else if (id == R.id.btnRotateLeft) {
			transform(-90, 1, 1);
		} else if (id == R.id.btnRotateRight) {
			transform(90, 1, 1);
		} else if (id == R.id.btnFlipHorizantal) {
			transform(0, -1, 1);
		} else if (id == R.id.btnFlipVertical) {
			transform(0, 1, -1);
		} else if (id == R.id.btnAddText) {
			drawText.addText();
		} else if (id == R.id.btnTextDone) {
			drawText.setTypeText(edText.getText().toString());
		} else if (id == R.id.btnColoText) {
			// colorIndex starts at -1, so the first press picks index 0, and the index wraps back
			// to 0 after the last colour.
			colorIndex = (colorIndex + 1) % Utils.mpaintColor.length;
			drawText.setTextColor(Utils.mpaintColor[colorIndex]);
		} else if (id == R.id.btnFontText) {
			lvTextFont.setVisibility(lvTextFont.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.btnDeleteText) {
			drawText.removeText();
		}
	}

	// the picture on the slide's background colour, as JPEG to output
	void save() {
		// JPEG has no alpha, so the picture is first drawn over backcolor, which fills any
		// transparent pixels. The quality is set to 100.
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		c.drawColor(backcolor);
		c.drawBitmap(bitmap, 0, 0, null);
		try {
			FileOutputStream fos = new FileOutputStream(output);
			out.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			setResult(RESULT_OK);
		} catch (IOException e) {
			Utils.showToast(this, e.getMessage());
		}
	}

}
