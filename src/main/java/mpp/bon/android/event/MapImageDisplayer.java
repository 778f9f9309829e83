/*
 * Loads the sized map URL into the loader's mapView; MapImageLoader posts it with runOnUiThread so
 * the view is touched on the UI thread.
 */
package mpp.bon.android.event;

import chat.android.BON;

class MapImageDisplayer implements Runnable
{
	final MapImageLoader loader;
	final String url;
	MapImageDisplayer(MapImageLoader loader,String url)
	{
		this.loader=loader;
		this.url=url;
	}
	
	@Override
	public void run()
	{
		BON.getImageLoader().loadInto(url, this.loader.mapView);
	}
}
