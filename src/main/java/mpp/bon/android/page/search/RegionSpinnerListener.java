/*
 * Records the state spinner's chosen position as a tag on that spinner. bindControls uses it as
 * the fallback when the item's filter has no state position above 0.
 */
package mpp.bon.android.page.search;

import android.view.View;
import android.widget.AdapterView;

import chat.android.R;
import mpp.bon.android.page.holder.SearchPageHolder;

class RegionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SearchPageAdapter owner;
    final SearchPageHolder holder;
    RegionSpinnerListener(SearchPageAdapter owner, SearchPageHolder holder){
        this.owner = owner;
        this.holder = holder;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        holder.stateSpinner.setTag(R.string.tag_position, position);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
