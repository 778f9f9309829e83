package mpp.bon.android.settings.account;

import android.support.v4.view.ViewPager;

/**
 * <p>
 * This listener responds to page changes by updating the current
 * section and refreshing the pager adapter.
 * </p>
 */
class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

	/*
	 * FIELDS
	 */

	// reference to parent activity
	final AccountSettingsActivity activity;

	/*
	 * CONSTRUCTORS
	 */

	PagerPageChangeListener(AccountSettingsActivity activity) {
		// Keeps the activity so page changes can update its currentSection and its adapter.
		this.activity = activity;
	}

	/*
	 * CALLBACK METHODS
	 */

	@Override
	public void onPageSelected(int position) {

		// set currentSection value to the selected page
		this.activity.currentSection = AccountPage.values()[position];

		// refresh adapter
		this.activity.pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Scroll progress is ignored. Only a settled page selection changes state.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	/**
	 * Scroll state changes are ignored.
	 */
	@Override
	public void onPageScrollStateChanged(int state) { }
}
