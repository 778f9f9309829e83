/*
 * Shows display-name search results as rows of four kinds, picked per item: loading, ad, empty
 * placeholder or user row. getItemViewType picks the kind. getView turns it back into a
 * ListItemType, binds user and empty rows here and leaves the rest to the parent adapter.
 * filterItems narrows the current items for local searching.
 */
package mpp.bon.android.search.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.ListItemType;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONUserSearchResultsItem;
import mpp.bon.android.user.view.EmptyStateHolder;

public class DisplayNameSearchAdapter extends UserSearchAdapter2 {

    public DisplayNameSearchAdapter(Context context, int textViewResourceId, ArrayList<JSONUserSearchResultsItem> values) {
        super(context, textViewResourceId, values);
    }
    
    /**
     * Mutates the passed list: an empty list gets an AD item at index 0 unless the user is
     * premium, so a non-premium empty result shows one ad row.
     */
    public static DisplayNameSearchAdapter create(Context context, int textViewResourceId, ArrayList<JSONUserSearchResultsItem> values) {
        if (values.size() == 0 && !BON.isPremium()) {
            values.add(0, new JSONUserSearchResultsItem(ItemType.AD));
        }
        
        return new DisplayNameSearchAdapter(context, textViewResourceId, values);
    }
    
    /**
     * One view type per ListItemType, so a recycled row is only handed back to an item of the same
     * kind.
     */
    @Override
    public int getViewTypeCount() {
        return ListItemType.values().length;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Checks run in the order loading, ad, empty, so an item flagged as more than one takes
        // the first match; anything else is a user row.
        ListItemType type = this.getItem(position).isLoading() ? ListItemType.LOADING : this.getItem(position).isAd() ? 
                ListItemType.AD : this.getItem(position).isEmpty() ? ListItemType.EMPTY : ListItemType.ITEM;
                
        return type.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {        
        // Indexes values() with getItemViewType's result, which only works while each type's
        // getValue equals its position in values().
        ListItemType type = ListItemType.values()[this.getItemViewType(position)];
        View v = null;
        switch (type) {
            case ITEM:
                v = this.bindFriendItem(convertView, this.getItem(position), position);
                break;
            case EMPTY:
                v = this.bindEmptyItem(convertView, position);
                break;
            default:
                v = super.getView(position, convertView, parent);
                break;
        }
        
        return v;
    }
    
    @Override
    public View bindEmptyItem(View convertView, int position) {
        EmptyStateHolder holder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.recipient_item_empty, null);
            holder = new EmptyStateHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (EmptyStateHolder) convertView.getTag();
        }
        
        // Only the first row gets medium top padding. Other rows are reset to zero because a
        // recycled view may still carry the padding it had at position 0.
        if (position == 0) {        
            holder.shadowLayout.setPadding(holder.shadowLayout.getPaddingLeft(), 
                    BON.getDimensionPx(R.dimen.padding_medium), holder.shadowLayout.getPaddingRight(), holder.shadowLayout.getPaddingBottom());
        }
        else {
            holder.shadowLayout.setPadding(holder.shadowLayout.getPaddingLeft(), 
                    0, holder.shadowLayout.getPaddingRight(), holder.shadowLayout.getPaddingBottom());
        }
        
        return convertView;
    }
    
    /**
     * Filters the items and returns a new list of items that match this adapter's
     * user's display names with the provided filter
     * 
     * @param filterText text to match against the display names, ignoring case
     */
    public ArrayList<JSONUserSearchResultsItem> filterItems(String filterText) {
        ArrayList<JSONUserSearchResultsItem> ret = null;
        
        // Matching needs at least three characters; a null or shorter filter skips it and falls
        // through to the copy below.
        if (filterText != null && filterText.length() > 2) {
            filterText = filterText.toLowerCase();
            
            // Matching is skipped when the list is empty or starts with an empty-state item.
            if (this.getCount() > 0 && !this.getItem(0).isEmpty()) {
                ret = new ArrayList<>();
                for (int i = 0; i < this.getCount(); i++) {
                    JSONUserSearchResultsItem item = this.getItem(i);
                    if (item != null && item.getDisplayName() != null && 
                            item.getDisplayName().toLowerCase().contains(filterText)) {
                        ret.add(item);
                    }
                }
            }
        }
        
        // Reached for short filters or skipped matching. A filter that ran and matched nothing
        // leaves an empty list, not null, so it skips this copy and gets the placeholder below.
        // Over Anna and Bob, "ann" gives [Anna], "an" gives both, and "xyz" gives one EMPTY item.
        if (ret == null) {
            // fail-safe, return everything
            ret = new ArrayList<>();
            for (int i = 0; i < this.getCount(); i++) {
                ret.add(this.getItem(i));
            }
        }
        
        if (ret == null || ret.size() < 1) {
            ret = new ArrayList<>();
            ret.add(new JSONUserSearchResultsItem(ItemType.EMPTY));
        }
        
        return ret;
    }
}
