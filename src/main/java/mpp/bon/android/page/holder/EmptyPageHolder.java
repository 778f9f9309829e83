/*
 * Finds an empty page's shadow frame and message text once by id, so callers can use them through
 * public fields.
 */
package mpp.bon.android.page.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import chat.android.R;

public class EmptyPageHolder {
	public FrameLayout shadow;
	public TextView emptyMessage;

	public EmptyPageHolder(View v) {
		this.shadow = (FrameLayout) v.findViewById(R.id.fl_item_shadow);
		this.emptyMessage = (TextView) v.findViewById(R.id.tv_page_item_empty_msg);
	}
}
