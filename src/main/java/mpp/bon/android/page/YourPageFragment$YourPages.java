/*
 * Initial load task for the YOUR page. It builds a PageFragment$LoadPages with the session user
 * id, a null argument and the page_item_your_empty layout. createClone makes a copy through the
 * second constructor, keeping the same owner.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

class YourPageFragment$YourPages extends PageFragment$LoadPages {
	
	
	public YourPageFragment$YourPages(
			YourPageFragment owner,
			Activity activity,
			ListView listView,
			SpinnerOverlay mask) {
		super(
			owner,
			activity,
			listView,
			mask,
			BON.getSessionUserId(),
			null,
			R.layout.page_item_your_empty);
		
		this.owner = owner;
	}
	
	final YourPageFragment owner;
	
	
	public YourPageFragment$YourPages(YourPageFragment owner, YourPageFragment$YourPages yourPages) {
		super(owner, yourPages);
		this.owner = owner;
	}
	
	
	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new YourPageFragment$YourPages(owner, this);
	}
}
