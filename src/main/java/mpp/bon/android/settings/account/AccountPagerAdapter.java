/*
 * Builds one settings fragment per AccountPage entry for a view pager, choosing the class from the
 * page at the given position and storing each built fragment in an array indexed by position so
 * getFragment can return it later. Errors while building are reported, not thrown.
 */
package mpp.bon.android.settings.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import chat.android.BON;
import chat.android.ErrorReportingPagerAdapter;

public class AccountPagerAdapter extends ErrorReportingPagerAdapter {

	/**
	 * One slot per page, indexed by enum ordinal; a slot stays null until getItem runs for that
	 * position, and the UPDATE_PHOTO slot is never filled.
	 */
	private Fragment[] fragments = new Fragment[AccountPage.values().length];

	public AccountPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public Fragment getFragment(int id) { return fragments[id]; }

	@Override
	public Fragment getItem(int position) {

		Fragment f = null;
		try {

			switch (AccountPage.values()[position]) {
				case EDIT_PROFILE:
					f = ProfileFragment.class.newInstance();
					break;

				case EDIT_LOCATION:
					f = LocationFragment.class.newInstance();
					break;

				case EDIT_RELATIONSHIP:
					f = RelationshipFragment.class.newInstance();
					break;

				case EDIT_INTRODUCTION:
					f = IntroductionFragment.class.newInstance();
					break;

				case EDIT_PRIVACY:
					f = PrivacyFragment.class.newInstance();
					break;

				case UPDATE_PHOTO:
					// returned directly, without being cached or reported
					return RefreshListener.class.newInstance();

				default: // also case CHANGE_PASSWORD
					f = RefreshListener.class.newInstance();
					break;
			}

		} catch (Exception e) {
			reportError(BON.getContext(), e, "AccountSettings$" + position);
			f = null;
		}

		if (f == null || f instanceof RefreshListener)
			reportError(BON.getContext(), new IllegalStateException("frag was null"), "AccountSettings$" + position + position);

		fragments[position] = f;
		return f;
	}

	@Override
	public int getCount() {
		return AccountPage.values().length;
	}

}
