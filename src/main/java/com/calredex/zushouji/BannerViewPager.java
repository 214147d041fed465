package com.calredex.zushouji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 功能：循环轮播图，第 0 页与最后一页是复制的页面，
 * 翻到它们时无动画地跳到对应的真实页面，每隔几秒自动翻页
 */
public class BannerViewPager extends ViewPager {

	private static final int TURN = 3000;

	private Runnable turn = new Runnable() {
		@Override
		public void run() {
			setCurrentItem(getCurrentItem() + 1);
			postDelayed(this, TURN);
		}
	};

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int last = getAdapter().getCount() - 1;
				if (position == 0) {
					setCurrentItem(last - 1, false);
				} else if (position == last) {
					setCurrentItem(1, false);
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		setCurrentItem(1, false);
		removeCallbacks(turn);
		postDelayed(turn, TURN);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
