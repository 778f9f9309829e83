/*
 * Adds nothing to MessageItemHolder; initViews runs after the base constructor but is empty.
 */
package mpp.bon.android.message.holder;

import android.view.View;

public class UnsavedMessageHolder extends MessageItemHolder {

    public UnsavedMessageHolder(View inView) {
        super(inView);
        initViews();
    }

    private void initViews() {
    }

}
