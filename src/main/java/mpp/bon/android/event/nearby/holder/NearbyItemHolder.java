/*
 * Holds the name, address and distance text views found once in a list row layout, so binding code
 * can set them without repeated findViewById lookups.
 */
package mpp.bon.android.event.nearby.holder;

import android.view.View;
import android.widget.TextView;

import chat.android.R;

public class NearbyItemHolder {
	
	public TextView nameView;
	public TextView addressView;
	public TextView distanceView;
	
	public NearbyItemHolder(View layout) {
		nameView = (TextView) layout.findViewById(R.id.tv_event_nearby_item_name);
		addressView = (TextView) layout.findViewById(R.id.tv_event_nearby_item_address);
		distanceView = (TextView) layout.findViewById(R.id.tv_event_nearby_item_distance);
	}

}
