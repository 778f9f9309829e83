/*
 * Backs a list view whose rows mix content items with ad, loading, empty and break rows, and
 * inserts ad placeholder rows into item lists before they reach the adapter. getView maps each
 * row's flags to a ListItemType and binds ad rows through bindAdView. bindAdView picks a banner
 * size from the screen width in density-scaled units and keeps one PublisherAdView per adapter
 * position in adViews, so binding that position again reuses the loaded ad. The insert*Ads methods
 * place the first ad a short random distance in, then recurse on a sublist def_feeds_between_ads
 * rows further on. The *Counted variants first read the adapter's current rows so that a new page
 * keeps its spacing from the last ad already listed, and filterItems narrows a snapshot by text
 * and substitutes an empty-state row when nothing remains.
 */
package chat.android;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import app.android.json.JSONEmpty;
import app.android.json.JSONEventItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONListItem;
import app.android.json.JSONPageItem;
import app.android.json.JSONPageSearchResultsItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserSearchResultsItem;
import app.android.json.ItemType;
import app.bon.android.util.AdLoader;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.feed.layout.FeedAdViews;
import mpp.bon.android.feed.layout.FeedLoadingViews;
import mpp.bon.android.feed.layout.NoFeedViews;

public class FeedAdapter<T extends JSONListItem> extends ArrayAdapter<T> {
	
	/**
	 * Ad views keyed by adapter position, not by item: if rows are inserted or removed above an
	 * ad, the cached view stays with the old index. bindAdView fills it, and the *Counted insert
	 * methods use its size only to tell whether any ad has been built yet.
	 */
	private HashMap<Integer, PublisherAdView> adViews = new HashMap<Integer, PublisherAdView>();
	
	// Padding of a freshly inflated ad row, restored on every bind.
	private int[] adRootPadding;
	
	/**
	 * Captured alongside adRootPadding from the first inflated ad row; both stay null until then
	 * and are set together, so checking one covers the other.
	 */
	private int[] adShadowPadding;

	/**
	 * Routes ArrayAdapter's add and remove through addItem and removeItem.
	 */
	@Override
	public void add(T object) {
		
		addItem(object);
	}

	@Override
	public void remove(T object) {
		
		removeItem(object);
	}

	/**
	 * Layout that bindEmptyView inflates for EMPTY rows; it is the same resource id handed to
	 * ArrayAdapter as its text view id.
	 */
	private int layoutResId;

	/**
	 * ArrayAdapter keeps objects as its backing list, and textViewResourceId is also kept as the
	 * empty-row layout.
	 */
	public FeedAdapter(Context context, int textViewResourceId, ArrayList<T> objects) {
		
		super(context, textViewResourceId, objects);
		
		layoutResId = textViewResourceId;
	}
	
