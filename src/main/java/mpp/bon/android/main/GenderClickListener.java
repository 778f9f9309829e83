/*
 * Click listener that forwards every click to the signup fragment's gender picker through
 * doEditGender.
 */
package mpp.bon.android.main;

import android.view.View;

class GenderClickListener implements View.OnClickListener {
    final SignupFragment f;

    GenderClickListener(SignupFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.doEditGender();
    }
}
