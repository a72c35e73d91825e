/*
 * A scrollable row of tabs that is driven by a ViewPager. setViewPager rebuilds the TabStrip with
 * one bold white TextView per page title and registers a page listener. While the pager scrolls,
 * the listener passes the page and fraction to the strip, which redraws the sliding indicator, and
 * it scrolls the row so the tab in motion stays in view. Tapping a tab sets the pager's page.
 * setDistributeEvenly and setCustomTabColorizer should be called before setViewPager: the tab
 * widths are chosen when the tabs are built.
 */
package com.fenmelin.videofxmusicvideomaker.musictablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs over a ViewPager: one tab per page title, the indicator follows the page. */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Lets callers choose colours per tab position: the indicator colour for the selected tab and
	 * the divider colour after tab i.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private boolean mDistributeEvenly;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to at least the scroll view's width, so that weighted, evenly spread
		// tabs fill the row.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.colorizer = tabColorizer;
		mTabStrip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		// Clears the tabs of any earlier pager, so that calling this again does not stack a second
		// set.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		// A null pager leaves the row empty.
		if (viewPager == null)
			return;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mTabStrip.onViewPagerPageChanged(position, positionOffset);
				View tab = mTabStrip.getChildAt(position);
				if (tab != null)
					smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
			}

			@Override
			public void onPageSelected(int position) {
				// Resets the offset to 0 so the indicator snaps fully onto the page, for example
				// after a jump by setCurrentItem.
				mTabStrip.onViewPagerPageChanged(position, 0f);
			}
		});
		PagerAdapter adapter = viewPager.getAdapter();
		// 16dp in pixels; at density 2 this gives 32px of padding on every side.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		// The pager must already have an adapter, which this call dereferences; its count fixes
		// the number of tabs until setViewPager is called again.
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setTextColor(0xFFFFFFFF);
			tab.setPadding(padding, padding, padding, padding);
			tab.setText(adapter.getPageTitle(i));
			// A final copy for the click listener, because the loop variable changes.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip; otherwise each
			// tab is as wide as its text.
			LinearLayout.LayoutParams lp = mDistributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mTabStrip.addView(tab, lp);
		}
		// Puts the indicator under the pager's current page before any scroll event arrives.
		mTabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
	}

	/** The tabs themselves; draws the indicator under the selected one and dividers between them. */
	static class TabStrip extends LinearLayout {
		/**
		 * When null, the fixed default colours below are used.
		 */
		TabColorizer colorizer;
		/**
		 * Index of the page on the left of the pair being scrolled; selectionOffset is the
		 * fraction from 0 to 1 of the way to the next page.
		 */
		int selectedPosition;
		float selectionOffset;
		private final Paint paint = new Paint();
		private final float density;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default when it has no background, so the indicator
			// would never be drawn without this.
			setWillNotDraw(false);
			// Used to turn dp into pixels: the indicator is 3dp high and each divider 1dp wide.
			density = getResources().getDisplayMetrics().density;
		}

		void onViewPagerPageChanged(int position, float positionOffset) {
			selectedPosition = position;
			selectionOffset = positionOffset;
			invalidate();
		}

		int indicatorColor(int position) {
			return colorizer == null ? 0xFF33B5E5 : colorizer.getIndicatorColor(position);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			int count = getChildCount();
			// An empty strip draws nothing, which also avoids reading a missing selected child.
			if (count == 0)
				return;
			View selected = getChildAt(selectedPosition);
			int left = selected.getLeft();
			int right = selected.getRight();
			// Interpolates toward the next tab. With offset 0.25, a selected tab at 0 to 100 and
			// the next at 100 to 250, the indicator spans 25 to 137, because the int cast drops
			// the .5.
			if (selectionOffset > 0f && selectedPosition < count - 1) {
				View next = getChildAt(selectedPosition + 1);
				left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
				right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
			}
			paint.setColor(indicatorColor(selectedPosition));
			// The indicator fills the bottom 3dp of the strip across the computed span.
			canvas.drawRect(left, height - 3 * density, right, height, paint);
			// count − 1 dividers, none after the last tab, each drawn 1dp wide at a tab's right
			// edge over the middle half of the height.
			for (int i = 0; i < count - 1; i++) {
				View child = getChildAt(i);
				paint.setColor(colorizer == null ? 0x20FFFFFF : colorizer.getDividerColor(i));
				canvas.drawRect(child.getRight(), height / 4, child.getRight() + density, height * 3 / 4, paint);
			}
		}
	}
}
