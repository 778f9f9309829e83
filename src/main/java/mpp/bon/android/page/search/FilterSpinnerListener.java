/*
 * Records the radius spinner's chosen position as a tag on that spinner. bindControls restores the
 * radius from this tag when the item's filter has no radius position above 0.
 */
package mpp.bon.android.page.search;

import android.view.View;
import android.widget.AdapterView;

import chat.android.R;
import mpp.bon.android.page.holder.SearchPageHolder;

class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SearchPageAdapter owner;
    final SearchPageHolder holder;
    FilterSpinnerListener(SearchPageAdapter owner, SearchPageHolder holder){
        this.owner = owner;
        this.holder = holder;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any position is stored, including 0, so a real choice of the first entry still beats the
        // default of 4.
        holder.radiusSpinner.setTag(R.string.tag_position, position);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
