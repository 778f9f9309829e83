/*
 * Reacts to each edit of the recipient search text by choosing where the list comes from: a cached
 * adapter for the same text, the local recent list when the text is empty, an in-memory narrowing
 * of a fully loaded result, or a delayed server query. Work started for earlier text is cancelled
 * first, so only the latest text can replace the adapter.
 */
package mpp.bon.android.message;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserItem;
import mpp.bon.android.message.adapter.RecipientAdapter;

/**
 * 送訊息的時候，會篩選對方的名字。被篩選出來的是RecipientAdapter。
 */
class RecipientFilterWatcher implements TextWatcher {

	/**
	 * 送訊息的Activity。
	 */
	final RecipientChooseActivity activity;
	/**
	 * 被篩選出來的是RecipientAdapter。
	 */
	final ListView listView;
	/**
	 * 用Timer delay篩選動作。
	 */
	Timer delayTimer;
	/**
	 * 對伺服器執行篩選的動作，將篩選到的對象放到RecipientAdapter中。
	 */
	RecipientLoadTask loadTask;
	/**
	 * 目前adapter內容所對應的篩選字串。
	 */
	String loadedFilter;
	
	RecipientFilterWatcher(RecipientChooseActivity activity, ListView listView) 
	{
		this.activity = activity;
		this.listView = listView;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
		//Place holder.
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//Place holder.
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void afterTextChanged(Editable s) 
	{
		String filter = s.toString();
		// Any pending delayed query and any running load are cancelled before a source is chosen.
		if(delayTimer != null)
		{
			delayTimer.cancel();
			delayTimer = null;
		}
		if(loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}
		// A cached adapter is reused only while its weak reference still holds it. Reuse clears
		// allRecipientsLoaded, so longer text typed afterwards goes to the server instead of being
		// narrowed locally.
		if(activity.adapterCache != null &&
				activity.adapterCache.containsKey(filter))
		{
			WeakReference<RecipientAdapter> tmp = activity.adapterCache.get(filter);
			if(tmp != null)
			{
				RecipientAdapter listAdapter = tmp.get();
				if(listAdapter != null)
				{
					activity.adapter = listAdapter;
					listView.setAdapter(activity.adapter);
					activity.allRecipientsLoaded = false;
					activity.loadingMask.hide();
					return;
				}
			}
		}
		// Empty text shows the recent list. loadRecent always prepends a header item, so the size
		// check passes even with no cached rows.
		if(filter == null || filter.length() < 1)
		{
			ArrayList<JSONUserItem> list = BON.getRecipientCacheHelper().loadRecent(); 
			if(list != null && list.size() > 0)
			{
				activity.adapter = new RecipientAdapter(activity, R.layout.recipient_item, list);
				activity.adapterCache.put(filter, new WeakReference<RecipientAdapter>(activity.adapter));
				listView.setAdapter(activity.adapter);
				activity.allRecipientsLoaded = false;
				activity.loadingMask.hide();
			}
			return;
		} else if(activity.allRecipientsLoaded && loadedFilter != null && filter.startsWith(loadedFilter))
		{
			// allRecipientsLoaded is set true by RecipientLoadTask when the server returned less
			// than a full page. When the text extends the filter of the current list, this branch
			// filters the current adapter in memory instead of sending a request.
			loadedFilter = filter;
			// Example: after a short page for "jo", typing "joh" narrows that adapter in memory,
			// while deleting back to "j" fails startsWith and goes to the server.
			activity.adapter = new RecipientAdapter(activity, R.layout.recipient_item, activity.adapter.filter(filter));
			activity.adapterCache.put(filter, new WeakReference<RecipientAdapter>(activity.adapter));
			listView.setAdapter(activity.adapter);
			activity.loadingMask.hide();
		} else
		{
			// loadedFilter records the text being fetched. The fetch runs after def_filter_delay
			// milliseconds, so quick typing restarts the delay instead of sending one request per
			// key.
			loadedFilter = filter;
			activity.allRecipientsLoaded = false;
			delayTimer = new Timer();
			delayTimer.schedule(new RecipientFilterTask(this, filter), BON.getIntegerRes(R.integer.def_filter_delay));
			activity.loadingMask.show();
		}
	}
}
