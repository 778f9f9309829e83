/*
 * Loads a user's profile off the UI thread, stores it in the activity's profile field and fills
 * the list view with one row per available detail. onPreExecute marks the list as loading through
 * a view tag, loadDetails fetches and parses the profile in the background, and showDetails builds
 * the rows, installs the adapter, hides the spinner and clears the tag. The activity, list and
 * overlay are held through weak references, and the task cancels itself when the activity or list
 * is gone. A failed or exceptional load is rerun by a copy of the task with a higher retry count
 * until the configured limit is passed, after which a dialog offers to try again or leave the
 * screen.
 */
package app.android.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserProfileItem2;
import mpp.bon.android.user.adapter.UserProfileAdapter;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class UserDetailsLoader extends AsyncTask<String, Void, Result<Boolean>> {
	
	/**
	 * Screen whose profile field is written by the background step and read back by showDetails on
	 * the UI thread.
	 */
	final UserDetailsActivity activity;
	
	//shared data with parent
	private WeakReference<Activity> activityRef;
	private WeakReference<ListView> listViewRef;
	private WeakReference<SpinnerOverlay> maskRef;
	
	//passed data from parent
	private JSONUserItem item;
	
	//local data
	private int retryCount = 0;
	
	public UserDetailsLoader(UserDetailsActivity activity, Activity ma,
			ListView listView, SpinnerOverlay mask, JSONUserItem item) {
		super();
		this.activity = activity;
		this.activityRef = new WeakReference<Activity>(ma);
		this.listViewRef = new WeakReference<ListView>(listView);
		this.maskRef = new WeakReference<SpinnerOverlay>(mask);
		this.item = item;
	}
	
	/**
	 * Copy constructor for retries: each run needs a fresh AsyncTask, and the copy shares the weak
	 * references, the user item and the current retry count.
	 */
	public UserDetailsLoader(UserDetailsActivity activity, UserDetailsLoader task) {
		super();
		this.activity = activity;
		this.activityRef = task.activityRef;
		this.listViewRef = task.listViewRef;
		this.maskRef = task.maskRef;
		this.item = task.item;
		
		this.retryCount = task.retryCount;
	}
	
	@Override
	protected void onPreExecute() {
		// The tag stays true through automatic retries and is set false only when rows are shown
		// or the task is found cancelled; with the list gone the task cancels instead.
		if (this.listViewRef != null){
			ListView listView = this.listViewRef.get();
			
			if (listView != null) {
				listView.setTag(R.string.tag_loading, true);
			}
			else {
				this.cancel(true);
			}
		}
		else {
			this.cancel(true);
		}
	}
	
	@Override
	protected Result<Boolean> doInBackground(String... params) {
		return this.loadDetails(params);
	}
	
	protected Result<Boolean> loadDetails(String... params) { 
		if (this.activityRef != null) {
			Activity ma = this.activityRef.get();
			if (ma != null){
				try {
		        	//if retrying then reauthenticate
		        	if (retryCount > 1) {
		        		// Reauthentication starts from the third run (retry count 2) and happens
		        		// ahead of the details request.
		        		AuthHelper.authenticate(ma, 
		        				BON.getSessionUserId(), 
		        				BON.getAuthToken(), 
		        				false);
		        	}
		        	
					//load data from json request
		        	JSONObject json = WebApi.getUserDetails(item.getId());
		                  			
		  			boolean success = false;
		        	
		  			// Any non-null reply counts as success; the parsed profile is stored on the
		  			// activity before returning, and showDetails reads it there.
		  			if (json != null) {
		  				activity.profile = new JSONUserProfileItem2(json);
		  				success = true;
		  			}
			        		
					return new Result<Boolean> (success);
				}
				catch (Exception ex) {
					// Exceptions travel inside the result and are reported in showDetails, then
					// retried like a false result.
					return new Result<Boolean> (ex);
				}
			}
			else {
				this.cancel(true);
			}
		}
		else {
			this.cancel(true);
		}
		// Null is returned only after the task cancelled itself, and showDetails checks
		// isCancelled before touching the result.
		return null;
	}
	
	@Override
	protected void onPostExecute(Result<Boolean> result) {
		showDetails(result);
    }
	
	protected void showDetails(Result<Boolean> result) {
		// All three references must exist, but only the activity and list need to be alive; a
		// collected overlay is rebuilt further down.
		if (this.activityRef != null && 
				this.listViewRef != null && 
				this.maskRef != null){
			Activity ma = this.activityRef.get();
			ListView listView = this.listViewRef.get();
			SpinnerOverlay mask = this.maskRef.get();
			
			if (ma != null && listView != null) {
				// Checked first because a cancelled run may carry a null result from loadDetails.
				if (isCancelled()) {
		    		listView.setTag(R.string.tag_loading, false);
		    	}
		    	else if (!result.hasException() && result.getValue()) {
		    		ArrayList<JSONUserItem> elements = new ArrayList<JSONUserItem>();
		    		// The user item leads the list, followed by each non-blank text field in a
		    		// fixed order; null, empty or whitespace-only values get no row.
		    		elements.add(item);
		    		
		    		if (activity.profile.getAboutMe() != null && activity.profile.getAboutMe().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("About Me", activity.profile.getAboutMe()));
		    		}
		    		if (activity.profile.getActivities() != null && activity.profile.getActivities().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Activities", activity.profile.getActivities()));
		    		}
		    		if (activity.profile.getBooks() != null && activity.profile.getBooks().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Books", activity.profile.getBooks()));
		    		}
		    		if (activity.profile.getIdealPartner() != null && activity.profile.getIdealPartner().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Ideal Partner", activity.profile.getIdealPartner()));
		    		}
		    		// Interested In also needs its hasValue flag set, so a wrapper with no value
		    		// adds no row.
		    		if (activity.profile.getInterestedIn() != null && activity.profile.getInterestedIn().getHasValue() &&
		    				activity.profile.getInterestedIn().getValue() != null && 
		    				activity.profile.getInterestedIn().getValue().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Interested In", activity.profile.getInterestedIn().getValue()));
		    		}
		    		if (activity.profile.getInterests() != null 
		    				&& activity.profile.getInterests().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Interests", activity.profile.getInterests()));
		    		}
		    		if (activity.profile.getIntroduction() != null && 
		    				activity.profile.getIntroduction().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Introduction", activity.profile.getIntroduction()));
		    		}
		    		if (activity.profile.getQuotes() != null && activity.profile.getQuotes().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Quotes", activity.profile.getQuotes()));
		    		}
		    		if (activity.profile.getReligion() != null && activity.profile.getReligion().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Religion", activity.profile.getReligion()));
		    		}
		    		if (activity.profile.getMusic() != null && activity.profile.getMusic().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Music", activity.profile.getMusic()));
		    		}
		    		if (activity.profile.getTurnOffs() != null && activity.profile.getTurnOffs().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Turn Offs", activity.profile.getTurnOffs()));
		    		}
		    		if (activity.profile.getTurnOns() != null && activity.profile.getTurnOns().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("Turn Ons", activity.profile.getTurnOns()));
		    		}
		    		if (activity.profile.getTvShows() != null && activity.profile.getTvShows().trim().length() > 0) {
		    			elements.add(activity.new UserDetail("TV Shows", activity.profile.getTvShows()));
		    		}
		    		// Drinks: codes 1 and 2 have their own labels, and any higher code, for
		    		// example 3 or 9, reads as Drink regularly; 0 or below adds nothing.
		    		if (activity.profile.getDrinks() > 0) {
		    			String drink = 
		    					activity.profile.getDrinks() == 1 
		    						? "Don't drink"
		    						: activity.profile.getDrinks() == 2
		    							? "Drink socially"
		    							: "Drink regularly";
		    			elements.add(activity.new UserDetail("Drink", drink));
		    		}
		    		// Political views match only the single values 1, 2, 4, 8, 16, 32 and 64; any
		    		// other positive code, such as 3, falls through to Other.
		    		if (activity.profile.getPolitics() > 0) {
		    			String politics = 
		    					activity.profile.getPolitics() == 1 
		    						? "Very liberal"
		    						: activity.profile.getPolitics() == 2
		    							? "Liberal"
		    							: activity.profile.getPolitics() == 4
		    								? "Moderate"
		    								: activity.profile.getPolitics() == 8
		    									? "Conservative"
		    									: activity.profile.getPolitics() == 16
		    										? "Very conservative"
		    										: activity.profile.getPolitics() == 32
		    											? "Apathetic"
		    											: activity.profile.getPolitics() == 64
		    												? "Libertarian"
			    											: "Other";
		    			elements.add(activity.new UserDetail("Political views", politics));
		    		}
		    		// Looking for gives 0 a row of its own; codes 1, 2 and 4 name single choices
		    		// and the labels for 3, 5 and 6 combine them (5 = 4 + 1), while every code
		    		// from 7 up gets the all-three label. Negative codes add no row.
		    		if (activity.profile.getLookingFor() >= 0) {
		    			String looking = 
		    					activity.profile.getLookingFor() == 0 
		    						? "Nothing"
		    						: activity.profile.getLookingFor() == 1
		    							? "Relatiosnhip"
		    							: activity.profile.getLookingFor() == 2
		    								? "Friends"
		    								: activity.profile.getLookingFor() == 3
		    									? "Friends or relationship"
		    									: activity.profile.getLookingFor() == 4
		    										? "Riding partners"
		    										: activity.profile.getLookingFor() == 5
		    											? "Riding partners or relationship"
		    											: activity.profile.getLookingFor() == 6
		    												? "Riding partners or friends"
		    												: "Riding partners, friends, or relationship";
		    			elements.add(activity.new UserDetail("Looking for", looking));
		    		}
		    		
		    		// Inserting at index 0 pushes the user item to the second row for non-premium
		    		// sessions.
		    		if (!BON.isPremium()) {
		        		JSONUserItem adItem = new JSONUserItem(ItemType.AD);
		        		elements.add(0, adItem);
		        	}
		    		
		    		// Rows reach the adapter in the order built above.
		    		UserProfileAdapter adapter = new UserProfileAdapter(
			    			ma, 
			    			R.layout.user_details_item,
			    			elements);
			    	
		    		//set adapter
			    	listView.setAdapter(adapter);
			    	
		    		// If the overlay was collected, a new one is built over the activity's mask
		    		// views and passed through show then hide, so it ends up hidden.
		    		if (mask != null){
			    		mask.hide();
			    	}
			    	else {
			    		mask = new SpinnerOverlay(
				        		(FrameLayout) activity.findViewById(R.id.fl_user_details_mask), 
				    			(ImageView) activity.findViewById(R.id.iv_user_details_mask));
			    		mask.show();
			    		mask.hide();
			    	}
			    	
			    	// Cleared only on this success path; failures leave the tag set while retries
			    	// run.
			    	listView.setTag(R.string.tag_loading, false);
		    	}
		    	else {
		    		// An exception is reported, then retried like a failed load.
		    		if (result.hasException()) {
		    			BONErrorHandler.reportError(Thread.currentThread(), result.getException());
		    		}
		    		//retry, asking the user once the retry limit is passed
		    		if (retryCount > BON.getIntegerRes(R.integer.def_num_retries)) {
		    			// The copy is built before the dialog so the try-again button has a task
		    			// ready to execute.
		    			UserDetailsLoader newTask = new UserDetailsLoader(activity, this);
		    			DetailsRetryListener retry = new DetailsRetryListener(this, newTask);
		    			// Cancel in this dialog ends the screen rather than leaving an empty list
		    			// behind.
		    			UserDetailsFinishListener finish = new UserDetailsFinishListener(this, ma);
		    			ReportDialogs.showRetryDialog(
		    					ma, 
		    					BON.getResString(R.string.dialog_title_timeout), 
		    					BON.getResString(R.string.dialog_timeout),
		    					BON.getResString(R.string.dialog_try_again),
		    					BON.getResString(R.string.dialog_cancel),
		    					retry,
		    					finish,
		    					false);
		    		}
		    		else {
		    			// Raised before copying so the next run starts with the new count.
		    			retryCount++;
		    			UserDetailsLoader newTask = new UserDetailsLoader(activity, this);
		    			newTask.execute();
		    		}
		    	}
			}
		}
	}
}
