package mpp.bon.android.search.user;

import android.content.DialogInterface;

/**
 * Dialog button that puts the country spinner back on the position held before the rejected
 * selection. The reselection runs SearchTypeSelectListener again.
 */
class RevertSelectionClickListener implements DialogInterface.OnClickListener {
    final SearchTypeSelectListener parent;
    final int position;

    RevertSelectionClickListener(SearchTypeSelectListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { //revert selection back to the position before the user clicked
        parent.holder.countrySpinner.setSelection(position); //this fires the onItemSelected handler again
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
