/*
 * List adapter for the search page. create() prepends a BREAK item, plus an AD item for
 * non-premium users. getView draws ROOT and BREAK rows as the search controls, pads EMPTY rows,
 * and leaves every other type to PageItemAdapter. bindControls fills the spinners from local
 * stores or asks the activity to load them. It then restores each control from the item's search
 * filter, else from the value cached in the control's R.string.tag_position tag, else from a
 * default, and attaches the listeners that keep those tags current.
 */
package mpp.bon.android.page.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.ListItemType;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONCountryItem;
import app.android.json.JSONPageSearchResultsItem;
import app.android.json.JSONPageTypeItem;
import app.android.json.JSONRegionItem;
import mpp.bon.android.page.PageActivity;
import mpp.bon.android.page.holder.EmptyPageHolder;
import mpp.bon.android.page.holder.SearchPageHolder;

public class SearchPageAdapter extends PageItemAdapter<JSONPageSearchResultsItem> {

    public SearchPageAdapter(Context context, int resource, ArrayList<JSONPageSearchResultsItem> page) {
        super(context, resource, page);
    }

    public static SearchPageAdapter create(Context context, int resource, ArrayList<JSONPageSearchResultsItem> page) {
        // && binds tighter than ||, so items are added when the list is empty, or when it has more
        // than one item and the first is not a break. With size 0 they are added; with size 1
        // nothing is added; with size 3 and a non-break first item they are added.
        if(page.size() == 0 || page.size() > 1 && !page.get(0).isBreak()){
            page.add(0, new JSONPageSearchResultsItem(ItemType.BREAK));
            if(!BON.isPremium()){
                // The ad goes at index 1, directly after the break.
                page.add(1, new JSONPageSearchResultsItem(ItemType.AD));
            }
        }
        return new SearchPageAdapter(context, resource, page);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        JSONPageSearchResultsItem item = getItem(position);

        // The view type is used as an index into ListItemType.values(), so getItemViewType must
        // return such an ordinal.
        switch (ListItemType.values()[viewType]){
            case ROOT:
            case BREAK:
                contentView = bindControls(item, contentView);
                break;
            case EMPTY:
                contentView = bindEmptyView(contentView, position);
                break;
            default:
                contentView = super.getView(position, contentView, parent);
                break;
        }

        return contentView;
    }

