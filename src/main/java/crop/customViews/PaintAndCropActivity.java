/*
 * Shows the editor's frame bitmap with a transparent drawing layer of the same size on top. The
 * user paints or erases a selection, picking brush sizes from thumbnails or seek bars. On apply,
 * only the painted pixels of the image are kept, cropped to the bounds of the strokes, and the
 * result goes to Utils.tempbitmap with RESULT_OK; close returns RESULT_CANCELED. The static
 * bWidth, bHeight and rect are shared with PaintAndCropView: the view reads the size when it is
 * built and writes the stroke bounds into rect.
 */
package crop.customViews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.example.fotoeditor.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PaintAndCropActivity extends Activity implements
        View.OnClickListener {
    PaintAndCropView dp;

    Button draw, erase;

    /**
     * Filled by PaintAndCropView.setRectF with the bounds of every stroke path, then read in
     * onClick to crop the result.
     */
    public static RectF rect = new RectF();

    /**
     * Mode codes passed to PaintAndCropView.setMode, which treats 0 as draw and any other value as
     * erase.
     */
    int DRAW = 0;

    int ERASE = 1;

    int MODE = DRAW;

    int w = com.pelvetra.BitmapUtils.Utils.width;

    int h = com.pelvetra.BitmapUtils.Utils.height;

    SeekBar brushSeekbar, eraserSeekbar;

    int brushSize, eraserSize;

    public LinearLayout llh;

    /**
     * Static so the view's constructor and field initializer can read the image size; they must be
     * set before the view is created.
     */
    public static int bWidth, bHeight;

    RelativeLayout lastVG;

    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_paint_and_crop);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.rl_main);

        bitmap = ImageEditorActivity.getFrameBitmap();

        // Set before the view is built at the next step, because PaintAndCropView takes its bitmap
        // size from these statics.
        bWidth = bitmap.getWidth();
        bHeight = bitmap.getHeight();

        dp = new PaintAndCropView(this);
        // The layer matches the bitmap in pixels, so stroke coordinates line up with image
        // coordinates when the result is composed.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bWidth, bHeight);
        dp.setLayoutParams(lp);
        ImageView iv = (ImageView) findViewById(R.id.imageView1);
        iv.setImageBitmap(bitmap);
        rl_main.addView(dp);

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.apply_btn).setOnClickListener(this);

        erase = (Button) findViewById(R.id.erase_btn);
        erase.setOnClickListener(this);

        draw = (Button) findViewById(R.id.draw_btn);
        draw.setOnClickListener(this);

        llh = (LinearLayout) findViewById(R.id.llh);
        llh.setGravity(Gravity.CENTER);
        new addThumbsToHs().execute();

        brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
        eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);

        brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
        eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);

        // Setting progress only runs onProgressChanged, which stores the size in a field; the view
        // keeps its own default until a bar is released or a thumbnail is tapped.
        brushSeekbar.setProgress(10);
        eraserSeekbar.setProgress(10);

        Button undo = (Button) findViewById(R.id.undo_btn);
        Button redo = (Button) findViewById(R.id.redo_btn);
        undo.setOnClickListener(this);
        redo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.apply_btn) {
            // Must run first so rect holds the stroke bounds used for the crop below.
            dp.setRectF();
            Bitmap bOutput = Bitmap.createBitmap(bWidth, bHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bOutput);

            // keep only the parts of the image covered by the drawn strokes
            dp.setDrawingCacheEnabled(true);
            Paint paint = new Paint();
            // The matrix maps every colour channel to 0 and alpha to 255 times the source alpha,
            // clamped, so a stroke pixel with alpha 0x66 (102) becomes fully opaque black while
            // untouched pixels stay transparent, giving a hard mask.
            paint.setColorFilter(new ColorMatrixColorFilter(new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 0 }));
            c.drawBitmap(dp.getDrawingCache(), 0, 0, paint);
            paint.setColorFilter(null);
            // SRC_IN keeps the image only where the mask is opaque, so pixels outside the strokes
            // end up transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            c.drawBitmap(bitmap, 0, 0, paint);

            int l, t, wd, h;

            l = (int) rect.left;
            t = (int) rect.top;
            wd = (int) (rect.right - rect.left);
            h = (int) (rect.bottom - rect.top);

            // Clamps the crop to the bitmap: with bWidth 500, left 450 and width 100, the width
            // becomes 50 so createBitmap stays inside the source.
            if (t <= 0)
                t = 0;
            if (l <= 0)
                l = 0;
            if (l + wd >= bWidth)
                wd = bWidth - l;
            if (t + h >= bHeight)
                h = bHeight - t;

            // The cropped bitmap is handed back through a shared static rather than through the
            // result Intent.
            Utils.tempbitmap = Bitmap.createBitmap(bOutput, l, t, wd, h);
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.draw_btn) {
            // Only the button for the other mode stays visible, so the pair acts as a toggle.
            draw.setVisibility(View.GONE);
            erase.setVisibility(View.VISIBLE);
            MODE = DRAW;
            dp.setMode(MODE);

        } else if (id == R.id.erase_btn) {
            draw.setVisibility(View.VISIBLE);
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
     * Builds one thumbnail per entry of Utils.mStrokeSizer except the last, posting the work to
     * the UI thread because it adds views to llh.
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

                    for (i = 0; i < len - 1; i++) {
                        LinearLayout ll = new LinearLayout(
                                getApplicationContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        ll.setLayoutParams(params);

                        ll.setBackgroundResource(R.drawable.crop_deselection);
                        ll.setGravity(Gravity.CENTER);
                        // The tag is the index onThumbClick uses to pick the width from
                        // Utils.mstrokeWidth and the selected image from Utils.mStrokeSelected.
                        ll.setTag(i);

                        ll.setOnClickListener(onThumbClick);

                        ImageView iv = new ImageView(getApplicationContext());
                        iv.setImageResource(Utils.mStrokeSizer[i]);
                        ll.addView(iv);

                        llh.addView(ll);

                    }
                }
            });

            return null;
        }
    }

    View.OnClickListener onThumbClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Walks all thumbnails so the tapped one shows its selected image and every other one
            // goes back to its normal image.
            for (int i = 0; i < llh.getChildCount(); i++) {
                if (v == llh.getChildAt(i))
                    // changing bg
                    ((ImageView) ((LinearLayout) llh.getChildAt(i)).getChildAt(0))
                            .setImageResource(Utils.mStrokeSelected[i]);
                else
                    // reverting remaining
                    ((ImageView) ((LinearLayout) llh.getChildAt(i)).getChildAt(0))
                            .setImageResource(Utils.mStrokeSizer[i]);
            }

            // A thumbnail sets brush and eraser to the same width; the tag is read back through
            // its string form.
            brushSize = eraserSize = Utils.mstrokeWidth[Integer.parseInt("" + v.getTag())];

            dp.setBrushSize(brushSize);
            dp.setEraserSize(brushSize);
            // Moving the bars also runs their onProgressChanged, keeping the stored sizes in step
            // with the bars.
            brushSeekbar.setProgress(brushSize);
            eraserSeekbar.setProgress(eraserSize);

        }
    };

    /**
     * Progress is stored on each change but pushed to the view only when the user lets go, so a
     * drag applies once.
     */
    SeekBar.OnSeekBarChangeListener brushSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {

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

    /**
     * Same pattern as the brush bar, for the eraser width.
     */
    SeekBar.OnSeekBarChangeListener eraserSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {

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

}
