/*
 * Caches the views of one event list row, so EventListAdapter2 can store it as the row's tag and
 * rebind recycled rows without new lookups. bindEventItem uses shadowLayout for padding and fills
 * the name, distance, start, end, attendees and join fields. It never touches the friendees or
 * ignore fields.
 */
package mpp.bon.android.event.holder;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.android.R;

/**
 * Holds references to the views of an event item
 */
public class EventItemHolder {

	public FrameLayout shadowLayout;
	public Button nameButton;
	public TextView distanceText;
	public TextView startText;
	public TextView endText;
	public TextView attendeesText;
	public RelativeLayout friendeesHolder;
	public LinearLayout friendeesLayout;
	public Button joinButton;
	public Button ignoreButton;
	
	/**
	 * The empty constructor leaves every field null, so a holder built this way must be filled in
	 * before any binder uses it.
	 */
	public EventItemHolder() {}
	
	public EventItemHolder(View v) {
		shadowLayout = (FrameLayout) v.findViewById(R.id.fl_event_item_shadow);
		nameButton = (Button) v.findViewById(R.id.btn_event_item_name);
		distanceText = (TextView) v.findViewById(R.id.tv_event_item_distance);
		startText = (TextView) v.findViewById(R.id.tv_event_item_start);
		endText = (TextView) v.findViewById(R.id.tv_event_item_end);
		attendeesText = (TextView) v.findViewById(R.id.tv_event_item_attendees);
		friendeesHolder = (RelativeLayout) v.findViewById(R.id.rl_event_item_friendees_holder);
		friendeesLayout = (LinearLayout) v.findViewById(R.id.ll_event_item_friendees);
		joinButton = (Button) v.findViewById(R.id.btn_event_item_join);
		ignoreButton = (Button) v.findViewById(R.id.btn_event_item_ignore);
	}
}
