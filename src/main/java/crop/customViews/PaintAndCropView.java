/*
 * Transparent drawing layer that records finger strokes into an offscreen bitmap, either painting
 * in a translucent colour or clearing pixels in erase mode. Touch events feed touch_start,
 * touch_move and touch_up, and each finished stroke is drawn into mBitmap. A copy of each stroke's
 * path and paint is kept in paths, so undo and redo can move entries between paths and undonePaths
 * and replay the list. allPath collects the geometry of the strokes, which setRectF turns into the
 * crop bounds the activity reads.
 */
package crop.customViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.gesture.GesturePoint;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PaintAndCropView extends View {

    /**
     * Read from the activity's statics, so the activity must set them before this view is created.
     */
    public int width = PaintAndCropActivity.bWidth, height = PaintAndCropActivity.bHeight;
    int brushSize = 10, eraserSize = 10;
    boolean isTouchUp = false;
    /**
     * colorCode follows the mode: drawColor when drawing, transparent when erasing; onDraw and
     * touch_move branch on it.
     */
    int colorCode = 0x6611EE00, drawColor = 0x6600AA00;
    private Bitmap mBitmap;
    private Paint mBitmapPaint;
    private Paint mPaint;
    private Canvas mCanvas;
    private Path mPath;
    Path allPath, tempPath;
    int MODE;
    PorterDuffXfermode clearMode;
    Context context;
    /**
     * Each entry holds copies of a finished stroke's path and paint in drawing order; undonePaths
     * holds undone entries with the most recent last.
     */
    ArrayList<Pair<Path, Paint>> paths = new ArrayList<Pair<Path, Paint>>();
    ArrayList<Pair<Path, Paint>> undonePaths = new ArrayList<Pair<Path, Paint>>();

    public PaintAndCropView(Context c) {
        this(c, PaintAndCropActivity.bWidth, PaintAndCropActivity.bHeight);
    }

    protected PaintAndCropView(Context c, int w, int h) {
        super(c);
        context = c;
        width = w;
        height = h;

        mPath = new Path();
        allPath = new Path();
        tempPath = new Path();
        mBitmapPaint = new Paint();
        mBitmapPaint.setColor(Color.RED);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(20);
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xff);
        mPaint.setColor(0x6611EE00);

        // Committed strokes live here, at the image's size, so bounds and pixels map one to one.
        mBitmap = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The live drawing stroke is previewed straight on the view canvas; in erase mode it is
        // skipped because touch_move already clears it from mBitmap.
        if (!isTouchUp && colorCode != Color.TRANSPARENT)
            canvas.drawPath(mPath, mPaint);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

    }

    private float mX, mY;
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * The width for the current mode is applied at the start of each stroke, so a size change
     * takes effect on the next stroke.
     */
    private void touch_start(float x, float y) {
        if (MODE == 0)
            mPaint.setStrokeWidth(brushSize);
        else
            mPaint.setStrokeWidth(eraserSize);

        mPath.reset();
        mPath.moveTo(x, y);
        // allPath gets the same segments as mPath so its bounds cover the strokes.
        allPath.moveTo(x, y);
        mX = x;
        mY = y;

        if (isTouchUp) {
            mBitmap.recycle();
            mBitmap = Bitmap
                    .createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        isTouchUp = false;
    }

    /**
     * Moves under TOUCH_TOLERANCE on both axes are skipped; otherwise the curve uses the last
     * point as control and ends at the midpoint, so a last x of 10 and a new x of 20 end the
     * segment at 15, smoothing the line.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            allPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
        // the eraser clears as it moves; a drawn stroke shows in onDraw until touch up
        if (colorCode == Color.TRANSPARENT)
            mCanvas.drawPath(mPath, mPaint);
    }

    /**
     * Ends the stroke at the last accepted point, commits it to the bitmap and stores copies of
     * path and paint, so the reset below and later paint changes leave the saved stroke unchanged;
     * a new stroke discards the redo list.
     */
    private void touch_up() {
        mPath.lineTo(mX, mY);
        allPath.lineTo(mX, mY);
        tempPath = mPath;

        mCanvas.drawPath(mPath, mPaint);
        paths.add(new Pair<Path, Paint>(new Path(mPath), new Paint(mPaint)));
        mPath.reset();
        undonePaths.clear();
    }

    // draws the kept strokes again, drawn and erased in their order
    private void redrawPaths() {
        mPath.reset();
        // allPath is rebuilt from the kept strokes, eraser strokes included, so the crop bounds no
        // longer count undone strokes.
        allPath.reset();
        mBitmap.eraseColor(Color.TRANSPARENT);
        for (Pair<Path, Paint> p : paths) {
            mCanvas.drawPath(p.first, p.second);
            allPath.addPath(p.first);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new point buffer starts on each touch down and is filled on moves; the up
                // position isn't added.
                Utils.PointBuffer = new ArrayList<GesturePoint>();
                Utils.PointBuffer.add(new GesturePoint(x, y));
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                Utils.PointBuffer.add(new GesturePoint(x, y));
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        // Returning true claims the gesture so move and up events keep arriving.
        return true;

    }

    public void setRectF() {

        // Writes the bounds of the collected stroke geometry into the activity's shared rect.
        allPath.computeBounds(PaintAndCropActivity.rect, true);
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setMode(int mode) {
        MODE = mode;
        if (mode == 0) {
            colorCode = drawColor;
            mPaint.setColor(drawColor);
            mPaint.setXfermode(null);
            mPaint.setStrokeWidth(brushSize);
        } else {
            // erasing clears the drawn pixels
            colorCode = Color.TRANSPARENT;
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setColor(colorCode);
            mPaint.setStrokeWidth(eraserSize);
        }
    }

    /**
     * Only draw mode is refreshed at once; in erase mode the new colour waits until setMode(0).
     */
    public void setColor(int color) {
        drawColor = color;
        if (MODE == 0)
            setMode(MODE);
    }

    public void setEraserSize(int eraserSize) {
        this.eraserSize = eraserSize;
    }

    /**
     * Moves the last stroke onto the redo list and replays the rest; with nothing drawn it does
     * nothing.
     */
    public void onClickUndo() {
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            redrawPaths();
        }
    }

    /**
     * Restores the most recently undone stroke and replays the list; with nothing undone it does
     * nothing.
     */
    public void onClickRedo() {
        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            redrawPaths();
        }
    }

}
