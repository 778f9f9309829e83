/*
 * Keeps an attachment's layout, button and Uri from construction and, on click, passes all three
 * to CommentActivity.removeThumbnail.
 */
package mpp.bon.android.comment;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Removes an attached thumbnail when clicked
 *
 */
class InnerLinkClickListener implements View.OnClickListener {

	/**
	 * The activity that owns the attachment area; removeThumbnail is called on it.
	 */
	final CommentActivity activity;
	final LinearLayout layout;
	final Button button;
	final Uri uri;
	
	InnerLinkClickListener(CommentActivity activity, LinearLayout layout, Button button,
			Uri uri) {
		this.activity = activity;
		this.layout = layout;
		this.button = button;
		this.uri = uri;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		activity.removeThumbnail(layout, button, uri);
	}
}
