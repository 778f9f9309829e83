/*
 * Starts a join for owner.eventItem through owner.owner's getFbHelper, passing a JoinEventCallback
 * that reaches this runnable's progress and activity when the call ends.
 */
package mpp.bon.android.event;

import android.app.Activity;

import app.bon.android.util.SpinnerOverlay;

//Handle join call
class JoinEventRunnable2 implements Runnable
{
	final JoinEventTask2 owner;
	final SpinnerOverlay progress;
	final Activity activity;
	
	JoinEventRunnable2(JoinEventTask2 owner,  SpinnerOverlay progress, Activity activity)
	{
		this.owner=owner;
		this.progress=progress;
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		owner.owner.getFbHelper().joinEvent(owner.eventItem,false,new JoinEventCallback(this));
	}
}
