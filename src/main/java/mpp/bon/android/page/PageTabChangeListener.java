/*
 * Keeps PageActivity in step with the pager: each page selection records the matching page type,
 * restyles the tabs and notifies the pager adapter; scroll callbacks do nothing.
 */
package mpp.bon.android.page;

import android.support.v4.view.ViewPager;

class PageTabChangeListener implements ViewPager.OnPageChangeListener {
	
	PageTabChangeListener(PageActivity activity) {
		this.activity = activity;
	}

	final PageActivity activity;
	
	
	@Override
	public void onPageScrolled(int pos,
			float positionOffset,
			int positionOffsetPixels) {}
	
	@Override
	public void onPageSelected(int pos) {
		// Position maps to the enum by declaration order, so position 2 gives TRENDING; a position
		// of 4 or more throws ArrayIndexOutOfBoundsException.
		activity.currentPage = PageType.values()[pos];
		activity.updateTabStyles();
		activity.pagerAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
}
