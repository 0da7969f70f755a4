/*
 * Pager adapter that serves a fixed list of views, one per page, and uses each view itself as the
 * page key.
 */
package com.cm.coinsmanage34.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 欢迎页适配器
 * 每页一个View
 */
public class AdapterWelcome extends PagerAdapter {

	private List<View> Views;

	public AdapterWelcome(List<View> views) {
		Views = views;
	}

	@Override
	public int getCount() {
		return Views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view as the key, so comparing by identity is enough to match
		// a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(Views.get(position));
		return Views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(Views.get(position));
	}
}
