/*
 * Keeps the activity's current step in sync with the pager and refreshes the adapter on each page
 * selection.
 */
package mpp.bon.android.main;

import android.support.v4.view.ViewPager;

/** Update UI List when a page is changed */
class RegisterPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final RegisterActivity act;
	
	RegisterPageChangeListener(RegisterActivity act) {
		this.act = act;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int pos) {
		// The page index is used directly as the enum ordinal, so pages must stay in RegisterPage
		// order.
		act.currentStep = RegisterPage.values()[pos];
		act.pagerAdapter.notifyDataSetChanged();
	}
}