    public View bindControls(JSONPageSearchResultsItem item, View contentView) {
        SearchPageHolder holder;
        // Records whether this call inflated the view, which decides below whether text watchers
        // get added.
        boolean created = contentView == null;
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.search_page_controls, null);
            holder = new SearchPageHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (SearchPageHolder) contentView.getTag();
        }

        // Type names come from the local page-type store. Otherwise the activity is asked to load
        // them into the spinner.
        ArrayList<JSONPageTypeItem> pageTypes = BON.getPageTypeDatabase().getPageTypes();
        if(pageTypes != null && pageTypes.size() > 0){
            populateTypeSpinner(getContext(), holder.typeSpinner, pageTypes);
        } else {
            ((PageActivity)getContext()).loadPageTypes(holder.typeSpinner);
        }

        ArrayList<JSONCountryItem> countryList = BON.getCountryRegionDbHelper().getCountries();
        if(countryList != null && countryList.size() > 0){
            populateCountrySpinner(getContext(), holder.countrySpinner, countryList);
        } else {
            ((PageActivity)getContext()).loadCountries(holder.countrySpinner);
        }

        // Preloads regions for id 221, and for the profile's country when it differs, with a null
        // spinner. This way CountrySpinnerListener is more likely to find them in the local store.
        ArrayList<JSONRegionItem> regionList = BON.getCountryRegionDbHelper().getRegions(221);
        if(regionList == null || regionList.size() < 1) {
            ((PageActivity) getContext()).loadRegions(null, "221");
        }
        if(BON.getUserProfile() != null
                && BON.getUserProfile().getUser() != null
                && BON.getUserProfile().getUser().getLocation() != null
                && BON.getUserProfile().getUser().getLocation().getCountry() != null
                && BON.getUserProfile().getUser().getLocation().getCountry().getId() != 221) {

            regionList = BON.getCountryRegionDbHelper().getRegions((int) BON.getUserProfile().getUser().getLocation().getCountry().getId());
            if (regionList == null || regionList.size() < 1)
                ((PageActivity) getContext()).loadRegions(null, String.valueOf(BON.getUserProfile().getUser().getLocation().getCountry().getId()));
        }

        // The keyword comes from the filter first, then from the text KeywordTextWatcher cached in
        // the tag.
        if(item.getSearchFilter() != null && item.getSearchFilter().getKeyword() != null){
            holder.nameEdit.setText(item.getSearchFilter().getKeyword());
        } else if(holder.nameEdit.getTag(R.string.tag_position) != null) {
            holder.nameEdit.setText(""+holder.nameEdit.getTag(R.string.tag_position));
        }

        // Each spinner follows the same order: a filter position above 0, then the cached tag,
        // then a default. A filter value of 0 counts as unset.
        if(item.getSearchFilter() != null && item.getSearchFilter().getTypePosition() > 0){
            holder.typeSpinner.setSelection(item.getSearchFilter().getTypePosition());
        } else if(holder.typeSpinner.getTag(R.string.tag_position) != null){
            holder.typeSpinner.setSelection((int)holder.typeSpinner.getTag(R.string.tag_position));
        } else {
            holder.typeSpinner.setSelection(0);
        }

        if(item.getSearchFilter() != null && item.getSearchFilter().getCountryPosition() > 0){
            holder.countrySpinner.setSelection(item.getSearchFilter().getCountryPosition());
        } else if(holder.countrySpinner.getTag(R.string.tag_position) != null){
            holder.countrySpinner.setSelection((int)holder.countrySpinner.getTag(R.string.tag_position));
        } else {
            // Defaults to "Use My Location" (0) when the activity uses location, else to entry 1,
            // matching CountrySpinnerListener's fallback.
            holder.countrySpinner.setSelection(((PageActivity)getContext()).getUseLocation()?0: 1);
        }

        if(item.getSearchFilter() != null && item.getSearchFilter().getStatePosition() > 0){
            holder.stateSpinner.setSelection(item.getSearchFilter().getStatePosition());
        } else if(holder.stateSpinner.getTag(R.string.tag_position) != null){
            holder.stateSpinner.setSelection((int)holder.stateSpinner.getTag(R.string.tag_position));
        } else {
            holder.stateSpinner.setSelection(0);
        }

        if(item.getSearchFilter() != null && item.getSearchFilter().getRadiusPosition() > 0){
            holder.radiusSpinner.setSelection(item.getSearchFilter().getRadiusPosition());
        } else if(holder.radiusSpinner.getTag(R.string.tag_position) != null){
            holder.radiusSpinner.setSelection((int)holder.radiusSpinner.getTag(R.string.tag_position));
        } else {
            // With no filter or tag, the radius spinner defaults to index 4.
            holder.radiusSpinner.setSelection(4);
        }

        // The "Use My Location" entry disables and empties the zip field.
        if(holder.countrySpinner.getSelectedItemPosition() == 0){
            holder.zipEdit.setEnabled(false);
            holder.zipEdit.setText(null);
        } else {
            holder.zipEdit.setEnabled(true);
            // The filter zip comes first, then the cached tag, even if empty, then the profile
            // postal code with no country check. This differs from the order in
            // CountrySpinnerListener.
            if(item.getSearchFilter() != null && item.getSearchFilter().getZipCode() > 0){
                holder.zipEdit.setText(""+item.getSearchFilter().getZipCode());
            } else if(holder.zipEdit.getTag(R.string.tag_position) != null){
                holder.zipEdit.setText(""+holder.zipEdit.getTag(R.string.tag_position));
            } else if(BON.getUserProfile() != null
                            && BON.getUserProfile().getUser() != null
                            && BON.getUserProfile().getUser().getLocation() != null) {
                holder.zipEdit.setText(BON.getUserProfile().getUser().getLocation().getPostalCode());
            }
        }

        // Item-selected and click listeners are replaced on every bind, so each captures the
        // current holder and item.
        holder.radiusSpinner.setOnItemSelectedListener(
                new FilterSpinnerListener(this, holder));

        holder.stateSpinner.setOnItemSelectedListener(
                new RegionSpinnerListener(this, holder));

        holder.countrySpinner.setOnItemSelectedListener(
                new CountrySpinnerListener(this, holder, item));

        // Text watchers stay on the view across rebinds, so they are added only once per row view.
        if (created) {
            holder.zipEdit.addTextChangedListener(
                    new RegionTextWatcher(this, holder));

            holder.nameEdit.addTextChangedListener(
                    new KeywordTextWatcher(this, holder));
        }

        // The button is looked up per bind because the holder has no field for it.
        Button btnSearch = (Button) contentView.findViewById(R.id.btn_search_page_search);
        btnSearch.setOnClickListener(
                new SearchClickListener(this, holder));

        return contentView;
    }

    public View bindEmptyView(View contentView, int position) {

        EmptyPageHolder holder;
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.page_item_empty, null);
            holder = new EmptyPageHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (EmptyPageHolder) contentView.getTag();
        }

        // Only an empty row at position 0 gets the medium top padding. Others get 0, which is set
        // explicitly because a recycled view may carry the larger padding.
        if(position == 0){
            holder.shadow.setPadding(
                    holder.shadow.getPaddingLeft(),
                    BON.getDimensionPx(R.dimen.padding_medium),
                    holder.shadow.getPaddingRight(),
                    holder.shadow.getPaddingBottom());
        } else {
            holder.shadow.setPadding(
                    holder.shadow.getPaddingLeft(),
                    0,
                    holder.shadow.getPaddingRight(),
                    holder.shadow.getPaddingBottom());
        }

        return contentView;
    }

    public static void populateTypeSpinner(Context context, Spinner aSpinner, ArrayList<JSONPageTypeItem> pageTypes) {
        ArrayList<String> myspinnerOptions = new ArrayList<>();
        // "All" sits at index 0, so type i lands at position i+1. A null list yields only "All".
        myspinnerOptions.add("All");
        ArrayList<JSONPageTypeItem> work = pageTypes;
        if(pageTypes == null) work = new ArrayList<>();

        for (JSONPageTypeItem ci : work) {
            myspinnerOptions.add(ci.getName());
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, myspinnerOptions);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        aSpinner.setAdapter(dataAdapter);
    }

    public static void populateCountrySpinner(Context context, Spinner aSpinner, ArrayList<JSONCountryItem> countries) {
        ArrayList<String> myspinnerOptions = new ArrayList<>();
        // "Use My Location" sits at index 0, so country i lands at position i+1.
        // CountrySpinnerListener relies on position 0 being this entry.
        myspinnerOptions.add("Use My Location");
        ArrayList<JSONCountryItem> work = countries;
        if(countries == null) work = new ArrayList<>();

        for (JSONCountryItem ci : work) {
            myspinnerOptions.add(ci.getName());
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, myspinnerOptions);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        aSpinner.setAdapter(dataAdapter);
    }

    public static void populateRegionSpinner(Context context, Spinner aSpinner, ArrayList<JSONRegionItem> regions) {

        // -1 skips the explicit selection, leaving the "-" placeholder selected.
        populateSpinner(context, aSpinner, regions, -1);
    }

    /**
     * The "-" placeholder puts region i at position i+1. Unlike the other fillers, regions must not
     * be null, or the loop throws NullPointerException.
     */
    protected static void populateSpinner(Context context, Spinner aSpinner, ArrayList<JSONRegionItem> regions, int selected) {
        //starts out with a placeholder row in the spinner
        ArrayList<String> myspinnerOptions = new ArrayList<String>();
        myspinnerOptions.add("-");
        for (JSONRegionItem ci : regions) {
            myspinnerOptions.add(ci.getName());
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, myspinnerOptions);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        aSpinner.setAdapter(dataAdapter);
        // Only positive positions are applied, since the spinner is already on the placeholder at
        // 0 after setAdapter.
        if(selected > 0)
            aSpinner.setSelection(selected);
    }


}
