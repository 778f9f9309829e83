/*
 * A ListPreference that shows its entries as a checkbox list and stores the choice as the text of
 * a JSON object that maps each entry value to true or false. onPrepareDialogBuilder builds the
 * boolean array, fills it from the stored JSON, and hands it to the dialog, whose click listener
 * updates it in place. When the dialog closes with a positive result, onDialogClosed turns that
 * same array back into JSON. The array is the state these steps share, so it must be prepared
 * before the dialog closes.
 */
package mpp.bon.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class MultiSelectListPreference extends ListPreference {
       // List of value corresponding to the dialog entries of mEntryValues
        boolean[] mClickedDialogEntryIndices;

        public MultiSelectListPreference(Context context) {
            super(context);
        }
        
        public MultiSelectListPreference(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        
        @Override
        protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            CharSequence[] entries = getEntries();
            CharSequence[] entryValues = getEntryValues();
            
            // The checked array is sized from entryValues but shown against entries, so the two
            // arrays must pair index by index.
            if (entries == null || entryValues == null || entries.length != entryValues.length ) {
                throw new IllegalStateException(
                        "ListPreference requires an 'entries' array and an 'entryValues' array which are both the same length");
            }
            
            // A new array starts all false; restoreCheckedEntries then sets the stored trues, and
            // the builder shows exactly this array as the initial checks.
            mClickedDialogEntryIndices = new boolean[entryValues.length];
            restoreCheckedEntries();
            builder.setMultiChoiceItems(entries, mClickedDialogEntryIndices,
                    new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean val) {
                    mClickedDialogEntryIndices[which] = val;
                }
            });
        }

        /**
         * Returns null for null or empty input; otherwise it splits the text on the separator
         * string resource, so two values joined by that separator give a two-element array.
         */
        public static String[] parseStoredValue(CharSequence val) {
            if ("".equals(val) || val == null)
                return null;
            else 
                return ((String)val).split(BON.getResString(R.string.pref_multiselectlistpref_separator));
        }
        
        private void restoreCheckedEntries() {
            try {
                CharSequence[] entryValues = getEntryValues();
                // The stored value is expected to be JSON object text such as
                // {"a":true,"b":false}; if it does not parse, the exception is swallowed and every
                // entry stays unchecked.
                JSONObject values = new JSONObject(getValue());
                for(int i = 0; i < entryValues.length; i++) {
                    CharSequence entry = entryValues[i].toString();
                    // optBoolean gives false for a missing key, so entry values absent from the
                    // stored JSON stay unchecked.
                    if(values.optBoolean(entry.toString())) {
                        mClickedDialogEntryIndices[i] = true;
                    }
                }
            } catch (Exception e) {

            }
        }
        
        @Override
        protected void onDialogClosed(boolean positiveResult) {
            try {
                CharSequence[] entryValues = getEntryValues();
                // A negative result, such as a cancel, leaves the stored value unchanged.
                if (positiveResult && entryValues != null) {
                    JSONObject json = new JSONObject();
                    for(int i = 0; i < entryValues.length; i++) {
                        // Every entry value is written, including unchecked ones, so entries a and
                        // b with only a checked give {"a":true,"b":false}.
                        json.put(entryValues[i].toString(),mClickedDialogEntryIndices[i]);
                    }
                    
                    // The listener receives the JSONObject, not its string form; if it returns
                    // false, the new selection is dropped.
                    if (callChangeListener(json)) {
                        setValue(json.toString());
                    }
                }
            } catch (Exception e) {

            }
        }
    }
