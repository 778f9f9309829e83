/*
 * Caches the keyword field's text in its tag whenever an edit changes it, so bindControls can
 * refill the field after a rebind. It also switches the field's background once the text is longer
 * than three characters.
 */
package mpp.bon.android.page.search;

import android.text.Editable;
import android.text.TextWatcher;

import chat.android.R;
import mpp.bon.android.page.holder.SearchPageHolder;

class KeywordTextWatcher implements TextWatcher {
    final SearchPageAdapter owner;
    final SearchPageHolder holder;
    KeywordTextWatcher(SearchPageAdapter owner, SearchPageHolder holder){
        this.owner = owner;
        this.holder = holder;
    }
    private String previousText;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A snapshot before the edit. afterTextChanged compares against it, so edits that leave
        // the text the same do not rewrite the tag.
        previousText = holder.nameEdit.getText().toString();
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {  }
    @Override
    public void afterTextChanged(Editable s) {
        if(!(holder.nameEdit.getText().toString()).equals(previousText))
            holder.nameEdit.setTag(R.string.tag_position, holder.nameEdit.getText().toString());
        // For example, "abcd" (4 characters) sets the light background, while "abc" does not.
        if(holder.nameEdit.getText().toString().length() > 3)
            holder.nameEdit.setBackgroundResource(R.drawable.grad_txtbg_light);
    }
}
