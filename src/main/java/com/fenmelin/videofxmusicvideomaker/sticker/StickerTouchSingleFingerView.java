package com.fenmelin.videofxmusicvideomaker.sticker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenmelin.videofxmusicvideomaker.R;
import com.fenmelin.videofxmusicvideomaker.util.Utils;

/**
 * A sticker on the preview (inflated from row_image_sticker, as big as flPreview).
 * One finger on the picture drags it; one finger on the push handle (its bottom right corner)
 * scales and turns it around its centre.
 */
public class StickerTouchSingleFingerView extends FrameLayout {

	ImageView mView, mPushView;
	BitmapDrawable mDrawable;
	/** centre, unturned size and angle (degrees) of the picture, in this view's coordinates */
	float mCenterX, mCenterY, mWidth, mHeight, mAngle;
	float mDownX, mDownY, mStartX, mStartY, mStartWidth, mStartHeight, mStartAngle, mStartDist, mStartDeg;

	public StickerTouchSingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mView = (ImageView) findViewById(R.id.ivSticker);
		mPushView = (ImageView) findViewById(R.id.ivStickerPush);
		mView.setOnTouchListener(onTouchSticker);
		mPushView.setOnTouchListener(onTouchPush);
	}

	public void setDrawable(BitmapDrawable drawable) {
		mDrawable = drawable;
		mView.setImageDrawable(drawable);
		mWidth = 0;
		requestLayout();
	}

	public BitmapDrawable getBitmapDrawable() {
		return mDrawable;
	}

	/** left of the turned picture's bounds (createScaledImage draws the turned picture from there) */
	public float getImageX() {
		double rad = Math.toRadians(mAngle);
		return mCenterX - (float) (Math.abs(mWidth * Math.cos(rad)) + Math.abs(mHeight * Math.sin(rad))) / 2;
	}

	/** top of the turned picture's bounds */
	public float getImageY() {
		double rad = Math.toRadians(mAngle);
		return mCenterY - (float) (Math.abs(mWidth * Math.sin(rad)) + Math.abs(mHeight * Math.cos(rad))) / 2;
	}

	public int getImageWidth() {
		return Math.round(mWidth);
	}

	public int getImageHeight() {
		return Math.round(mHeight);
	}

	/** the sticker's angle in degrees (this view itself is not turned) */
	@Override
	public float getRotation() {
		return mAngle;
	}

	public void showPushView() {
		mPushView.setVisibility(View.VISIBLE);
	}

	public void hidePushView() {
		mPushView.setVisibility(View.INVISIBLE);
	}

	/** a new picture starts in the middle, its longer side a third of the smaller side of the preview */
	private void placeInCenter(int w, int h) {
		float side = Math.min(w, h) / 3f;
		int bw = mDrawable.getBitmap().getWidth(), bh = mDrawable.getBitmap().getHeight();
		mWidth = bw >= bh ? side : side * bw / bh;
		mHeight = bw >= bh ? side * bh / bw : side;
		mCenterX = w / 2f;
		mCenterY = h / 2f;
		mAngle = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mWidth == 0 && mDrawable != null && getMeasuredWidth() > 0)
			placeInCenter(getMeasuredWidth(), getMeasuredHeight());
		mView.measure(MeasureSpec.makeMeasureSpec(Math.round(mWidth), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.round(mHeight), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int l = Math.round(mCenterX - mWidth / 2), t = Math.round(mCenterY - mHeight / 2);
		mView.layout(l, t, l + Math.round(mWidth), t + Math.round(mHeight));
		mView.setRotation(mAngle);
		// the push handle sits on the turned bottom right corner
		double rad = Math.toRadians(mAngle);
		float px = mCenterX + (float) (mWidth / 2 * Math.cos(rad) - mHeight / 2 * Math.sin(rad));
		float py = mCenterY + (float) (mWidth / 2 * Math.sin(rad) + mHeight / 2 * Math.cos(rad));
		int half = mPushView.getMeasuredWidth() / 2;
		mPushView.layout(Math.round(px) - half, Math.round(py) - half, Math.round(px) + half, Math.round(py) + half);
	}

	OnTouchListener onTouchSticker = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					for (StickerData sticker : Utils.clgstickerviewsList)
						sticker.singlefview.hidePushView();
					showPushView();
					Utils.selectedPos = ((StickerTagView) getTag()).position;
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					mStartX = mCenterX;
					mStartY = mCenterY;
					break;
				case MotionEvent.ACTION_MOVE:
					mCenterX = mStartX + event.getRawX() - mDownX;
					mCenterY = mStartY + event.getRawY() - mDownY;
					requestLayout();
					break;
			}
			return true;
		}
	};

	OnTouchListener onTouchPush = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					// where the finger is, seen from the picture's centre
					mStartX = (v.getLeft() + v.getRight()) / 2f - mCenterX;
					mStartY = (v.getTop() + v.getBottom()) / 2f - mCenterY;
					mStartDist = (float) Math.hypot(mStartX, mStartY);
					mStartDeg = (float) Math.toDegrees(Math.atan2(mStartY, mStartX));
					mStartWidth = mWidth;
					mStartHeight = mHeight;
					mStartAngle = mAngle;
					break;
				case MotionEvent.ACTION_MOVE:
					float x = mStartX + event.getRawX() - mDownX;
					float y = mStartY + event.getRawY() - mDownY;
					// the picture keeps at least the push handle's size
					float scale = Math.max((float) Math.hypot(x, y) / mStartDist,
							v.getWidth() / Math.min(mStartWidth, mStartHeight));
					mWidth = mStartWidth * scale;
					mHeight = mStartHeight * scale;
					mAngle = (mStartAngle + (float) Math.toDegrees(Math.atan2(y, x)) - mStartDeg) % 360;
					requestLayout();
					break;
			}
			return true;
		}
	};
}
