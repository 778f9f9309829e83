package mpp.bon.android.comment;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import chat.android.R;

/**
 * Holds the views of the comment screen, so each one is looked up only once.
 */
public class CommentViews {

	/** The listView holding the comments. */
	public ListView commentList;
	/** The editText holding the actual content for a new comment. */
	public EditText commentInput;
	/** The add comment Button. */
	public Button addButton;
	/** The swipe to refresh layout. */
	public SwipeRefreshLayout refreshLayout;
	/** The mask image view. */
	public ImageView maskImage;
	/** The mask frame layout. **/
	public FrameLayout maskLayout;
	/** The mask image view for adding a comment. */
	public ImageView addMaskImage;
	/** The mask frame layout for adding a comment. **/
	public FrameLayout addMaskLayout;

    /**
     * Call this only after the activity's layout is set, or findViewById returns null and the
     * fields stay null. A view of a different type than expected makes its cast throw
     * ClassCastException.
     */
    public CommentViews(final Activity activity) {
        // Find all of the views that we are using
		commentList = ((ListView) activity.findViewById(R.id.lv_comment));
		commentInput = ((EditText) activity.findViewById(R.id.edttxt_comment));
		addButton = ((Button) activity.findViewById(R.id.btn_comment_add_light));
		refreshLayout = ((SwipeRefreshLayout) activity.findViewById(R.id.srl_comment));
		maskImage = ((ImageView) activity.findViewById(R.id.iv_comment_mask));
		maskLayout = ((FrameLayout) activity.findViewById(R.id.fl_comment_mask));
		addMaskImage = ((ImageView) activity.findViewById(R.id.iv_comment_mask_add));
		addMaskLayout = ((FrameLayout) activity.findViewById(R.id.fl_comment_mask_add));
	}
}
