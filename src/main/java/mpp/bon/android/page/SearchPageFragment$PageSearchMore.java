/*
 * Loads the next page of page search results in the background and appends it to the list that the
 * first-page search filled. The query is built from the same filter and coordinates as the
 * first-page search, plus a page number and total count read from the fragment's pageNumber and
 * totalCount, which that search set. onPreExecute marks the list as loading and adds a loading
 * footer; handleMoreResult removes the footer, appends the new items, updates the list's
 * hasMorePages tag and advances fragment.pageNumber. On failure it reports the error and shows a
 * dialog that offers a retry or a reset of the search.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import java.lang.ref.SoftReference;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONPageSearchFilter;
import app.android.json.JSONPageSearchResults;
import app.android.json.JSONPageSearchResultsItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.util.tls.RequestState;
import app.util.tls.Result;
import mpp.bon.android.page.search.SearchPageAdapter;

import org.json.JSONObject;

class SearchPageFragment$PageSearchMore extends RetryableTask<Integer, Result<BONResponse>> {

	/**
	 * The owning fragment, whose pageNumber and totalCount this task reads and advances.
	 */
	final SearchPageFragment fragment;
	
	/**
	 * Held softly so the task does not keep the list reachable; if it has been collected by start
	 * time, onPreExecute cancels the task.
	 */
	private SoftReference<ListView> listRef;
	
	private JSONPageSearchFilter params;
	
	private double latitude;
	private double longitude;
	
	/**
	 * Built by SearchPageFragment.loadMore with the fragment's current filter and freshly read
	 * coordinates.
	 */
	public SearchPageFragment$PageSearchMore(SearchPageFragment pagefragment, Activity activity, ListView list, 
			JSONPageSearchFilter params, double latitude, double longitude) {
		
		super(activity);
		
		fragment = pagefragment;
		this.listRef = new SoftReference<ListView>(list);
		this.params = params;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	
	/**
	 * Used by createClone; the copy shares the same list reference, filter object and coordinates
	 * as the source task.
	 */
	public SearchPageFragment$PageSearchMore(SearchPageFragment pagefragment, SearchPageFragment$PageSearchMore task) {
		super(task);
		
		fragment = pagefragment;
		this.listRef = task.listRef;
		this.params = task.params;
		this.latitude = task.latitude;
		this.longitude = task.longitude;
	}
	
	
	/**
	 * Returns null when the task is already cancelled; handleMoreResult checks isCancelled before
	 * it touches the result.
	 */
	protected Result<BONResponse> doInBackground(Void... params) {

		Result<BONResponse> commResult = null;
		
		super.doInBackground();
		
		if (!isCancelled()) {
			
			try {
				
				// Type, country, region, zip, location and radius follow the same rules as the
				// first-page search, so later pages are asked for with the same criteria as the
				// first.
				String typeId    = this.params.getTypePosition() > 0  ? String.valueOf(this.params.getTypeId())    : null;
				String name      = this.params.getKeyword();
				String countryId = this.params.getCountryId() > 0      ? String.valueOf(this.params.getCountryId())   
                                                                        : String.valueOf(BON.getUserProfile() != null && 
                                                                                         BON.getUserProfile().getUser() != null && 
                                                                                         BON.getUserProfile().getUser().getLocation() != null &&
                                                                                         BON.getUserProfile().getUser().getLocation().getCountry() != null &&
                                                                                         BON.getUserProfile().getUser().getLocation().getCountry().getId() > 0L
                                                                                             ? BON.getUserProfile().getUser().getLocation().getCountry().getId()
                                                                                             : 221L);
				String regionId  = this.params.getStateId() > 0   ? String.valueOf(this.params.getStateId())
						                                        : null;
				String zip       = regionId  != null                  ? null
						                                        : this.params.getCountryPosition() == 0
						                                        ? null
						                                        : String.valueOf(this.params.getZipCode());
				String latitudeStr = this.params.getCountryPosition() == 0? String.valueOf(this.latitude)
						                                        : null;
				String longitudeStr = this.params.getCountryPosition() == 0? String.valueOf(this.longitude)
						                                        : null;
				
				String radius    = zip == null && latitudeStr == null ? null
                                 : BON.getStringArrayRes(R.array.search_page_radius)[this.params.getRadiusPosition()];							
				// Asks for the page after the fragment's page counter, which is advanced once the
				// page is added. After a first-page result, the first call asks for page 2.
				String pageNum   = String.valueOf(fragment.pageNumber + 1);
				// The total count comes from the first-page search reply and is passed back
				// unchanged on each next-page request.
				String totalNum  = String.valueOf(fragment.totalCount);
				
				BONResponse pagesResp = ApiRequests.searchPages(typeId, name, countryId, regionId, 
						zip, longitudeStr, latitudeStr, radius, pageNum, totalNum);
			
				commResult = new Result<BONResponse>(pagesResp);
			}
			catch (Exception ex) {

				commResult = new Result<BONResponse>(ex);
			}
		}
		
		return commResult;
	}
	
	
	@Override
	protected void onPreExecute() {
		
		if (this.listRef != null) {
			
			ListView list = this.listRef.get();

			if (list != null) {
				
				// The fragment's onScroll has already set this tag before calling loadMore;
				// setting it here as well marks the list when the task is started some other way.
				list.setTag(R.string.tag_loading, true);
				
				SearchPageAdapter adapter = (SearchPageAdapter)list.getAdapter();
				// The last item is read, so the adapter must hold at least one item; onScroll
				// starts a load only when the list has more than two items.
				boolean isEmptyItem = adapter.getItem(adapter.getCount() - 1).isEmpty();
				boolean isLoadingItem = adapter.getItem(adapter.getCount() - 1).isLoading();
				
				// No footer is added after an EMPTY item or after an existing loading footer, so
				// repeated starts never stack footers.
				if (!isEmptyItem && !isLoadingItem)
					adapter.addItem(new JSONPageSearchResultsItem(ItemType.LOADING));
			}
			else {
				this.cancel(true);
			}
		}
		else {
			this.cancel(true);
		}
	}


	protected void onPostExecute(Result<BONResponse> result) {
		
		handleMoreResult(result);
	}
	
	
	protected void handleMoreResult(Result<BONResponse> result) {
		
		if (listRef != null) {
			
			// If activity is collected, do nothing
			Activity activity = this.getActivity();
			ListView list = this.listRef.get();
			
			// The list must also still have an adapter, since every later step works through it.
			if (activity != null & list != null && list.getAdapter() != null) {
				
				SearchPageAdapter adapter = (SearchPageAdapter)list.getAdapter();
				
				// If task was cancelled, just remove the loading indicator
				if (this.isCancelled()) {
					
					// Removes every trailing loading item, not just the last one; a failure here
					// is ignored because the task is ending anyway.
					try {
					
						// Remove loading indicator if still present
						while (adapter.getCount() > 0 && adapter.getItem(adapter.getCount() - 1).isLoading())
							adapter.removeItem(adapter.getItem(adapter.getCount() - 1));
					}
					catch (Exception ex) {
						// Do nothing
					}
					
					return;
				}
				
				
				// If result has exception, report it and offer a retry
				if (result.hasException()) {
					// tag_loading stays true on this path and the other error paths, so onScroll
					// starts no further load while the dialog is shown.
					BONErrorHandler.reportError(Thread.currentThread(), result.getException());
					this.showLoadMoreError(activity, "0");
					return;
				}
				
				BONResponse returnValue = result.getValue();
				
				// Handle communication error
				if (returnValue.isError()) {
					
					// A communication error is retried while the task allows it; only then is the
					// dialog shown.
					if (this.isTaskRetryable())
						this.retryTask(true);
					else
						this.showLoadMoreError(activity, "0");
					
					return;
				}
								
				try {
					
					JSONPageSearchResults results = new JSONPageSearchResults(new JSONObject(returnValue.getBody()));
					int count = results.getItems() == null ? 0 : results.getItems().size();

					// A short page ends paging. For example, with a page size of 20, a reply of 12
					// items sets hasMorePages to false, and a reply of 20 keeps it true.
					if (count < 1 || count < BON.getIntegerRes(R.integer.def_pages_perPg))
						list.setTag(R.string.tag_hasMorePages, false);
					else
						list.setTag(R.string.tag_hasMorePages, true);
					
					// Remove loading indicator if still present
					while (adapter.getCount() > 0 && adapter.getItem(adapter.getCount() - 1).isLoading())
						adapter.removeItem(adapter.getItem(adapter.getCount() - 1));

					// Runs on the new items before they are appended, so anything it adds to that
					// list is appended with them.
					adapter.insertPageSearchAdsCounted(results.getItems());
					
					// Add results to list
					for (JSONPageSearchResultsItem item : results.getItems())
						adapter.addItem(item);
					
					// Advanced only after the items are added, so a failed or cancelled load asks
					// for the same page again next time. With pageNumber at 1, this task asks for
					// page 2 and then sets pageNumber to 2.
					fragment.pageNumber++;
					
					// Cleared only on success, which lets onScroll trigger the following page.
					list.setTag(R.string.tag_loading, false);
				}
				catch (Exception ex) {
					
					JSONObject errDetails = this.buildErrorDetails(returnValue, "PostExec$0", this.params);
					BONErrorHandler.reportCrash(activity, Thread.currentThread(), ex, errDetails);

					this.showLoadMoreError(activity, "1");
				}
			}
		}
	}
	
	
	/**
	 * Displays a dialog offering to retry loading more pages or to reset the search.
	 * 
	 * @param errorCode 
	 *     The code appended to the message outside production builds.
	 */
	public void showLoadMoreError(Activity activity, String errorCode) {

		// Both dialog buttons act on this task: "Reset Search" goes to the close listener and
		// "Retry" to the retry listener.
		RetryLoadMoreListener retryListener  = new RetryLoadMoreListener(this);
		SearchMoreCloseListener cancelListener = new SearchMoreCloseListener(this);
		
		String dialogMsg = BON.getResString(R.string.dialog_pages_load_more_fail) +
				           (BON.isProduction() ? "" : ("(" + errorCode + ")"));

		ReportDialogs.showRetryDialog(activity, dialogMsg, "Reset Search", "Retry", 
				cancelListener, retryListener);
	}


	/**
	 * Create the error detail information.
	 * 
	 * @param state
	 *     The state of the failed request.
	 *     
	 * @param errInfo
	 *     Additional information about the error that is passed in.
	 *     
	 * @param params
	 *     The search filter that was used.
	 *     
	 * @return 
	 *     The task details with the search parameters added.
	 */
	protected JSONObject buildErrorDetails(RequestState state, String errInfo, JSONPageSearchFilter params) {
		
		// The "PageSearchMore." prefix keeps these reports apart from first-page search reports.
		JSONObject organizer = super.getTaskDetailsForErr(state, "PageSearchMore." + errInfo);
		
		// Any failure while building the filter, such as a radius position outside the array, is
		// swallowed, and the task details are returned without SearchParams.
		try {
			
			JSONObject filterParams = new JSONObject();
			filterParams.put("Name", params.getKeyword());
			filterParams.put("TypeId", params.getTypeId());
			filterParams.put("CountryId", params.getCountryId());
			filterParams.put("RegionId", params.getStateId());
			filterParams.put("Zip", params.getZipCode());
			filterParams.put("Radius", BON.getStringArrayRes(R.array.search_page_radius)[params.getRadiusPosition()]);
			
			organizer.put("SearchParams", filterParams);
		}
		catch (Exception ex) {}
		
		return organizer;
	}
	
	
	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		// The clone keeps the same fragment, so a retried task still reads and advances the same
		// page counter.
		return new SearchPageFragment$PageSearchMore(fragment, this);
	}
}
