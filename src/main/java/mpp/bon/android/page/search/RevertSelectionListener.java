/*
 * When a location dialog's dismissing button is pressed, puts the country spinner back to the
 * position it held before the selection that opened the dialog.
 */
package mpp.bon.android.page.search;

import android.content.DialogInterface;

class RevertSelectionListener implements DialogInterface.OnClickListener {
    final CountrySpinnerListener owner;
    final int position;
    RevertSelectionListener(CountrySpinnerListener owner, int position){
        this.owner = owner;
        this.position = position;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.holder.countrySpinner.setSelection(position);
    }
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
