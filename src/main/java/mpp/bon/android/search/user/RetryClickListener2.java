package mpp.bon.android.search.user;

import android.view.View;

/**
 * Click handler that keeps a strong reference to the fragment and delegates to its search reset.
 */
class RetryClickListener2 implements View.OnClickListener {
    final OnlineFragment fragment;

    RetryClickListener2(OnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.resetSearch();
    }
}
