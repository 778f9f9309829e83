/*
 * Shows a list of four inbox filter choices and forwards the tapped one to the host activity.
 * onAttach casts the host to InboxFilterListener, and onCreateDialog builds the rows and routes
 * clicks through an InboxFilterClickListener. The static show method creates the fragment, stores
 * the anchor view and displays it.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class InboxFilterDialog extends DialogFragment {
    /**
     * Set in onAttach from the host activity; InboxFilterClickListener calls into it.
     */
    InboxFilterListener listener;
    protected View anchor;
    

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {
            // A host that does not implement InboxFilterListener makes this cast fail, and the
            // failure is rethrown as IllegalStateException.
            listener = (InboxFilterListener)activity;
        } catch (Exception e) {
            throw new IllegalStateException(activity.toString() + 
                " must implement MessageLongClickListener");
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final List<String> ls = new ArrayList<String>();
        ls.add("Show All Messages");
        ls.add("Show Unread Messages");
        ls.add("Show Read Messages");
        ls.add("Show Messages From...");
        final InboxFilterClickListener listener = new InboxFilterClickListener(this);
        
        // The row order fixes the indices that InboxFilterClickListener switches on, so reordering
        // here must be matched there.
        builder.setItems(ls.toArray(new CharSequence[0]), listener);
        
        return builder.create();
    }
    
    public static void show(FragmentManager fragmentManager, View anchorView) {
        final InboxFilterDialog dialog = new InboxFilterDialog();
        dialog.anchor = anchorView;
        dialog.show(fragmentManager, "InboxFilterDialog");
    }
}
