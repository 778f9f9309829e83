/*
 * Click listener that forwards every click to the signup fragment's birthdate picker through
 * doEditBirthdate.
 */
package mpp.bon.android.main;

import android.view.View;

class BirthdateClickListener implements View.OnClickListener {
    final SignupFragment f;

    BirthdateClickListener(SignupFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.doEditBirthdate();
    }
}
