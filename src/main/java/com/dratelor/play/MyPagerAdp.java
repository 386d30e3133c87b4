/*
 * Pages through a fixed list of prebuilt views, using each view itself as the page key.
 */
package com.dratelor.play;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 横屏帮助页的适配器，每页一个 View
 */
public class MyPagerAdp extends PagerAdapter {
	private List<View> pageList;

	public MyPagerAdp(List<View> pageList) {
		this.pageList = pageList;
	}

	@Override
	public int getCount() {
		return pageList == null ? 0 : pageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view as the key, so an identity check is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. It stays in pageList and is added again when its page comes
		// back.
		container.removeView((View) object);
	}
}
