package com.solbelix.tourneyview.tabs;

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

/**
 * A scrollable row of tabs, one per page of a ViewPager. Tapping a tab shows its page, and the
 * tab of the shown page is underlined in the colour given to setSelectedIndicatorColors.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int TAB_PADDING_H_DIPS = 16;
	private static final int TAB_PADDING_V_DIPS = 12;
	private static final int TAB_TEXT_SIZE_SP = 12;
	private static final int INDICATOR_THICKNESS_DIPS = 3;

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Few tabs share the whole width; many tabs scroll.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Page i is marked in colors[i % colors.length]. */
	public void setSelectedIndicatorColors(int... colors) {
		// Keeps the array as given. With no arguments it is empty, and no bar is drawn.
		mTabStrip.mColors = colors;
		mTabStrip.invalidate();
	}

	/** Builds the tabs from the pager's adapter, which must already be set. */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Clears the old tabs so a second call rebuilds the row rather than appending to it.
		mTabStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Weight 1 with WRAP_CONTENT splits spare width equally when fillViewport stretches
			// the strip.
			mTabStrip.addView(createTab(adapter.getPageTitle(i), i), new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// No page-change event fires for the page already shown, so it is selected here.
		selectTab(viewPager.getCurrentItem());
	}

	private TextView createTab(CharSequence title, final int position) {
		float density = getResources().getDisplayMetrics().density;
		// Dips to pixels, truncated: 16 dp at density 2.0 is 32 px.
		int padH = (int) (TAB_PADDING_H_DIPS * density);
		int padV = (int) (TAB_PADDING_V_DIPS * density);

		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setAllCaps(true);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
		tab.setTypeface(Typeface.DEFAULT_BOLD);
		tab.setPadding(padH, padV, padH, padV);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(position);
			}
		});
		return tab;
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			// setSelected lets state-based text colours mark the shown page's tab.
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
		mTabStrip.mSelected = position;
		mTabStrip.invalidate();

		// getChildAt gives null for a position with no tab, for example when the adapter is empty.
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			// Centre the selected tab when the row scrolls.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	// The row of tabs; draws the indicator bar under the selected one.
	private static class TabStrip extends LinearLayout {
		private final Paint mPaint = new Paint();
		private final int mThickness;
		int[] mColors = new int[0];
		int mSelected;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default, and the indicator is drawn there.
			setWillNotDraw(false);
			mThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View tab = getChildAt(mSelected);
			// Nothing is drawn before any colour is set or when mSelected has no tab.
			if (tab == null || mColors.length == 0) {
				return;
			}
			mPaint.setColor(mColors[mSelected % mColors.length]);
			// A bar mThickness pixels high along the bottom edge, spanning the selected tab.
			canvas.drawRect(tab.getLeft(), getHeight() - mThickness, tab.getRight(), getHeight(), mPaint);
		}
	}
}
