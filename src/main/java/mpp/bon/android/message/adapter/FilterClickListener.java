/*
 * Click handler for the filtered-empty row that forwards the clicked view to the adapter's
 * activity, cast to MessageActivity, through doFilter.
 */
package mpp.bon.android.message.adapter;

import android.view.View;

import mpp.bon.android.message.MessageActivity;

class FilterClickListener implements View.OnClickListener {
    final MessageAdapter adapter;

    FilterClickListener(MessageAdapter a) {
        adapter = a;
    }

    @Override
    public void onClick(View view) {
        ((MessageActivity)adapter.getActivity()).doFilter(view);
    }
}
