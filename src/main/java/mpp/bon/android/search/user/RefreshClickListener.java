package mpp.bon.android.search.user;

import android.view.View;

/**
 * Click handler that keeps a strong reference to the fragment and delegates to its header toggle.
 */
class RefreshClickListener implements View.OnClickListener {

    final OnlineFragment fragment;

    RefreshClickListener(OnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.updateHeader();
    }
}
