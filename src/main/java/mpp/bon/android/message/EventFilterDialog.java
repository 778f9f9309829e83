/*
 * Shows a list dialog with three event-filter choices and passes clicks to a
 * RecurringEventDialogListener built around this fragment. The static show method creates the
 * fragment, stores the anchor view and adds it under a fixed tag.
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

public class EventFilterDialog extends DialogFragment {

    EventFilterListener listener;

    protected View anchor;

    @Override
    public void onAttach(Activity a) {

        super.onAttach(a);

        // The host activity must implement EventFilterListener; a failed cast becomes an
        // IllegalStateException naming the activity, so a wrong host fails at attach time.
        try {
            listener = (EventFilterListener) a;

        } catch (Exception e) {
            throw new IllegalStateException(a.toString()
                        + " must implement EventFilterListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ArrayList<CharSequence> items = new ArrayList<>();
        items.add("Show All Events");
        items.add("Show Future Events");
        items.add("Show Past Events");

        RecurringEventDialogListener l = new RecurringEventDialogListener(this);
        // The order of items fixes the index the click listener receives: 0 for all, 1 for future,
        // 2 for past.
        builder.setItems(items.toArray(new CharSequence[0]), l);

        return builder.create();
    }

    public static void show(FragmentManager manager, View anchor) {

        EventFilterDialog me = new EventFilterDialog();
        me.anchor = anchor;

        me.show(manager, "EventFilterDialog");
    }
}
