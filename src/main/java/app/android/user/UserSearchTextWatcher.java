package app.android.user;

import android.text.Editable;
import android.text.TextWatcher;

import java.lang.ref.WeakReference;

import chat.android.R;
import mpp.bon.android.user.adapter.BlockedAdapter;
import chat.android.FeedAdapter;

/**
 * Filters the list as the user types, reusing a filtered adapter per query string while it is
 * still in memory.
 */
class UserSearchTextWatcher implements TextWatcher {

	final UserActivity activity;


	UserSearchTextWatcher(UserActivity activity) {

		this.activity = activity;
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }


	/**
	 * Cached adapters are held weakly, so a hit may find a collected adapter and build it again.
	 * Keys are the exact query text.
	 */
	@Override
	public void afterTextChanged(Editable text) {

		// Only non-empty queries are cached, so clearing the field always restores the unfiltered
		// adapter.
		String query = text.toString();

		// check if we've cached an adapter for this query
		if (activity.adapterCache != null && activity.adapterCache.containsKey(query)) {
			WeakReference<BlockedAdapter> adapterRef = activity.adapterCache.get(query);

			if (adapterRef != null) {
				BlockedAdapter cachedAdapter = adapterRef.get();

				if (cachedAdapter != null) {
					// yes, set and return
					activity.listView.setAdapter(cachedAdapter);
					return;
				}
			}
		}

		// no, then create and cache the new adapter
		if (query != null && query.length() >= 1) {

			// create a filtered array list of items matching query
			BlockedAdapter filteredAdapter = new BlockedAdapter(activity,
							R.layout.recipient_item, FeedAdapter.filterAdapterItems(
											activity.adapter, query));

			// cache the filtered adapter
			activity.adapterCache.put(query, new WeakReference<BlockedAdapter>(
							filteredAdapter));

			// set the filtered array list as activities content
			activity.listView.setAdapter(filteredAdapter);
			
			// hide the loading mask
			activity.loadingMask.hide();
		} else {
			// revert to showing all items
			activity.listView.setAdapter(activity.adapter);
			
			// hide the loading mask
			activity.loadingMask.hide();
		}
	}
}
