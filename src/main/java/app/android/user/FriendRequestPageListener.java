package app.android.user;

import android.support.v4.view.ViewPager;

class FriendRequestPageListener implements ViewPager.OnPageChangeListener
{
	final FriendRequestActivity activity;

	FriendRequestPageListener(FriendRequestActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int index)
	{
		// The page index is used as a UserListType2 ordinal, so pager order must match the enum's
		// order; an index past the end throws.
		activity.currentTab = UserListType2.values()[index];
		activity.updateTabButtons();
		
    	// Notified after the tab changes so the pager re-reads its pages.
    	activity.pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}
}
