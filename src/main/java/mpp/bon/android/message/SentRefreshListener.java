package mpp.bon.android.message;

import android.support.v4.widget.SwipeRefreshLayout;


/**
 * Sent tab detects a "pull down" gesture, and this listener executes {@link SentFragment.RefreshSent}.
 */
class SentRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
	final SentFragment fragment;
	SentRefreshListener(SentFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onRefresh() 
	{
		// The first item's msgId is the refresh anchor, so the adapter must hold at least one
		// item. Any open list popup is dismissed before the refresh starts.
		if (((MessageActivity)fragment.getActivity()).getLongClickDialog() != null)
			((MessageActivity)fragment.getActivity()).getLongClickDialog().dismiss();
		//	Create a new asynch task to refresh
		new SentFragment$RefreshSent(fragment, fragment.getActivity(), fragment.listView, 
				fragment.refreshLayout, fragment.adapter.getItem(0).getMsgId()).execute();
	}

}
