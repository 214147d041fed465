package com.calredex.zushouji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 功能：轮播图的页面，首尾两页是复制的页面
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<ImageView> views;
	private OnPageClickListener listener;

	public ViewPagerAdapter(List<ImageView> views, OnPageClickListener listener) {
		this.views = views;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView view = views.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPageClick(v, position);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
