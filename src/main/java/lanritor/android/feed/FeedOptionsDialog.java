/*
 * Options menu for a single post, shown as a DialogFragment. show() stores the user and feed-owner
 * ids in the arguments, and onCreateDialog rebuilds them from the saved state or the arguments to
 * decide which rows appear. Row taps go to FeedOptionsClickListener, which works out the chosen
 * action from the same ids and calls the host activity's FeedOptionsListener, captured in
 * onAttach. The anchor view is kept only in a field and is not written to the bundle.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;

public class FeedOptionsDialog extends DialogFragment {

    FeedOptionsListener listener;
    View anchorView;
    long userId;
    long feedOwnerId;

    /**
     * The host activity must implement FeedOptionsListener. A failed cast is rethrown as
     * IllegalStateException, so a wrong host fails when the dialog attaches, not later when a row
     * is tapped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (FeedOptionsListener) activity;
        } catch (Exception e) {
            throw new IllegalStateException(activity.toString() + " must implement FeedOptionsListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // After recreation the saved copy wins over the arguments. Either source falls back to -1
        // when a key is absent.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong(BON.getResString(R.string.bundle_userId), -1);
            feedOwnerId = savedInstanceState.getLong(BON.getResString(R.string.bundle_feedOwnerId), -1);
        } else {
            userId = getArguments().getLong(BON.getResString(R.string.bundle_userId), -1);
            feedOwnerId = getArguments().getLong(BON.getResString(R.string.bundle_feedOwnerId), -1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Build the options list dynamically depending on whether this is my own post,
        // on someone else's feed or elsewhere
        ArrayList<CharSequence> optionStrs;
        // Examples with session user 7: userId 7 gives only "Delete Post". userId 5 with
        // feedOwnerId 7 gives Delete then Block/Report. userId 5 with feedOwnerId -1 gives Hide
        // then Block/Report. userId 5 with feedOwnerId 9 gives Block/Report alone.
        if (userId == BON.getSessionUserId() || feedOwnerId == BON.getSessionUserId())
        {
            optionStrs = new ArrayList<CharSequence>();
            optionStrs.add("Delete Post");
        } else if (feedOwnerId == -1 && userId != BON.getSessionUserId())
        {
            optionStrs = new ArrayList<CharSequence>();
            optionStrs.add("Hide User's Posts");
        } else
        {
            optionStrs = new ArrayList<CharSequence>();
        }

        if (userId != BON.getSessionUserId())
            optionStrs.add("Block/Report User");

        FeedOptionsClickListener clickListener = new FeedOptionsClickListener(this);

        // Row order must stay in step with the index shift in FeedOptionsClickListener, or a tap
        // would trigger the wrong action.
        builder.setItems(optionStrs.toArray(new CharSequence[0]), clickListener);

        return builder.create();
    }

    /**
     * Writes the ids under the same keys that onCreateDialog reads, so a recreated dialog rebuilds
     * the same rows.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(BON.getResString(R.string.bundle_userId), userId);
        outState.putLong(BON.getResString(R.string.bundle_feedOwnerId), feedOwnerId);
    }

    /**
     * The anchor view goes straight into a field, while the ids travel in the argument bundle.
     */
    public static void show(FragmentManager fm, View anchorView, long userId, long feedOwnerId) {
        Bundle args = new Bundle();
        args.putLong(BON.getResString(R.string.bundle_userId), userId);
        args.putLong(BON.getResString(R.string.bundle_feedOwnerId), feedOwnerId);

        FeedOptionsDialog dialog = new FeedOptionsDialog();
        dialog.anchorView = anchorView;
        dialog.setArguments(args);
        dialog.show(fm, "FeedOptionsDialog");
    }

}
