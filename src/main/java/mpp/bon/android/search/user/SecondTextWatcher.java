/*
 * Mirrors the maximum age field's text into a tag on that field whenever an edit changes the
 * string. The text captured in beforeTextChanged is compared with the text in afterTextChanged.
 */
package mpp.bon.android.search.user;

import android.text.Editable;
import android.text.TextWatcher;

import chat.android.R;

class SecondTextWatcher implements TextWatcher {
    private String previousText;
    final UserSearchAdapter2 outer;
    final AdvancedSearchViews holder;

    SecondTextWatcher(UserSearchAdapter2 outer, AdvancedSearchViews holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        previousText = holder.ageMaxEdit.getText().toString(); //cache the text before the change
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The field is read again rather than the editable argument. Example: typing 0 after "4"
        // stores "40", while pasting the same "40" over itself stores nothing.
        if (!holder.ageMaxEdit.getText().toString().equals(previousText)) {
            holder.ageMaxEdit.setTag(R.string.tag_position, holder.ageMaxEdit.getText().toString());
        }
    }
}
