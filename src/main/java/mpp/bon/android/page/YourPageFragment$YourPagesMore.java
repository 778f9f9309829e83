/*
 * Load-more task for the YOUR page, built on PageFragment$LoadMorePages with the session user id
 * and a null argument. createClone rebuilds it through the copy constructor with the same owner.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import chat.android.BON;
import chat.android.RetryableTask;
import app.bon.android.util.BONResponse;
import app.util.tls.Result;

class YourPageFragment$YourPagesMore extends PageFragment$LoadMorePages {
	
	
	public YourPageFragment$YourPagesMore(
			YourPageFragment owner,
			Activity activity,
			ListView listView) {
		super(
			owner,
			activity,
			listView,
			BON.getSessionUserId(),
			null);
		this.owner = owner;
	}
	
	final YourPageFragment owner;
	
	public YourPageFragment$YourPagesMore(
			YourPageFragment owner,
			YourPageFragment$YourPagesMore yourPages) {
		super(owner, yourPages);
		this.owner = owner;
	}
	
	
	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new YourPageFragment$YourPagesMore(
			owner, this);
	}
}
