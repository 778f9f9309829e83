/*
 * Shows online users in a list and drives both the first-page search and infinite scrolling.
 * `performSearch` starts a search task that fills the shared adapter and sets the paging fields
 * and list tags. `onScroll` reads those values to launch a load-more task when the user nears the
 * end of the list. `resetSearch` cancels both tasks before starting a default search. The search
 * task, the load-more task and this fragment all share the adapter, the paging fields and the
 * list's "loading" and "has more" tags.
 */
package mpp.bon.android.search.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONCountryItem;
import app.android.json.JSONListItem;
import app.android.json.JSONRegionItem;
import app.android.json.JSONUserSearchResultsItem;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import app.bon.android.util.LocationProvider;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.PrefsNameHelper;

public class OnlineFragment extends UserSearchControlsFragment implements AbsListView.OnScrollListener {
   /**
    * The running tasks are kept so that `resetSearch` can cancel them.
    */
   OnlineFragment$UserSearch searchTask;
   LoadMoreUsersTask loadMoreTask;
   JSONUserSearchResultsItem$SearchParams searchParams;
   /**
    * `page`, `totalCount` and `emptyResult` are written by the search task after each response.
    */
   int page;
   int totalCount;
   boolean emptyResult;
   /**
    * The adapter is replaced by the search task when it is empty, so callers should read this
    * field again rather than keep a copy.
    */
   UserSearchAdapter4 adapter;

