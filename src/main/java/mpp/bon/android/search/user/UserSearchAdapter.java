/*
 * List adapter for user search results. create inserts a BREAK header item at position 0, followed
 * by an AD item for non-premium users. getItemViewType maps each item to a ListItemType, and
 * getView switches on that type. A break at position 0 renders the advanced search controls,
 * result rows and empty rows use their own binders, and loading and ad rows fall back to the
 * parent adapter.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.ListItemType;
import app.android.json.ItemType;
import app.android.json.JSONUserSearchResultsItem;

public class UserSearchAdapter extends UserSearchAdapter2 {
    protected UserSearchAdapter(Context context, int resource, ArrayList<JSONUserSearchResultsItem> list) {
        super(context, resource, list);
    }

    public static UserSearchAdapter create(Context context, int resource, ArrayList<JSONUserSearchResultsItem> list, Activity activity) {
        // Changes the given list in place. The header is added to an empty list, or to a list of
        // two or more items whose first item is not a break; a list of one item is left unchanged.
        // For example, three results become break, ad, then the three results, or break then the
        // three for premium users.
        if (list.size() == 0 || list.size() > 1 && !list.get(0).isBreak()) {
            list.add(0, (new JSONUserSearchResultsItem(ItemType.BREAK)));

            if (!BON.isPremium()) {
                list.add(1, (new JSONUserSearchResultsItem(ItemType.AD)));
            }
        }

        return new UserSearchAdapter(
                context,
                resource,
                list
        );
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ListItemType constant. Android expects getItemViewType to stay between
        // 0 and this count minus one.
        return ListItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        ListItemType result;

        // Only a break at position 0 counts as the header. Any other item is tested for loading,
        // then ad, then empty, and anything left is a normal row.
        if (position == 0 && this.getItem(position).isBreak()) {
            result = ListItemType.ROOT;
        } else {
            result =
                    this.getItem(position).isLoading()
                            ? ListItemType.LOADING
                            : this.getItem(position).isAd()
                            ? ListItemType.AD
                            : this.getItem(position).isEmpty()
                            ? ListItemType.EMPTY
                            : ListItemType.ITEM;
        }

        return result.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result;

        // Uses the type value as an index into ListItemType.values(), which relies on each
        // constant's value matching its position in the enum.
        switch (ListItemType.values()[this.getItemViewType(position)]) {
            case ROOT:
                result =
                        bindAdvancedControls(
                                this.getItem(position),
                                convertView,
                                getAdvancedFragment()
                        );
                break;
            case ITEM:
                result = bindFriendItem(convertView, this.getItem(position), position);
                break;
            case EMPTY:
                result = bindEmptyItem(convertView, position);
                break;
            default:
                result = super.getView(position, convertView, parent);
                break;
        }

        return result;
    }

    private AdvancedFragment getAdvancedFragment() {
        // Reaches the advanced tab fragment through the hosting activity's pager adapter, so the
        // adapter's context must be a UserSearchActivity or the cast throws.
        return (AdvancedFragment)((UserSearchActivity)this.getContext()).getPagerAdapter().getFragment(SearchMode.ADVANCED.getValue());
    }
}
