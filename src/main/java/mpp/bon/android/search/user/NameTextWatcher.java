/*
 * Mirrors the minimum age field's text into a tag on that field whenever an edit changes the
 * string. The text captured in beforeTextChanged is compared with the text in afterTextChanged.
 */
package mpp.bon.android.search.user;

import android.text.Editable;
import android.text.TextWatcher;

import chat.android.R;

class NameTextWatcher implements TextWatcher {
    private String previousText;
    final UserSearchAdapter2 outer;
    final AdvancedSearchViews holder;

    NameTextWatcher(UserSearchAdapter2 outer, AdvancedSearchViews holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        previousText = holder.ageMinEdit.getText().toString(); //cache the text before the change
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The field is read again rather than the editable argument. Example: deleting the last
        // digit of "25" stores "2", while clearing an already empty field stores nothing.
        if (!holder.ageMinEdit.getText().toString().equals(previousText)) {
            holder.ageMinEdit.setTag(R.string.tag_position, holder.ageMinEdit.getText().toString());
        }
    }
}