   public OnlineFragment() {
      this.page = 1;
      this.totalCount = 0;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The layout is inflated without a parent, so its root layout params are not resolved
      // against the container.
      View view = inflater.inflate(R.layout.fragment_search_user_online, (ViewGroup)null);
      BON.incrementSessionCount();
      this.listView = (ListView)view.findViewById(R.id.lv_search_user_online);
      this.listView.setOnScrollListener(this);
      this.listView.setDivider(null);
      this.listView.setDividerHeight(0);
      this.listView.setBackgroundColor(Color.TRANSPARENT);
      this.listView.setCacheColorHint(Color.TRANSPARENT);
      SharedPreferences prefs = this.getActivity().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
      boolean prefUseLocation = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), false);
      // The expression reduces to location being enabled, permitted and chosen in the preference.
      // If any one of the three is false, `useLocation` is false.
      this.useLocation = BON.isLocationEnabled() && (!BON.isLocationPermitted() || prefUseLocation) && BON.isLocationPermitted();
      FrameLayout maskView = (FrameLayout)view.findViewById(R.id.fl_search_user_online_mask);
      ImageView maskSpinner = (ImageView)view.findViewById(R.id.iv_search_user_online_mask);
      this.searchHolder = new SpinnerOverlay(maskView, maskSpinner);
      ArrayList<JSONCountryItem> countries = BON.getCountryRegionDbHelper().getCountries();
      // Country data is fetched only when the local database has none. No spinner is passed
      // because no country control is shown yet.
      if(countries == null || countries.size() < 1) {
         this.loadCountries((Spinner)null);
      }

      ArrayList<JSONRegionItem> regions = BON.getCountryRegionDbHelper().getRegions(221);
      // Regions for country id 221 are loaded up front when they are missing locally.
      if(regions == null || regions.size() < 1) {
         this.loadRegions(null, "221");
      }

      // Regions for the user's own country are also loaded when it differs from 221 and none are
      // stored. Each link of the profile chain is checked for null first.
      if(BON.getUserProfile() != null && BON.getUserProfile().getUser() != null && BON.getUserProfile().getUser().getLocation() != null && BON.getUserProfile().getUser().getLocation().getCountry() != null && BON.getUserProfile().getUser().getLocation().getCountry().getId() != 221L) {
         ArrayList<JSONRegionItem> userCountryRegions = BON.getCountryRegionDbHelper().getRegions((int)BON.getUserProfile().getUser().getLocation().getCountry().getId());
         if(userCountryRegions == null || userCountryRegions.size() < 1) {
            this.loadRegions(null, String.valueOf(BON.getUserProfile().getUser().getLocation().getCountry().getId()));
         }
      }

      Button btnReset = (Button)view.findViewById(R.id.btn_search_user_online_reset);
      btnReset.setOnClickListener(new RetryClickListener2(this));
      Button btnEdit = (Button)view.findViewById(R.id.btn_search_user_online_edit);
      btnEdit.setOnClickListener(new RefreshClickListener(this));
      this.refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.srl_search_user_online);
      this.refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
      // The list starts with an empty adapter, which the first search result replaces.
      this.adapter = UserSearchAdapter4.create(this.getActivity(), 0, new ArrayList<JSONUserSearchResultsItem>());
      this.listView.setAdapter(this.adapter);
      // The search starts automatically only when the host activity is already showing the online
      // page.
      if(((UserSearchActivity)this.getActivity()).getCurrentPage() == SearchMode.ONLINE) {
         this.performSearch((AdvancedSearchViews)null);
      }

      return view;
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      // Focus is dropped from the age and zip fields in the first row when the user starts
      // dragging the list.
      if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
         View currentFocus = this.getActivity().getCurrentFocus();
         if(currentFocus != null) {
            currentFocus.clearFocus();
         }

         // The first child is the row that may hold the `AdvancedSearchViews` tag. Each edit field
         // has its focus cleared, and its parent is also told to drop the field as its focused
         // child.
         View v = this.listView.getChildAt(0);
         if(v.getTag() != null && v.getTag() instanceof AdvancedSearchViews) {
            AdvancedSearchViews vh = (AdvancedSearchViews)v.getTag();
            if(vh.ageMinEdit != null) {
               vh.ageMinEdit.clearFocus();
            }

            if(vh.ageMinEdit != null && vh.ageMinEdit.getParent() != null) {
               vh.ageMinEdit.getParent().clearChildFocus(vh.ageMinEdit);
            }

            if(vh.ageMaxEdit != null) {
               vh.ageMaxEdit.clearFocus();
            }

            if(vh.ageMaxEdit != null && vh.ageMaxEdit.getParent() != null) {
               vh.ageMaxEdit.getParent().clearChildFocus(vh.ageMaxEdit);
            }

            if(vh.zipEdit != null) {
               vh.zipEdit.clearFocus();
            }

            if(vh.zipEdit != null && vh.zipEdit.getParent() != null) {
               vh.zipEdit.getParent().clearChildFocus(vh.zipEdit);
            }
         }
      }

   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // Missing tags count as false, so paging stays off until a search response sets "has more"
      // to true.
      boolean hasMore = view.getTag(R.string.tag_hasMoreUsers) == null?false:((Boolean)view.getTag(R.string.tag_hasMoreUsers)).booleanValue();
      boolean loading = view.getTag(R.string.tag_loading) == null?false:((Boolean)view.getTag(R.string.tag_loading)).booleanValue();
      if(!this.emptyResult && hasMore && !loading) {
         // A load is triggered when fewer than a page of rows remain past the first visible one.
         // For example, with a page size of 20, 40 rows and row 25 first visible, 40 − 25 = 15 <
         // 20 triggers a load. Setting the loading tag first keeps later scroll callbacks from
         // starting a second load.
         if(totalItemCount > 1 && totalItemCount - firstVisibleItem < BON.getIntegerRes(R.integer.def_filter_perPg)) {
            view.setTag(R.string.tag_loading, Boolean.valueOf(true));
            this.loadMoreUsers();
         }
      }

   }

   @Override
   protected void performSearch(AdvancedSearchViews vh) {
      this.searchHolder.show();
      // Passing null searches with default parameters. Otherwise the parameters are built from the
      // form fields.
      this.searchParams = vh == null?new JSONUserSearchResultsItem$SearchParams():new JSONUserSearchResultsItem$SearchParams(vh);
      // The overlay shown above is hidden by the task's `processResponse`.
      this.searchTask = new OnlineFragment$UserSearch(this, this.getActivity(), this.searchHolder, this.listView, this.searchParams);
      this.searchTask.execute(new Void[0]);
   }

   protected void loadMoreUsers() {
      // Coordinates are read when each page is requested, and the current `searchParams` is
      // passed, so every page uses the same filters as the search that started paging.
      LocationProvider locationProvider = new LocationProvider(this.getActivity());
      this.loadMoreTask = new LoadMoreUsersTask(this, this.getActivity(), this.listView, this.searchParams, locationProvider.getLatitude(), locationProvider.getLongitude());
      this.loadMoreTask.execute(new String[0]);
   }

   protected void resetSearch() {
      // Both tasks are cancelled and dropped before the new default search starts, so a late page
      // from the old search cannot be added.
      this.searchParams = null;
      if(this.searchTask != null) {
         this.searchTask.cancel(true);
         this.searchTask = null;
      }

      if(this.loadMoreTask != null) {
         this.loadMoreTask.cancel(true);
         this.loadMoreTask = null;
      }

      this.performSearch((AdvancedSearchViews)null);
   }

   protected void updateHeader() {
      // Only acts once a search response has set the loading tag to false. While that tag is unset
      // or a load is in progress, the header is left alone.
      if(this.listView.getTag(R.string.tag_loading) != null && !((Boolean)this.listView.getTag(R.string.tag_loading)).booleanValue()) {
         // Toggles the first row: a leading break item is removed, and otherwise a new item built
         // from the current `searchParams` is inserted at position 0.
         if(this.adapter.getCount() > 0 && this.adapter.getItem(0).isBreak()) {
            this.adapter.removeItem(this.adapter.getItem(0));
         } else {
            this.adapter.insert(new JSONUserSearchResultsItem(this.searchParams), 0);
         }

         this.listView.setSelection(0);
      }

   }
}
