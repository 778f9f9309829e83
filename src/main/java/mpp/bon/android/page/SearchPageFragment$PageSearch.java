package mpp.bon.android.page;

import android.app.Activity;
import android.widget.ListView;

import java.lang.ref.SoftReference;

import chat.android.BON;
import chat.android.FeedAdapter;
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
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;
import mpp.bon.android.page.search.SearchPageAdapter;

import org.json.JSONObject;

/**
 * Fetches the first page for a filter and location, then replaces the list contents with the
 * results. Retries run on a clone made by createClone.
 */
class SearchPageFragment$PageSearch extends RetryableTask<Integer, Result<BONResponse>> {

	private JSONPageSearchFilter params;
	final SearchPageFragment fragment;
	
	private double latitude;
	private double longitude;
	/**
	 * Soft references let the list and overlay be collected while the request runs. The task then
	 * cancels itself or ignores the result.
	 */
	private SoftReference<ListView> listRef;
	private SoftReference<SpinnerOverlay> maskRef;
	
	public SearchPageFragment$PageSearch(SearchPageFragment pagefragment, Activity activity, ListView list, SpinnerOverlay mask,
		JSONPageSearchFilter params, double latitude, double longitude) 
	{
		super(activity);
		
		fragment = pagefragment;
		this.listRef = new SoftReference<ListView>(list);
		this.maskRef = new SoftReference<SpinnerOverlay>(mask);
		this.params = params;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	
	/**
	 * Copy used for retries. It shares the same references, filter and coordinates.
	 */
	public SearchPageFragment$PageSearch(SearchPageFragment pagefragment, SearchPageFragment$PageSearch task) {
		super(task);
		
		fragment = pagefragment;
		this.listRef = task.listRef;
		this.maskRef = task.maskRef;
		this.params = task.params;
		this.latitude = task.latitude;
		this.longitude = task.longitude;
	}
	
	
	protected Result<BONResponse> doInBackground(Void... params) {

		Result<BONResponse> commResult = null;
		
		super.doInBackground();
		
		// A task cancelled before this point returns a null result.
		if (!isCancelled()) {
			
			try {
				
				String typeId    = this.params.getTypePosition() > 0  ? String.valueOf(this.params.getTypeId())    : null;
				String name      = this.params.getKeyword();
				// Without a country id, the signed-in profile's country id is sent, or 221 when no profile
				// id above zero is available.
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
				// A zip is sent only when no state id is set and the country position is not
				// 0. Position 0 sends coordinates instead.
				String zip       = regionId  != null                  ? null
						                                        : this.params.getCountryPosition() == 0
						                                        ? null
						                                        : String.valueOf(this.params.getZipCode());
				String latitudeStr = this.params.getCountryPosition() == 0? String.valueOf(this.latitude)
						                                        : null;
				String longitudeStr = this.params.getCountryPosition() == 0? String.valueOf(this.longitude)
						                                        : null;
				
				// Radius is picked by radius position, and only when a zip or coordinates are sent.
				String radius    = zip == null && latitudeStr == null ? null
						         : BON.getStringArrayRes(R.array.search_page_radius)[this.params.getRadiusPosition()];
				
				BONResponse pagesResp = ApiRequests.searchPages(typeId, name, countryId, regionId, 
						zip, longitudeStr, latitudeStr, radius);
			
				commResult = new Result<BONResponse>(pagesResp);
			}
			catch (Exception ex) {

				commResult = new Result<BONResponse>(ex);
			}
		}
		
		return commResult;
	}
	
	
	protected void onPreExecute() {
		
		// If the overlay or list is already gone, the task cancels before the background step, so
		// no request is made.
		if (this.maskRef != null && this.listRef != null) {
			
			SpinnerOverlay mask = this.maskRef.get();
			ListView list = this.listRef.get();
			
			if (mask != null && list != null) {
				
				mask.show();
				list.setTag(R.string.tag_loading, true);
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
		
		handleResult(result);
	}
	
	
	protected void handleResult(Result<BONResponse> result) {
		
		if (this.maskRef != null && this.listRef != null) {
			
			Activity activity = this.getActivity();
			ListView list = this.listRef.get();
			SpinnerOverlay mask = this.maskRef.get();
			
			// If activity is collected, do nothing
			if (activity == null || list == null || mask == null)
				return;
			
			// If task was cancelled, just hide mask
			if (isCancelled()) {
				mask.hide();
				return;
			}
			
			// If result has exception, report it and release the list
			if (result.hasException()) {
				BONErrorHandler.reportError(Thread.currentThread(), result.getException());
				list.setTag(R.string.tag_loading, false);
				mask.hide();
				return;
			}
			
			BONResponse returnValue = result.getValue();
			
			// Handle communication error
			if (returnValue.isError()) {
				
				// A failed response is retried while retries remain. The overlay stays shown
				// meanwhile.
				if (this.isTaskRetryable())
					this.retryTask(true);
				else {
					list.setTag(R.string.tag_loading, false);
					mask.hide();
					this.showSearchError(activity, "0");
				}
				
				return;
			}
			
			try {
				
				JSONPageSearchResults results = new JSONPageSearchResults(new JSONObject(returnValue.getBody()));
				int count = results.getItems() == null ? 0 : results.getItems().size();
				
				if (count < 1) {
					
					// If we get no results list should not have more pages
					results.getItems().add(new JSONPageSearchResultsItem(ItemType.EMPTY));
					// Stops onScroll from asking for more pages.
					fragment.noResults = true;
				}
				else {
					
					// If we get results, restart paging from the first page
					fragment.noResults = false;
					fragment.pageNumber = 1;
					fragment.totalCount = results.getTotalCount();

					// Only a full page can be followed by more pages
					if (count < BON.getIntegerRes(R.integer.def_pages_perPg))
						list.setTag(R.string.tag_hasMorePages, false);
					else
						list.setTag(R.string.tag_hasMorePages, true);
				}
				
				// Get query list adapter, reset it, and add results
				SearchPageAdapter adapter = (SearchPageAdapter)list.getAdapter();
				
				// A filled adapter is emptied from the end and refilled, so the list keeps the
				// same adapter. Ad items are inserted into the results before they are added.
				if (adapter != null && adapter.getCount() > 0) {
					
					// Clear list
					while (adapter.getCount() > 0)
						adapter.removeItem(adapter.getItem(adapter.getCount() - 1));
					
					FeedAdapter.insertPageSearchAds(results.getItems());
					// Add results to list
					for (JSONPageSearchResultsItem item : results.getItems())
						adapter.addItem(item);
				}
				else {
					
					adapter = new SearchPageAdapter(activity, 0, results.getItems());
					list.setAdapter(adapter);
				}
				
				// After filling, a leading break row is dropped. An empty adapter gets a header
				// built from the filter.
				if (adapter.getCount() > 0 && adapter.getItem(0).isBreak())
					adapter.removeItem(adapter.getItem(0));
				else if (adapter.getCount() == 0)
					adapter.insert(new JSONPageSearchResultsItem(params), 0);
				
				list.setSelection(0);
				// Clearing the flag lets onScroll page and lets updateHeaderItem act.
				list.setTag(R.string.tag_loading, false);
				mask.hide();
			}
			catch (Exception ex) {
				
				// Parse or list errors are reported with the filter attached, then shown with code
				// 1.
				JSONObject errDetails = this.buildErrorDetails(returnValue, "PostExec$0", this.params);
				BONErrorHandler.reportCrash(activity, Thread.currentThread(), ex, errDetails);
				
				list.setTag(R.string.tag_loading, false);
				mask.hide();
				this.showSearchError(activity, "1");
			}
		}
	}

	
	/**
	 * Displays a dialog for a failed search.
	 * 
	 * @param errorCode 
	 *     The code appended to the message outside production builds.
	 */
	private void showSearchError(Activity activity, String errorCode) {
		
		// The code suffix appears only outside production: "(0)" for a failed response, "(1)" for
		// a handling error.
		String dialogMsg = "An error has occurred while retrieving fan pages. Please " +
				           "try again later." + (BON.isProduction() ? "" : "(" + errorCode + ")");

		ReportDialogs.showErrorDialog(activity, dialogMsg);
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
		
		// The "PageSearch." prefix separates these reports from the paging task's.
		JSONObject organizer = super.getTaskDetailsForErr(state, "PageSearch." + errInfo);
		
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
		return new SearchPageFragment$PageSearch(fragment, this);
	}
}