	/**
	 * One view type per ListItemType constant, so ListView recycles ad rows only into ad rows,
	 * loading rows only into loading rows, and so on.
	 */
	@Override
	public int getViewTypeCount() {
		
		return ListItemType.values().length;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// Flags are tested in a fixed order, so an item reporting both isAd and isEmpty is an ad
		// row, and an item with no flag set is ITEM. getView indexes ListItemType.values() with
		// this result, so each getValue must equal that constant's position in values().
		return getItem(position).isAd() ? ListItemType.AD.getValue() : getItem(position).isEmpty() ? ListItemType.EMPTY.getValue() : getItem(position).isLoading() ? ListItemType.LOADING.getValue() : getItem(position).isBreak() ? ListItemType.BREAK.getValue() : ListItemType.ITEM.getValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int viewType = getItemViewType(position);
		
		JSONListItem obj = getItem(position);
		
		switch (ListItemType.values()[viewType]) {
		
		case AD: {
			
			convertView = bindAd(convertView, position);
			break;
		}
		
		case LOADING: {
			
			convertView = bindLoadingView(convertView, obj);
			break;
		}
		
		case EMPTY: {
			
			convertView = bindEmptyView(convertView);
			break;
		}
		
		// BREAK and ITEM rows are returned exactly as passed in, including a null convertView.
		default:
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Binds an ad row with the random choice between banner and medium rectangle turned on.
	 */
	public View bindAd(View view, int pos) {
		
		return bindAdView(view, pos, true);
	}
	
	/**
	 * Reuses or inflates the row, resets every layout value the size tiers may change, and picks
	 * an AdSize from the screen width. It then either reattaches the cached ad view for pos or
	 * builds and loads a new one. Widths are compared as screenWidth against dp times density, so
	 * screenWidth is taken in pixels. With useRandom false, narrow screens get a 320x50 banner
	 * wherever it fits and the row is not the last.
	 */
	protected View bindAdView(View view, int pos, boolean useRandom) {
		
		View v;
		FeedAdViews views;

		if (view == null) {
			
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			v = li.inflate(R.layout.feed_item_ad, null);

			views = new FeedAdViews(v);

			// Captured once from the first freshly inflated row, before any tier below has changed
			// it, so later binds can undo narrow-screen tweaks on recycled rows.
			if (adRootPadding == null) {
				
				adRootPadding = new int[] { views.adRoot.getPaddingLeft(), views.adRoot.getPaddingTop(), views.adRoot.getPaddingRight(), views.adRoot.getPaddingBottom() };
				
				adShadowPadding = new int[] { views.adShadow.getPaddingLeft(), views.adShadow.getPaddingTop(), views.adShadow.getPaddingRight(), views.adShadow.getPaddingBottom() };
			}

			if (v != null)
				
				v.setTag(views);
		}
		
		else {

			v = view;
			// A recycled row carries the FeedAdViews that was set as its tag at inflation.
			views = (FeedAdViews) view.getTag();
		}
		
		AdSize adSize;
		
		ViewGroup holder = views.adBackground;
		
		AdSize lastAdSize = null;
		
		// The cast requires the adapter's Context to be an Activity.
		float density = BON.getDensity((Activity) getContext());
		
		int screenWidth = BON.getCurrentScreenWidth();

		// These resets run on every bind because a recycled row may still hold the wrap-content
		// widths, zero paddings or other shadow drawable that an earlier position's tier set.
		views.adBackground.setPadding(views.adBackground.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_small), views.adBackground.getPaddingRight(), BON.getDimensionPx(R.dimen.padding_small));
		
		FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams) views.adShadow.getLayoutParams();
		
		shadowParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		
		views.adShadow.setLayoutParams(shadowParams);
		
		RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) views.adBackground.getLayoutParams();
		
		backgroundParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		
		views.adBackground.setLayoutParams(backgroundParams);
		
		views.adShadow.setBackgroundResource(R.drawable.drop_shadow_full_list);
		
		// Restores the paddings captured at first inflation, undoing tier changes from an earlier
		// bind of this row.
		if (adRootPadding != null) {
			
			views.adRoot.setPadding(adRootPadding[0], adRootPadding[1], adRootPadding[2], adRootPadding[3]);
			
			views.adShadow.setPadding(adShadowPadding[0], adShadowPadding[1], adShadowPadding[2], adShadowPadding[3]);
		}
		
