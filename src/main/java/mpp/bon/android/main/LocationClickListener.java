/*
 * View click handler that opens the nearby-events screen from the MainActivity it holds, whichever
 * view was clicked.
 */
package mpp.bon.android.main;

import android.content.Context;
import android.view.View;

import app.bon.android.util.NavigationHelper;

class LocationClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	LocationClickListener(MainActivity a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View view)
	{
		NavigationHelper.openNearbyEvents(activity);
	}
}
