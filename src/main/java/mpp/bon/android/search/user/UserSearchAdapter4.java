/*
 * List adapter that sorts each search row into a ListItemType view type and builds ROOT, ITEM and
 * EMPTY rows with inherited binders, passing loading and ad rows to the parent adapter.
 */
package mpp.bon.android.search.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import chat.android.ListItemType;
import app.android.json.JSONUserSearchResultsItem;

public class UserSearchAdapter4 extends UserSearchAdapter2 {

    protected UserSearchAdapter4(Context context, int layoutResourceId,
                                 ArrayList<JSONUserSearchResultsItem> data) {
        super(context, layoutResourceId, data);
    }

    public static UserSearchAdapter4 create(Context context,
                                            int layoutResourceId, ArrayList<JSONUserSearchResultsItem> data) {
        return new UserSearchAdapter4(context, layoutResourceId, data);
    }

    @Override
    public int getViewTypeCount() {
        // Every constant counts as a type, so each getValue() must lie between 0 and this count
        // minus 1.
        return ListItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        int type = ListItemType.ITEM.getValue();

        // Checks run in order: a break row is ROOT only at position 0, otherwise loading, ad and
        // empty are tried in that order, and anything else stays ITEM.
        if (position == 0 && getItem(position).isBreak()) {
            type = ListItemType.ROOT.getValue();
        } else if (getItem(position).isLoading()) {
            type = ListItemType.LOADING.getValue();
        } else if (getItem(position).isAd()) {
            type = ListItemType.AD.getValue();
        } else if (getItem(position).isEmpty()) {
            type = ListItemType.EMPTY.getValue();
        }

        return type;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = view;

        // Indexes values() by the type number, which relies on each getValue() equalling its
        // constant's position.
        switch (ListItemType.values()[getItemViewType(position)]) {
            case ROOT:
                row = bindAdvancedControls(getItem(position), view, getOnlineFragment());
                break;
            case ITEM:
                row = bindFriendItem(view, getItem(position), position);
                break;
            case EMPTY:
                row = bindEmptyItem(view, position);
                break;
            default:
                row = super.getView(position, row, parent);
        }

        return row;
    }

    private OnlineFragment getOnlineFragment() {
        // The adapter's context must be a UserSearchActivity whose pager holds an OnlineFragment
        // at the online slot, or the casts fail.
        UserSearchActivity activity = (UserSearchActivity) getContext();

        return (OnlineFragment) activity.getPagerAdapter().getFragment(SearchMode.ONLINE.getValue());
    }
}