		// pick the largest banner that fits, shrinking the frame when the margins get tight
		if (screenWidth >= 728 * density) {
			
			// Leaderboard tier. Example: at density 2.0 and a screenWidth of 1500 px, 728*2 = 1456
			// fits and 784*2 = 1568 does not, so the frame shrinks; 760*2 = 1520 fails and 744*2 =
			// 1488 passes, so only the shadow drawable changes.
			adSize = new AdSize(728, 90);
			
			// With at least 56 dp of spare width the frame stays full width. Below that it wraps
			// the ad, and the tiers at 32 dp and 16 dp of spare width trim padding or the shadow
			// further.
			if (screenWidth >= 784 * density) {}
			
			else {
			
				shadowParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;

				views.adShadow.setLayoutParams(shadowParams);
				
				backgroundParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				
				views.adBackground.setLayoutParams(backgroundParams);
				
				views.adBackground.setPadding(0, 0, 0, 0);
				
				if (screenWidth >= 760 * density) {
					
					views.adRoot.setPadding(views.adRoot.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_small), views.adRoot.getPaddingRight(), 0);
				}
				
				else if (screenWidth >= 744 * density) {
					
					views.adShadow.setBackgroundResource(R.drawable.drop_shadow_full);
				}
				
				else {
					
					views.adShadow.setPadding(0, 0, 0, 0);
					
					// With under 16 dp of spare width the row loses its shadow padding, and the
					// row at position 0 also gets no vertical root padding.
					views.adRoot.setPadding(views.adRoot.getPaddingLeft(), pos == 0 ? 0 : BON.getDimensionPx(R.dimen.padding_small), views.adRoot.getPaddingRight(), pos == 0 ? 0 : BON.getDimensionPx(R.dimen.padding_small));
				}
			}
		}
		
		else if (screenWidth >= 468 * density) {
			
			// Same tiering as the leaderboard, offset from the 468 dp banner: 524, 500 and 484 dp.
			adSize = new AdSize(468, 60);
			
			if (screenWidth >= 524 * density) {}
			
			else {
			
				shadowParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;

				views.adShadow.setLayoutParams(shadowParams);
				
				backgroundParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				
				views.adBackground.setLayoutParams(backgroundParams);
				
				views.adBackground.setPadding(0, 0, 0, 0);
				
				if (screenWidth >= 500 * density) {
					
					views.adRoot.setPadding(views.adRoot.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_small), views.adRoot.getPaddingRight(), 0);
				}
				
				else if (screenWidth >= 484 * density) {
					
					views.adShadow.setBackgroundResource(R.drawable.drop_shadow_full);
				}
				
				else {
					
					views.adShadow.setPadding(0, 0, 0, 0);
					
					views.adRoot.setPadding(views.adRoot.getPaddingLeft(), pos == 0 ? 0 : BON.getDimensionPx(R.dimen.padding_small), views.adRoot.getPaddingRight(), pos == 0 ? 0 : BON.getDimensionPx(R.dimen.padding_small));
				}
			}
		}
		
		else {
			
			// size of the last ad shown, used to vary the next one
			try {
			
				// Scans from the bottom for the last ad row that already has a cached view,
				// skipping ad rows never bound. Any exception during the scan leaves lastAdSize
				// null.
				for (int i = getCount() - 1; i >= 0; i--) {
					
					JSONListItem item = getItem(i);
					
					if (item.isAd()) {
						
						PublisherAdView pav = adViews.get(i);
						
						if (pav != null) {
						
							lastAdSize = pav.getAdSize();
							
							break;
						}
					}
				}
			}
			
			catch (Exception ex) {}
			
			// Stays false when useRandom is false, which lets a 320x50 banner through on any
			// screen at least 320 dp wide.
			boolean nextIsMediumRectangle = false;
			
			if (useRandom) {
				
				// The first ten positions always get a medium rectangle.
				if (pos >= 10) {
					
					// Seeding with the item's hashCode makes the pick repeat for the same item
					// across rebinds, as long as its hashCode does not change.
					Random rand = new Random(getItem(pos).hashCode());
					
					// Addition binds tighter than !=, so the sum of nextInt(3) and the bonus is
					// compared to zero. The bonus is 1 when the last cached ad is 320 wide, which
					// forces a medium rectangle; otherwise a roll of 0, one chance in three, gives
					// a banner.
					nextIsMediumRectangle = rand.nextInt(3) + (lastAdSize != null && lastAdSize.getWidth() == 320 ? 1 : 0) != 0;
				}
				
				else {
					
					nextIsMediumRectangle = true;
				}
			}
			
			// The last row never gets the 320x50 banner, and neither does a screen narrower than
			// 320 dp. The banner tiers below sit at 376, 352 and 336 dp.
			if (!nextIsMediumRectangle && screenWidth >= 320 * density && !(pos == getCount() - 1)) {
				
				adSize = new AdSize(320, 50);
				
				if (screenWidth >= 376 * density) {}
				
				else {
				
					shadowParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;

					views.adShadow.setLayoutParams(shadowParams);
					
					backgroundParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					
					views.adBackground.setLayoutParams(backgroundParams);
					
					views.adBackground.setPadding(0, 0, 0, 0);
					
					if (screenWidth >= 352 * density) {
						
						views.adRoot.setPadding(views.adRoot.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_small), views.adRoot.getPaddingRight(), 0);
					}
					
					else if (screenWidth >= 336 * density) {
						
						views.adShadow.setBackgroundResource(R.drawable.drop_shadow_full);
					}
					
					else {
						
						views.adShadow.setPadding(0, 0, 0, 0);
						
						views.adRoot.setPadding(views.adRoot.getPaddingLeft(), pos == 0 ? 0 : BON.getDimensionPx(R.dimen.padding_small), views.adRoot.getPaddingRight(), pos == 0 ? 0 : BON.getDimensionPx(R.dimen.padding_small));
					}
				}
			}
			
			else {
					
				// The medium rectangle is the fallback, with tiers at 356, 332 and 316 dp. Every
				// screen narrower than 320 dp lands here, including those narrower than 300 dp.
				adSize = new AdSize(300, 250);
				
				if (screenWidth >= 356 * density) {}
				
				else {
				
					shadowParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;

					views.adShadow.setLayoutParams(shadowParams);
					
					backgroundParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					
					views.adBackground.setLayoutParams(backgroundParams);
					
					views.adBackground.setPadding(0, 0, 0, 0);
					
					if (screenWidth >= 332 * density) {
						
						views.adRoot.setPadding(views.adRoot.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_small), views.adRoot.getPaddingRight(), 0);
					}
					
					else if (screenWidth >= 316 * density) {
						
						views.adShadow.setBackgroundResource(R.drawable.drop_shadow_full);
					}
					
					else {
						
						views.adShadow.setPadding(0, 0, 0, 0);
						
						views.adRoot.setPadding(views.adRoot.getPaddingLeft(), pos == 0 ? 0 : BON.getDimensionPx(R.dimen.padding_small), views.adRoot.getPaddingRight(), pos == 0 ? 0 : BON.getDimensionPx(R.dimen.padding_small));
					}
				}
			}
		}
		
		// A cached view is reused when its measured width fits the screen; a view never measured
		// reports 0 and so passes. It is reattached only when it has no parent, so a view still
		// attached somewhere is left where it is.
		if (adViews.containsKey(pos) && adViews.get(pos).getMeasuredWidth() <= screenWidth) {
			
			if (holder != null && adViews.get(pos).getParent() == null) {
				
				holder.removeAllViews();
				
				holder.addView(adViews.get(pos));
			}
		}
		
		else {
			
			// A cached view wider than the current screen is dropped and replaced.
			if (adViews.containsKey(pos)) {
				
				adViews.remove(pos);
			}
			
			PublisherAdView adView = new PublisherAdView(getContext());

			adView.setAdUnitId(BON.getResString(R.string.dfpad_unitId_app_feed));

			adView.setAdSizes(adSize);
			
			ViewGroup.MarginLayoutParams params;
			
			if (holder instanceof FrameLayout) {

				// Ad sizes are in dp, so the layout size is scaled by density and rounded: a
				// 320x50 banner at density 2.0 becomes 640x100 px.
				params = new FrameLayout.LayoutParams(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
			}
			
			else {

				// RelativeLayout holders center the ad; the FrameLayout params carry no gravity
				// here.
				params = new RelativeLayout.LayoutParams(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
	
				((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
			}

			adView.setLayoutParams(params);

			// With no holder the new view is neither cached nor loaded, so the next bind builds
			// another.
			if (holder != null) {
				
				adViews.put(pos, adView);
				
				holder.removeAllViews();
				
				holder.addView(adView);
				
				AdLoader.loadBanner(adView);
			}
		}
		
		return v;
	}
	
	public View bindLoadingView(View view, JSONListItem obj) {

		View v;
		
		FeedLoadingViews views;
		
		if (view == null) {
			
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			v = li.inflate(R.layout.feed_item_loading, null);

			views = new FeedLoadingViews(v);
			
			if (v != null) {
				
				v.setTag(views);
			}
		}
		
		else {

			v = view;
			
			views = (FeedLoadingViews) view.getTag();
		}
		
		// A null item still gets the inflated or recycled row, only without the spinner styling.
		if (obj != null) {
			
			SpinnerOverlay.setLayoutBackground(views.loadingFrame, true);
			
			SpinnerOverlay.setSpinnerStyle(views.loadingImage, 20);
		}
		
		return v;
	}
	
	public View bindEmptyView(View view) {

		View v;
		
		if (view == null) {
			
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Inflates layoutResId rather than a fixed layout, so the constructor's resource id
			// decides what the empty row looks like.
			v = li.inflate(layoutResId, null);

			NoFeedViews views = new NoFeedViews(v);
			
			if (v != null) {
				
				v.setTag(views);
			}
		}
		
		else {

			v = view;
			
			@SuppressWarnings("unused")
			NoFeedViews views = (NoFeedViews) view.getTag();
		}
		
		return v;
	}
	
	public PublisherAdView getAdView(int pos) {

		// Null when no ad view was built for pos.
		return adViews.get(pos);
	}
	
	/**
	 * The ad views of the ad rows from first to last, both included; rows past the end and ad rows
	 * with no view yet are skipped.
	 */
	public List<PublisherAdView> getAdViews(int first, int last) {

		List<PublisherAdView> result = new ArrayList<PublisherAdView>();
		for (int i = first; i <= last && i < getCount(); i++) {
			if (getItem(i).isAd() && adViews.get(i) != null)
				result.add(adViews.get(i));
		}
		return result;
	}
	
	public void addItem(T item) {
		
		super.add(item);
	}

	public void removeItem(T item) {
		
		super.remove(item);
	}
	
	public static ArrayList<JSONListItem> filterItems(ArrayList<JSONListItem> items, String filterString) {
		
		ArrayList<JSONListItem> filteredItems = new ArrayList<JSONListItem>();
		
		// A null or empty filter copies every item unchanged.
		if (filterString != null && filterString.length() > 0) {

			String filterLowerCase = filterString.toLowerCase();
			
			// When the first row is the empty placeholder, the whole list is copied unfiltered, so
			// filtering an empty-state list returns it as it is.
			if (items.size() > 0 && !items.get(0).isEmpty()) {
				
				for (JSONListItem item : items) {
	
					if (item != null) {
						
						// Non-selectable rows always survive. Selectable rows stay only when their
						// filter text contains the filter, both compared in lower case. Example:
						// the filter "Ann" keeps a row whose filter text is "Joanna". Null items
						// are dropped.
						if (!item.isSelectable() || (item.getFilterText() != null && item.getFilterText().toLowerCase().contains(filterLowerCase))) {
							
							filteredItems.add(item);
						}
					}
				}
			}
			
			else {
				
				for (JSONListItem item : items) {
					
					filteredItems.add(item);
				}
			}
		}
		
		else {
		
			for (JSONListItem item : items) {
				
				filteredItems.add(item);
			}
		}
		
		// An empty result, including one from an empty input list, becomes a single EMPTY
		// JSONUserItem.
		if (filteredItems.size() < 1) {
			
			filteredItems = new ArrayList<JSONListItem>();
			
			filteredItems.add(new JSONUserItem(ItemType.EMPTY));
		}
		
		return filteredItems;
	}
	
	public static ArrayList<JSONListItem> filterAdapterItems(ArrayAdapter<JSONListItem> adapter, String filterString) {
		
		ArrayList<JSONListItem> items = new ArrayList<JSONListItem>();
		
		// Copies the adapter's rows in order into a new list, so the filtering leaves the adapter
		// itself unchanged.
		for (int i = 0; i < adapter.getCount(); i++) {
			
			items.add(adapter.getItem(i));
		}
		
		return filterItems(items, filterString);
	}
	
	/**
	 * Inserts ad placeholders into list in place and returns how many were added. It returns 0
	 * when BON.isPremium() is true, or when the first slot lies past the end by at least a third
	 * of def_feeds_between_ads (integer division).
	 */
	public static int insertAds(List<JSONListItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			// The first ad goes at this index, and every later ad is placed relative to it by
			// recursion.
			int nextAdPos = AdLoader.randomOneToThree();
			
			// In range, the ad is inserted before the item at nextAdPos. Past the end by less than
			// a third of def_feeds_between_ads, it is appended. Further past the end, nothing is
			// inserted and 0 is returned.
			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONEmpty(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONEmpty(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			// The check uses the list size after the insertion above. The recursive call works on
			// a subList view starting def_feeds_between_ads rows after this ad, so its insertions
			// land in this list. Example with def_feeds_between_ads = 9: size 20 and nextAdPos 2
			// put an ad at 2, giving size 21; 11 < 21, so the call runs on indices 11 to 19.
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				// The sublist ends one short of the list's last row, so an ad that the recursive
				// call appends goes just before that last row. Continuing the example, a call with
				// nextAdPos 3 inserts at parent index 14; 3 + 9 = 12 exceeds its size 10 by 2,
				// under 9/3 = 3, so it appends one more and returns 2, giving 3 in all.
				adsInserted = insertAds(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONEmpty(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				// The next slot is too far past the end, so only the first ad counts.
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	public static int insertFeedAds(List<JSONFeedItem> list) {
		
		// Runs insertAds on a JSONListItem copy, then writes each ad position back into the typed
		// list as a JSONFeedItem ad.
		List<JSONListItem> list2 = new ArrayList<JSONListItem>(Arrays.asList(list.toArray(new JSONListItem[list.size()])));
		
		int ret = insertAds(list2);
		
		if (ret > 0) {

			// Ads are copied in ascending index order, so by the time index i is reached every
			// earlier ad is already in list, and i lines up with the copy.
			for (int i = 0; i < list2.size(); i++) {
				
				if (list2.get(i).isAd()) {
					
					list.add(i, new JSONFeedItem(ItemType.AD));
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Placement follows insertAds, except that nextAdPos is first pushed back using this adapter's
	 * rows.
	 */
	public int insertFeedAdsCounted(List<JSONFeedItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();

			// push the first ad back so it keeps its distance from the last ad already shown
			if (adViews.size() > 0) {
				
				// Stays -1 when the adapter holds no ad row; the push-back then happens only if
				// getCount is below def_feeds_between_ads - 1.
				int adViewPos = -1;
				
				for (int i = getCount() - 1; i >= 0; i--) {
					
					JSONListItem item = getItem(i);
					
					if (item.isAd() && i > -1) {
						
						adViewPos = i;
						
						break;
					}
				}
				
				// Pushes the first slot back so that it sits def_feeds_between_ads rows after the
				// last listed ad, counting the adapter rows still below that ad. Example with
				// spacing 9: 30 rows and the last ad at 25 give 34 - 30 = 4, so a roll of 2
				// becomes 6.
				if (adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) > getCount()) {
					
					int x = adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - getCount();
					
					nextAdPos += x > 0 ? x : 0;
				}
			}

			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONFeedItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONFeedItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				// Recurses through this instance, so the sublist's first slot gets the same
				// push-back against the adapter's rows as they stand then; unless those rows
				// change meanwhile, each later ad moves by the same amount.
				adsInserted = insertFeedAdsCounted(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONFeedItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	/**
	 * Same placement as insertAds, with JSONUserItem ad rows written straight into the typed list.
	 */
	public static int insertUserAds(List<JSONUserItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();
			
			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONUserItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONUserItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				adsInserted = insertUserAds(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONUserItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	/**
	 * The adapter-based push-back of insertFeedAdsCounted, applied to JSONUserItem rows.
	 */
	public int insertUserAdsCounted(List<JSONUserItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();

			if (adViews.size() > 0) {
				
				int adViewPos = -1;
				
				for (int i = getCount() - 1; i >= 0; i--) {
					
					JSONListItem item = getItem(i);
					
					if (item.isAd() && i > -1) {
						
						adViewPos = i;
						
						break;
					}
				}
				
				if (adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) > getCount()) {
					
					int x = adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - getCount();
					
					nextAdPos += x > 0 ? x : 0;
				}
			}
			
			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONUserItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONUserItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				adsInserted = insertUserAdsCounted(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONUserItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	/**
	 * insertAds placement with JSONUserSearchResultsItem ad rows.
	 */
	public static int insertUserSearchAds(List<JSONUserSearchResultsItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();
			
			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONUserSearchResultsItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONUserSearchResultsItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				adsInserted = insertUserSearchAds(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONUserSearchResultsItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	/**
	 * insertFeedAdsCounted placement with JSONUserSearchResultsItem ad rows.
	 */
	public int insertUserSearchAdsCounted(List<JSONUserSearchResultsItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();

			if (adViews.size() > 0) {
				
				int adViewPos = -1;
				
				for (int i = getCount() - 1; i >= 0; i--) {
					
					JSONListItem item = getItem(i);
					
					if (item.isAd() && i > -1) {
						
						adViewPos = i;
						
						break;
					}
				}
				
				if (adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) > getCount()) {
					
					int x = adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - getCount();
					
					nextAdPos += x > 0 ? x : 0;
				}
			}

			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONUserSearchResultsItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONUserSearchResultsItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				adsInserted = insertUserSearchAdsCounted(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONUserSearchResultsItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	/**
	 * insertAds placement with JSONEventItem rows, shifted one row earlier where an ad would
	 * follow a break.
	 */
	public static int insertEventAds(List<JSONEventItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();
			
			// keep the ad from landing right after a section break
			if (list.size() > nextAdPos && list.get(nextAdPos - 1).isBreak()) {
				
				// Inserting at the break's own index puts the ad before the break. Example:
				// nextAdPos 2 with a break at index 1 puts the ad at 1 and moves the break to 2.
				--nextAdPos;
			}
			
			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONEventItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONEventItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			// A break just before the next slot moves the recursive sublist's start back one, so
			// the sublist begins on that break row.
			if (list.size() > nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) && list.get(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - 1).isBreak()) {
				
				--nextAdPos;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				adsInserted = insertEventAds(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONEventItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	/**
	 * insertFeedAdsCounted placement with JSONEventItem rows; unlike insertEventAds, it does not
	 * step around breaks.
	 */
	public int insertEventAdsCounted(List<JSONEventItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();

			if (adViews.size() > 0) {
				
				int adViewPos = -1;
				
				for (int i = getCount() - 1; i >= 0; i--) {
					
					JSONListItem item = getItem(i);
					
					if (item.isAd() && i > -1) {
						
						adViewPos = i;
						
						break;
					}
				}
				
				if (adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) > getCount()) {
					
					int x = adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - getCount();
					
					nextAdPos += x > 0 ? x : 0;
				}
			}
			
			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONEventItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONEventItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				adsInserted = insertEventAdsCounted(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONEventItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	/**
	 * Appends exactly one ad at the end unless BON.isPremium() is true, and returns 1 or 0 to
	 * match.
	 */
	public static int insertEmptyAd(List<JSONListItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
		
			list.add(new JSONEmpty(ItemType.AD));
			
			adsInserted = 1;
		}
		
		return adsInserted;
	}
	
	/**
	 * insertAds placement with JSONPageSearchResultsItem ad rows.
	 */
	public static int insertPageSearchAds(List<JSONPageSearchResultsItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();
			
			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONPageSearchResultsItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONPageSearchResultsItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				adsInserted = insertPageSearchAds(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONPageSearchResultsItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	/**
	 * insertFeedAdsCounted placement with JSONPageSearchResultsItem ad rows.
	 */
	public int insertPageSearchAdsCounted(List<JSONPageSearchResultsItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();

			if (adViews.size() > 0) {
				
				int adViewPos = -1;
				
				for (int i = getCount() - 1; i >= 0; i--) {
					
					JSONListItem item = getItem(i);
					
					if (item.isAd() && i > -1) {
						
						adViewPos = i;
						
						break;
					}
				}
				
				if (adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) > getCount()) {
					
					int x = adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - getCount();
					
					nextAdPos += x > 0 ? x : 0;
				}
			}

			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONPageSearchResultsItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONPageSearchResultsItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				adsInserted = insertPageSearchAdsCounted(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONPageSearchResultsItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	/**
	 * insertAds placement for page lists; the ad rows are JSONPageSearchResultsItem instances,
	 * which list accepts as JSONPageItem.
	 */
	public static int insertPageAds(List<JSONPageItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();
			
			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONPageSearchResultsItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONPageSearchResultsItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				adsInserted = insertPageAds(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONPageSearchResultsItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
	
	/**
	 * Counted variant for page lists, which also inserts JSONPageSearchResultsItem ad rows.
	 */
	public int insertPageAdsCounted(List<JSONPageItem> list) {
		
		int adsInserted = 0;
		
		if (!BON.isPremium()) {
			
			int nextAdPos = AdLoader.randomOneToThree();

			if (adViews.size() > 0) {
				
				int adViewPos = -1;
				
				for (int i = getCount() - 1; i >= 0; i--) {
					
					JSONListItem item = getItem(i);
					
					if (item.isAd() && i > -1) {
						
						adViewPos = i;
						
						break;
					}
				}
				
				if (adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) > getCount()) {
					
					int x = adViewPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - getCount();
					
					nextAdPos += x > 0 ? x : 0;
				}
			}

			if (nextAdPos < list.size()) {
		
				list.add(nextAdPos, new JSONPageSearchResultsItem(ItemType.AD));
			}
			
			else if (nextAdPos - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONPageSearchResultsItem(ItemType.AD));
			}
			
			else {
				
				return adsInserted;
			}
			
			if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) < list.size()) {
				
				adsInserted = insertPageAdsCounted(list.subList(nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads), list.size() - 1)) + 1;
			}
			
			else if (nextAdPos + BON.getIntegerRes(R.integer.def_feeds_between_ads) - list.size() < BON.getIntegerRes(R.integer.def_feeds_between_ads) / 3) {
				
				list.add(new JSONPageSearchResultsItem(ItemType.AD));
				
				adsInserted = 2;
			}
			
			else {
				
				adsInserted = 1;
			}
		}
		
		return adsInserted;
	}
}
