/*
 * Listens for check changes and keeps the new checked state as a tag on the form's backseat check
 * box.
 */
package mpp.bon.android.search.user;

import android.widget.CompoundButton;

import chat.android.R;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final UserSearchAdapter2 outer;
    final AdvancedSearchViews holder;

    CheckedChangeListener(UserSearchAdapter2 outer, AdvancedSearchViews holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The boolean goes on backseatCheckBox under the tag_position key, whichever button called
        // this, so the form can read the state back from the view.
        holder.backseatCheckBox.setTag(R.string.tag_position, checked);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
