/*
 * Keeps the relation spinner's selected index as a tag on that spinner, so the choice can be read
 * back from the view.
 */
package mpp.bon.android.search.user;

import android.view.View;
import android.widget.AdapterView;

import chat.android.R;

class FirstSpinnerListener implements AdapterView.OnItemSelectedListener {
    final UserSearchAdapter2 outer;
    final AdvancedSearchViews holder;

    FirstSpinnerListener(UserSearchAdapter2 outer, AdvancedSearchViews holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The tag holds the index, not the item, and is always written on holder.relationSpinner,
        // whichever spinner reported the change.
        holder.relationSpinner.setTag(R.string.tag_position, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
