/*
 * Keeps the message activity's current folder in step with the pager: each page selection sets the
 * folder, updates the tab buttons and refreshes the pager adapter.
 */
package mpp.bon.android.message;

import android.support.v4.view.ViewPager;

class MessagePageChangeListener implements ViewPager.OnPageChangeListener {
	final MessageActivity activity;
	
	MessagePageChangeListener (MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int pos, float offset, int pixels) {
		
	}

	@Override
	public void onPageSelected(int pos) {
        // Relies on pager positions matching the declaration order of MessageFolder.
        activity.currentPage = MessageFolder.values()[pos];
        
        activity.updateTabButtons();
        activity.pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int pos) {
		
	}	
}
