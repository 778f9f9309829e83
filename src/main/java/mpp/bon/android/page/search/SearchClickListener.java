/*
 * When the search button is pressed, passes this row's holder to the activity's current fragment,
 * cast to SearchPageFragment, which starts a search from the controls' values.
 */
package mpp.bon.android.page.search;

import android.view.View;

import mpp.bon.android.page.PageActivity;
import mpp.bon.android.page.SearchPageFragment;
import mpp.bon.android.page.holder.SearchPageHolder;

class SearchClickListener implements View.OnClickListener {
    final SearchPageAdapter owner;
    final SearchPageHolder holder;
    SearchClickListener(SearchPageAdapter owner, SearchPageHolder holder){
        this.owner = owner;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        ((SearchPageFragment)
                ((PageActivity) owner.getContext()).
                        getCurrentFragment()
        ).startSearch(holder);
    }
}
