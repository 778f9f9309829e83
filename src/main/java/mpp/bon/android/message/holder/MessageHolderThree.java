package mpp.bon.android.message.holder;

import android.view.View;

public class MessageHolderThree extends MessageItemHolder {

    public MessageHolderThree(View inView) {
        super(inView);
        // Runs once the base constructor has found the shared views.
        initViews();
    }

    private void initViews() {
    }

}
