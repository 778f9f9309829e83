/*
 * Builds the rows of a user search list: advanced search controls, user result rows and an
 * empty-state row, each keeping its holder in the view's tag so recycled views skip inflation.
 * Before filling the controls it checks CountryRegionDbHelper and asks the fragment to load
 * countries or regions not yet cached. Each control is then set from the item's search params,
 * else from a value remembered in its tag under tag_position, else from a default. Listeners are
 * attached last, some storing chosen values back in those tags. Static helpers fill the country
 * and region spinners.
 */
package mpp.bon.android.search.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import chat.android.FeedAdapter;
import app.android.json.JSONCountryItem;
import app.android.json.JSONRegionItem;
import app.android.json.JSONUserSearchResultsItem;
import app.bon.android.util.FeedViewBinder;
import mpp.bon.android.user.view.DefaultUserViewHolder;
import mpp.bon.android.user.view.EmptyStateHolder;

public class UserSearchAdapter2
extends FeedAdapter<JSONUserSearchResultsItem>
{
	public UserSearchAdapter2(Context context, int resId, ArrayList<JSONUserSearchResultsItem> list)
	{
		super(context, resId, list);
	}
	
	/**
	 * Returns the controls row for the item, inflating it and creating an AdvancedSearchViews
	 * holder only when convertView is null. newRow records that case for the text watchers below.
	 */
	public View bindAdvancedControls(JSONUserSearchResultsItem item, View convertView, UserSearchControlsFragment fragment)
	{
		AdvancedSearchViews holder;
		boolean newRow = convertView == null;
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			convertView = inflater.inflate(R.layout.search_user_advanced_controls, null);
			holder = new AdvancedSearchViews(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (AdvancedSearchViews)convertView.getTag();
		}

		// Set countries
		ArrayList<JSONCountryItem> countryList = BON.getCountryRegionDbHelper().getCountries();
		// An empty cache is the signal to fetch: instead of being filled here, the spinner is
		// passed to the fragment's loadCountries.
		if(countryList != null && countryList.size() > 0)
		{
			fillCountrySpinner(getContext(), holder.countrySpinner, countryList);
		}
		else
		{
			fragment.loadCountries(holder.countrySpinner);
		}
		
		// Set regions for the default country
		ArrayList<JSONRegionItem> regionList = BON.getCountryRegionDbHelper().getRegions(221);
		// Regions for country 221 are only checked for presence here, not bound. An empty result
		// makes the fragment load them, with no spinner passed.
		if(regionList == null || regionList.size() < 1)
		{
			fragment.loadRegions(null, "221");
		}
		
		// Set regions for current country, if not the default one
		if(BON.getUserProfile() != null)
		{
			if(BON.getUserProfile().getUser() != null)
			{
				if(BON.getUserProfile().getUser().getLocation() != null)
				{
					if(BON.getUserProfile().getUser().getLocation().getCountry() != null)
					{
						long userCountryId = BON.getUserProfile().getUser().getLocation().getCountry().getId();
						if(userCountryId != 221L)
						{
							// The long id is narrowed to int because getRegions takes an int.
							ArrayList<JSONRegionItem> regionList2 = BON.getCountryRegionDbHelper().getRegions((int) userCountryId);
							if(regionList2 == null || regionList2.size() < 1)
							{
								fragment.loadRegions(null, String.valueOf(BON.getUserProfile().getUser().getLocation().getCountry().getId()));
							}
						}
					}
				}
			}
		}
		
		// Prefill params
		if(item.getSearchParams() != null && item.getSearchParams().getAgeMin() > 0)
		{
			// Every control below uses the same precedence: a positive or true value in the item's
			// search params, else the view's tag_position tag, else a fixed default. A param of 0
			// counts as unset, so a saved position 0 falls through to the tag. Example: ageMin 0
			// with a tag of "25" gives "25", and with no tag gives "18".
			holder.ageMinEdit.setText("" + item.getSearchParams().getAgeMin());
		}
		else if(holder.ageMinEdit.getTag(R.string.tag_position) != null)
		{
			// The tag object is turned into text by concatenation, so any type stored there works.
			holder.ageMinEdit.setText("" + holder.ageMinEdit.getTag(R.string.tag_position));
		}
		else
		{
			holder.ageMinEdit.setText("" + 18);
		}
		if(item.getSearchParams() != null && item.getSearchParams().getAgeMax() > 0)
		{
			holder.ageMaxEdit.setText("" + item.getSearchParams().getAgeMax());
		}
		else if(holder.ageMaxEdit.getTag(R.string.tag_position) != null)
		{
			holder.ageMaxEdit.setText("" + holder.ageMaxEdit.getTag(R.string.tag_position));
		}
		else
		{
			holder.ageMaxEdit.setText("" + 60);
		}
		// Country positions count the "Use My Location" entry at 0. The default is therefore 0
		// when the fragment uses location and 1, the first stored country, otherwise. Spinner tags
		// must hold an Integer, or the cast throws ClassCastException.
		if(item.getSearchParams() != null && item.getSearchParams().getCountryPosition() > 0)
		{
			holder.countrySpinner.setSelection(item.getSearchParams().getCountryPosition());
		}
		else if(holder.countrySpinner.getTag(R.string.tag_position) != null)
		{
			holder.countrySpinner.setSelection((Integer)holder.countrySpinner.getTag(R.string.tag_position));
		}
		else if(fragment.isUsingLocation())
		{
			holder.countrySpinner.setSelection(0);
		}
		else
		{
			holder.countrySpinner.setSelection(1);
		}
		// Region position 0 is the "-" placeholder from fillRegionSpinnerSelected, and it is the
		// default here.
		if(item.getSearchParams() != null && item.getSearchParams().getRegionPosition() > 0)
		{
			holder.stateSpinner.setSelection(item.getSearchParams().getRegionPosition());
		}
		else if(holder.stateSpinner.getTag(R.string.tag_position) != null)
		{
			holder.stateSpinner.setSelection((Integer)holder.stateSpinner.getTag(R.string.tag_position));
		}
		else
		{
			holder.stateSpinner.setSelection(0);
		}
		if(item.getSearchParams() != null && item.getSearchParams().getSex() > 0)
		{
			holder.sexSpinner.setSelection(item.getSearchParams().getSex());
		}
		else if(holder.sexSpinner.getTag(R.string.tag_position) != null)
		{
			holder.sexSpinner.setSelection((Integer)holder.sexSpinner.getTag(R.string.tag_position));
		}
		else
		{
			holder.sexSpinner.setSelection(0);
		}
		if(item.getSearchParams() != null && item.getSearchParams().getRelationship() > 0)
		{
			holder.relationSpinner.setSelection(item.getSearchParams().getRelationship());
		}
		else if(holder.relationSpinner.getTag(R.string.tag_position) != null)
		{
			holder.relationSpinner.setSelection((Integer)holder.relationSpinner.getTag(R.string.tag_position));
		}
		else
		{
			holder.relationSpinner.setSelection(0);
		}
		if(item.getSearchParams() != null && item.getSearchParams().getRadiusPosition() > 0)
		{
			holder.radiusSpinner.setSelection(item.getSearchParams().getRadiusPosition());
		}
		else if(holder.radiusSpinner.getTag(R.string.tag_position) != null)
		{
			holder.radiusSpinner.setSelection((Integer)holder.radiusSpinner.getTag(R.string.tag_position));
		}
		else
		{
			holder.radiusSpinner.setSelection(4);
		}
		// Position 0 of the country spinner is the "Use My Location" entry, so the postal code
		// field is disabled and emptied. Otherwise the field is enabled and filled from params,
		// then tag, then the user's profile postal code, in that order.
		if(holder.countrySpinner.getSelectedItemPosition() == 0)
		{
			holder.zipEdit.setEnabled(false);
			holder.zipEdit.setText(null);
		}
		else
		{
			holder.zipEdit.setEnabled(true);
			if(item.getSearchParams() != null && item.getSearchParams().getZipCode() > 0)
			{
				holder.zipEdit.setText("" + item.getSearchParams().getZipCode());
			}
			else if(holder.zipEdit.getTag(R.string.tag_position) != null)
			{
				holder.zipEdit.setText("" + holder.zipEdit.getTag(R.string.tag_position));
			}
			else if(BON.getUserProfile() != null)
			{
				if(BON.getUserProfile().getUser() != null)
				{
					if(BON.getUserProfile().getUser().getLocation() != null)
					{
						holder.zipEdit.setText(BON.getUserProfile().getUser().getLocation().getPostalCode());
					}
				}
			}
		}
		// For the checkboxes only a true param is taken. False falls through to the Boolean tag,
		// which CheckBoxTagListener keeps for the friends box, and then to unchecked.
		if(item.getSearchParams() != null && item.getSearchParams().isBackseat())
		{
			holder.backseatCheckBox.setChecked(item.getSearchParams().isBackseat());
		}
		else
		{
			if(holder.backseatCheckBox.getTag(R.string.tag_position) != null)
			{
				holder.backseatCheckBox.setChecked((Boolean)holder.backseatCheckBox.getTag(R.string.tag_position));
			}
			else
			{
				holder.backseatCheckBox.setChecked(false);
			}
		}
		if(item.getSearchParams() != null && item.getSearchParams().isFriends())
		{
			holder.friendsCheckBox.setChecked(item.getSearchParams().isFriends());
		}
		else
		{
			if(holder.friendsCheckBox.getTag(R.string.tag_position) != null)
			{
				holder.friendsCheckBox.setChecked((Boolean)holder.friendsCheckBox.getTag(R.string.tag_position));
			}
			else
			{
				holder.friendsCheckBox.setChecked(false);
			}
		}
		
		// Item-selected and checked-change listeners are set anew on every bind, replacing earlier
		// ones, so a recycled row gets handlers tied to the current item and fragment.
		holder.sexSpinner.setOnItemSelectedListener(new SpinnerPositionListener(this, holder));
		
		holder.relationSpinner.setOnItemSelectedListener(new FirstSpinnerListener(this, holder));
		
		holder.radiusSpinner.setOnItemSelectedListener(new SecondSpinnerListener(this, holder));
		
		holder.stateSpinner.setOnItemSelectedListener(new ThirdSpinnerListener(this, holder));
		
		// SearchTypeSelectListener is the only listener here that also receives the item.
		holder.countrySpinner.setOnItemSelectedListener(new SearchTypeSelectListener(this, holder, fragment, item));
		
		// addTextChangedListener adds rather than replaces, so the watchers are attached only when
		// the row is first inflated. Adding them on every bind would stack duplicates on a
		// recycled row.
		if(newRow)
		{
			holder.ageMinEdit.addTextChangedListener(new NameTextWatcher(this, holder));
			
			holder.ageMaxEdit.addTextChangedListener(new SecondTextWatcher(this, holder));
			
			holder.zipEdit.addTextChangedListener(new HandleTextWatcher(this, holder));
		}
		
		holder.backseatCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this, holder));

		holder.friendsCheckBox.setOnCheckedChangeListener(new CheckBoxTagListener(this, holder));

		// The search button is found in the row view and given a SearchClickListener, which
		// normalizes the ages before calling the fragment's performSearch.
		Button searchButton = (Button) convertView.findViewById(R.id.btn_search_user_advanced_search);
		searchButton.setOnClickListener(new SearchClickListener(this, holder, fragment));

		return convertView;
	}
	
	/**
	 * Binds one search result row. The same UserProfileClickListener is shared by the name button
	 * and the photo so both open that user's details, and FeedViewBinder fills the remaining
	 * fields.
	 */
	public View bindFriendItem(View convertView, JSONUserSearchResultsItem item, int position)
	{
		DefaultUserViewHolder holder;
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			convertView = inflater.inflate(R.layout.user_item_friend, null);
			holder = new DefaultUserViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (DefaultUserViewHolder)convertView.getTag();
		}
		UserProfileClickListener profileClick = new UserProfileClickListener(this, item);
		FeedViewBinder.bindUserNameButton(item, holder.nameButton, profileClick);
		FeedViewBinder.bindUserImage(item, holder.photoImage, profileClick);
		FeedViewBinder.bindUserRelationshipStatus(item, holder.sexRelationshipText);
		FeedViewBinder.bindUserLocation(item, holder.locationText);
		FeedViewBinder.bindUserBackseatStatus(item, holder.backseatText, holder.backseatImage);
		FeedViewBinder.bindUserProfileButtonsBasic(item, holder.addButton, holder.messageLeftButton, holder.messageRightButton, holder.friendsButton, holder.inviteButton, holder.moreButton);
		// Only the first row gets the medium top padding and the others get 0. Resetting it on
		// each bind matters because a recycled view may previously have been the first row.
		if(position == 0)
		{
			holder.shadowFrame.setPadding(holder.shadowFrame.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_medium), holder.shadowFrame.getPaddingRight(), holder.shadowFrame.getPaddingBottom());
		}
		else
		{
			holder.shadowFrame.setPadding(holder.shadowFrame.getPaddingLeft(), 0, holder.shadowFrame.getPaddingRight(), holder.shadowFrame.getPaddingBottom());
		}
		return convertView;
	}
	
	/**
	 * Empty-state row with the same first-row padding rule as bindFriendItem.
	 */
	public View bindEmptyItem(View convertView, int position)
	{
		EmptyStateHolder holder;
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			convertView = inflater.inflate(R.layout.recipient_item_empty, null);
			holder = new EmptyStateHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (EmptyStateHolder)convertView.getTag();
		}
		if(position == 0)
		{
			holder.shadowLayout.setPadding(holder.shadowLayout.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_medium), holder.shadowLayout.getPaddingRight(), holder.shadowLayout.getPaddingBottom());
		}
		else
		{
			holder.shadowLayout.setPadding(holder.shadowLayout.getPaddingLeft(), 0, holder.shadowLayout.getPaddingRight(), holder.shadowLayout.getPaddingBottom());
		}
		return convertView;
	}
	
	/**
	 * Fills the spinner with "Use My Location" followed by each country name in list order, so
	 * country i sits at position i + 1. A null list is treated as empty, leaving only that first
	 * entry.
	 */
	protected static void fillCountrySpinner(Context context, Spinner spinner, ArrayList<JSONCountryItem> countryList)
	{
		ArrayList<String> nameArray = new ArrayList<String>();
		
		nameArray.add("Use My Location");
		
		if(countryList == null)
		{
			countryList = new ArrayList<JSONCountryItem>();
		}
		
		for(JSONCountryItem item : countryList)
		{
			nameArray.add(item.getName());
		}
		
		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, nameArray);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(countryAdapter);
	}
	
	/**
	 * Same as fillRegionSpinnerSelected with -1, so this method sets no selection.
	 */
	protected static void fillRegionSpinner(Context context, Spinner spinner, ArrayList<JSONRegionItem> regionList)
	{
		fillRegionSpinnerSelected(context, spinner, regionList, -1);
	}
	
	/**
	 * Places "-" before the region names, so region i sits at position i + 1. regionList must not
	 * be null, because the loop reads it directly. selectBonRegion is a spinner position, and only
	 * values above 0 are applied, so -1 or 0 leave the selection untouched by this method.
	 */
	protected static void fillRegionSpinnerSelected(Context context, Spinner spinner, ArrayList<JSONRegionItem> regionList, int selectBonRegion)
	{
		ArrayList<String> nameArray = new ArrayList<String>();
		nameArray.add("-");
		for(JSONRegionItem item : regionList)
		{
			nameArray.add(item.getName());
		}
		ArrayAdapter<String> regionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, nameArray);
		regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(regionAdapter);
		if(selectBonRegion > 0)
		{
			spinner.setSelection(selectBonRegion);
		}
	}
}
