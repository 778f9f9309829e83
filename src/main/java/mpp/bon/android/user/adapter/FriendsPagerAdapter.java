/*
 * Supplies the pages of a friends pager, one per UserListType2 constant. getItem maps a position
 * to that constant and creates the matching fragment: my friends, friend requests or pending
 * requests. It records the result in an array that getCachedFragment reads back. Creation failures
 * and null results are reported through the inherited reportError rather than thrown.
 * getItemPosition returns POSITION_NONE for every object, so on a data-set change the pager treats
 * no page as being at a known position.
 */
package mpp.bon.android.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import chat.android.BON;
import chat.android.ErrorReportingPagerAdapter;
import app.android.user.FriendRequestFragment;
import app.android.user.MyFriendsFragment;
import app.android.user.PendingRequestFragment;
import app.android.user.UserListType2;

public class FriendsPagerAdapter extends ErrorReportingPagerAdapter
{
	/**
	 * The array has one slot per UserListType2 constant, matching getCount. A slot stays null
	 * until getItem has run for that position.
	 */
	private Fragment[] fragments = new Fragment[UserListType2.values().length];

	public FriendsPagerAdapter(final FragmentManager manager)
	{
		super(manager);
	}

	/**
	 * This returns whatever getItem last stored for the position, including null, and does not
	 * create a fragment.
	 */
	public Fragment getCachedFragment(final int position)
	{
		return fragments[position];
	}

	@Override
	public Fragment getItem(final int position)
	{
		Fragment fragment = null;
		try
		{
			// A position at or beyond the number of constants throws
			// ArrayIndexOutOfBoundsException here. The catch block reports that error, and the
			// fragments store after it then throws again.
			switch (UserListType2.values()[position])
			{
			case MY_FRIENDS:
				fragment = MyFriendsFragment.class.newInstance();
				break;
			case FRIEND_REQUESTS:
				fragment = FriendRequestFragment.class.newInstance();
				break;
			case PENDING_REQUESTS:
				fragment = PendingRequestFragment.class.newInstance();
				break;
			default:
				fragment = null;
				break;
			}
		}
		catch (Exception e)
		{
			// The exception is reported with a tag built from the position, for example
			// "FriendRequest$2" for position 2.
			reportError(BON.getContext(), e, "FriendRequest$" + position);
			fragment = null;
		}
		if (fragment == null)
			reportError(BON.getContext(), new IllegalStateException("frag was null"), "FriendRequest$" + position + position);

		// A failed creation stores null, which overwrites any fragment cached earlier for this
		// position.
		fragments[position] = fragment;
		return fragment;
	}

	@Override
	public int getCount()
	{
		return UserListType2.values().length;
	}

	@Override
	public int getItemPosition(final Object object)
	{
		return POSITION_NONE;
	}
}
