/*
 * Forwards each click to doJoinLeaveEvent on the stored EventDetailsActivity, passing the clicked
 * view along.
 */
package mpp.bon.android.event;

import android.view.View;

class JoinLeaveClickListener implements android.view.View.OnClickListener
{
	final EventDetailsActivity activity;
	JoinLeaveClickListener(EventDetailsActivity activity)
	{
		this.activity = activity;
	}	

	@Override
	public void onClick(View v){activity.doJoinLeaveEvent(v);}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
