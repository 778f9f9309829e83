/*
 * Builds a static map image URL for the route between two addresses and hands it to
 * MapImageDisplayer on the UI thread. It uses MapLinks with the event's waypoints, and if that
 * throws, a two-marker URL with a straight path where %7C is the encoded '|' separator.
 */
package mpp.bon.android.event;

import android.net.Uri;
import android.widget.ImageView;

import chat.android.BON;
import chat.android.R;
import app.util.MapLinks;

class MapImageLoader implements Runnable
{
	final EventDetailsActivity activity;
	final String startAddress;
	final String endAddress;
	final ImageView mapView;

	MapImageLoader(EventDetailsActivity activity,String startAddress,String endAddress,ImageView mapView)
	{
		this.activity=activity;
		this.startAddress=startAddress;
		this.endAddress=endAddress;
		this.mapView = mapView;
	}
	
	@Override
	public void run()
	{
		
		String url ="";
		try
		{
			
			url = MapLinks.getRoutePathMapUrl(startAddress,endAddress,activity.eventItem.getWaypoints());
		}
		catch(Exception ex)
		{
			//fall back to a point to point map
			url = BON.getResString(R.string.url_googlemaps_static) +
		    "&sensor=true&markers=label:A%7C" + Uri.encode(startAddress) +
		    "&markers=label:B%7C" + Uri.encode(endAddress) + 
		    "&path=" + Uri.encode(startAddress) + "%7C" + Uri.encode(endAddress);
		}
		
		// Size comes from the view's measured width and height, so 480 by 240 appends
		// &size=480x240; both read 0 before the view is measured.
		String urlWithSize = url+"&size=" + mapView.getMeasuredWidth() + "x" + mapView.getMeasuredHeight();
		
		activity.runOnUiThread(new MapImageDisplayer(this,urlWithSize));
		// Set on this thread right after posting, so it can be true before the image is shown.
		activity.mapHidden = true;
	}
}
