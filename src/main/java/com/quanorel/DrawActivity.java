/*
 * Drawing screen that shows Utils.tempbitmap in an ImageView, with a DrawWithUndoRedoView overlay
 * of the same size inside rl_main. Two rows of thumbnails are built on the UI thread: colors in
 * llh and stroke sizes in llh2. Taps on them, the draw/erase toggle, undo/redo and two seekbars
 * all forward settings to the overlay. Apply snapshots rl_main, image plus strokes, into
 * Utils.tempbitmap and returns RESULT_OK. Close returns RESULT_CANCELED and leaves tempbitmap
 * unchanged.
 */
package com.quanorel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pelvetra.BitmapUtils.Utils;
import com.example.fotoeditor.R;

import java.util.ArrayList;

public class DrawActivity extends Activity implements OnClickListener {

	public LinearLayout llh, llh2;
	DrawWithUndoRedoView dp;
	RelativeLayout rl_main;
	/**
	 * MODE is passed to the view's setMode, with 0 for drawing and 1 for erasing.
	 */
	int DRAW = 0, ERASE = 1, MODE = DRAW;
	/**
	 * Keeps the color thumbs so the click handler can reset every background but the tapped one.
	 */
	ArrayList<LinearLayout> thumbColorList = new ArrayList<LinearLayout>();
	Bitmap bitmap;
	Button brush, erase;
	SeekBar brushSeekbar, eraserSeekbar;
	/**
	 * Hold the latest seekbar values. The view gets them only when a seekbar touch is released or
	 * a stroke thumb is tapped.
	 */
	int brushSize, eraserSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_draw);

		// Utils.tempbitmap must be non-null here. Its width and height size the overlay, so
		// strokes cover exactly the image area.
		bitmap = Utils.tempbitmap;

		dp = new DrawWithUndoRedoView(this);
		RelativeLayout.LayoutParams lp = new LayoutParams(bitmap.getWidth(),
				bitmap.getHeight());
		dp.setLayoutParams(lp);
		ImageView iv = (ImageView) findViewById(R.id.imageView1);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);

		iv.setImageBitmap(bitmap);
		// dp is added after the layout's existing children, and RelativeLayout draws later
		// children on top, so strokes appear above the image.
		rl_main.addView(dp);

		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);

		erase = (Button) findViewById(R.id.erase_btn);
		erase.setOnClickListener(this);
		brush = (Button) findViewById(R.id.draw_btn);
		brush.setOnClickListener(this);

		llh = (LinearLayout) findViewById(R.id.llh);
		llh.setGravity(Gravity.CENTER);

		new addColorThumbsToHs().execute();
		llh2 = (LinearLayout) findViewById(R.id.llh2);
		llh2.setGravity(Gravity.CENTER);

		new addThumbsToHs().execute();
		
		brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
		eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);
		
		brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
		eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);
		
		// setProgress fires onProgressChanged but not onStopTrackingTouch. So from 0 to 10 this
		// only stores 10 in brushSize and eraserSize, without calling the view's setters.
		brushSeekbar.setProgress(10);
		eraserSeekbar.setProgress(10);
		
		Button undo = (Button) findViewById(R.id.undo_btn);
		Button redo = (Button) findViewById(R.id.redo_btn);
		
		undo.setOnClickListener(this);
		redo.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.close_btn) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.apply_btn) {
			// Must run before finish so the caller can read the snapshot when it receives
			// RESULT_OK.
			Utils.tempbitmap = getFrameBitmap();
			setResult(RESULT_OK);
			finish();
		} else if (id == R.id.draw_btn) {
			// Only the button for the other mode stays visible. After choosing Draw, only Erase is
			// shown.
			brush.setVisibility(View.GONE);
			erase.setVisibility(View.VISIBLE);
			MODE = DRAW;
			dp.setMode(MODE);
		} else if (id == R.id.erase_btn) {
			brush.setVisibility(View.VISIBLE);
			erase.setVisibility(View.GONE);
			MODE = ERASE;
			dp.setMode(MODE);
		} else if (id == R.id.undo_btn) {
			dp.onClickUndo();
		} else if (id == R.id.redo_btn) {
			dp.onClickRedo();
		}
	}

	/**
	 * All view creation is posted to the UI thread, because views must be built there. The
	 * background thread only prepares a Looper and returns.
	 */
	private class addThumbsToHs extends AsyncTask<Void, Void, Void> {
		int i = 0;

		@Override
		protected Void doInBackground(Void... pars) {

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			runOnUiThread(new Runnable() {
				public void run() {
					int len = Utils.mStrokeSizer.length;
					for (i = 0; i < len; i++) {

						LinearLayout ll = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						ll.setLayoutParams(params);
						ll.setPadding(5, 5, 5, 5);
						ll.setBackgroundResource(R.drawable.stroke_ll_unpresed);
						ll.setGravity(Gravity.CENTER);
						// The tag is the array index that onThumbClick turns into a size. Child
						// order in llh2 must also follow this index.
						ll.setTag(i);
						ll.setOnClickListener(onThumbClick);

						ImageView iv = new ImageView(getApplicationContext());
						iv.setImageResource(Utils.mStrokeSizer[i]);
						ll.addView(iv);

						llh2.addView(ll);

					}

				}
			});

			return null;
		}
	}

	/**
	 * Records the progress on every change but applies it to the view only when the user lifts
	 * their finger.
	 */
	SeekBar.OnSeekBarChangeListener brushSeekChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			dp.setBrushSize(brushSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			brushSize = progress;
		}
	};

	SeekBar.OnSeekBarChangeListener eraserSeekChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			dp.setEraserSize(eraserSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			 eraserSize = progress;
		}
	};

	OnClickListener onThumbClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Shows the pressed drawable on the tapped child and the normal one on every other
			// child. This assumes llh2 holds only these thumbs, in array order.
			for (int i = 0; i < llh2.getChildCount(); i++) {
				if (v == llh2.getChildAt(i)) {
					((ImageView) ((LinearLayout) llh2.getChildAt(i))
							.getChildAt(0))
							.setImageResource(Utils.mStrokeSelected[i]);
				} else {
					((ImageView) ((LinearLayout) llh2.getChildAt(i))
							.getChildAt(0))
							.setImageResource(Utils.mStrokeSizer[i]);
				}
			}

			// Size is (tag + 1) * 10. For example, tag 0 gives 10 and tag 6 gives 70.
			int index = Integer.parseInt(v.getTag() + "");
			index = index + 1;
			brushSize = eraserSize = index * 10;
			dp.setBrushSize(brushSize);
			// Passes brushSize for the eraser too, which equals eraserSize after the assignment
			// above.
			dp.setEraserSize(brushSize);

			// Moving both seekbars keeps them in step with the tapped thumb. Their
			// onProgressChanged also rewrites brushSize and eraserSize.
			brushSeekbar.setProgress(brushSize);
			eraserSeekbar.setProgress(brushSize);

		}
	};

	/**
	 * Same UI-thread pattern as addThumbsToHs, except each thumb is also added to thumbColorList
	 * for highlighting.
	 */
	private class addColorThumbsToHs extends AsyncTask<Void, Void, Void> {
		int i = 0;

		@Override
		protected Void doInBackground(Void... pars) {

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			runOnUiThread(new Runnable() {
				public void run() {
					int len = Utils.mDrawColor.length;
					for (i = 0; i < len; i++) {

						LinearLayout ll = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						ll.setLayoutParams(params);
						ll.setPadding(5, 5, 5, 5);
						ll.setBackgroundResource(R.drawable.stroke_ll_unpresed);
						ll.setGravity(Gravity.CENTER);
						ll.setTag(i);
						ll.setOnClickListener(onColorThumbClick);

						ImageView iv = new ImageView(getApplicationContext());
						iv.setImageResource(Utils.mDrawColor[i]);
						ll.addView(iv);

						thumbColorList.add(ll);
						llh.addView(ll);

					}

				}
			});

			return null;
		}
	}

	View.OnClickListener onColorThumbClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for (LinearLayout ll : thumbColorList) {
				if (v == ll) {
					ll.setBackgroundResource(R.drawable.color_ll_presed);
				} else {
					ll.setBackgroundResource(R.drawable.color_ll_unpresed);
				}
			}

			// The tag selects the ARGB value at the same index. For example, tag 1 gives
			// 0xFF2BC3DF.
			int index = Integer.parseInt(v.getTag() + "");

			dp.setColor(Utils.mpaintColor[index]);

		}
	};

	/**
	 * Copies the drawing cache with createBitmap, because disabling the cache right after releases
	 * the cached bitmap. The returned copy stays valid.
	 */
	private Bitmap getFrameBitmap() {
		rl_main.setDrawingCacheEnabled(true);
		Bitmap tmp = Bitmap.createBitmap(rl_main.getDrawingCache());
		rl_main.setDrawingCacheEnabled(false);
		return tmp;
	}

}
