/*
 * Caches the zip field's text in its tag after each edit that changes it. CountrySpinnerListener
 * and bindControls read this tag to refill the zip field after a country change or a rebind.
 */
package mpp.bon.android.page.search;

import android.text.Editable;
import android.text.TextWatcher;

import chat.android.R;
import mpp.bon.android.page.holder.SearchPageHolder;

class RegionTextWatcher implements TextWatcher {
    final SearchPageAdapter owner;
    final SearchPageHolder holder;

    RegionTextWatcher(SearchPageAdapter owner, SearchPageHolder holder){
        this.owner = owner;
        this.holder = holder;
    }
    private String previousText;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A snapshot compared in afterTextChanged, so edits that leave the text the same do not
        // rewrite the tag.
        previousText = holder.zipEdit.getText().toString();
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {  }
    @Override
    public void afterTextChanged(Editable s) {
        if(!(holder.zipEdit.getText().toString()).equals(previousText))
            holder.zipEdit.setTag(R.string.tag_position, holder.zipEdit.getText().toString());
    }

}
