/*
 * Base fragment for profile forms, where a subclass inflates the layout in onCreateView and
 * assigns whichever view fields it uses; any field left null is skipped. setData fills the views
 * from the cached user profile and wires the picker dialogs. Relationship qualifiers and
 * looking-for choices come from BON's relationship database cache. When that cache is empty, an
 * AsyncTask fetches them, stores them in the cache, and rebuilds the views. Both tasks share the
 * SpinnerOverlay mh, and each one hides it only when the other is not working. validateValues
 * returns null when the form passes, or a message that lists each problem.
 */
package mpp.bon.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONChoiceItem;
import app.android.json.JSONChoiceListItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserSummaryItem;
import app.android.json.JSONUserSummaryListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.SpinnerUtil;
import app.util.TextUtil;
import app.util.TimeUtils;
import app.util.tls.IsoDateTime;
import app.util.tls.Result;

import org.json.JSONObject;

public abstract class ProfileFragment extends Fragment{

    protected EditText     displayName;
    protected EditText     email;
    protected EditText     birthdate;
    protected EditText     gender;
    protected CheckBox     bdPrivate;
    protected Spinner      relationship;
    protected Spinner      relationshipExtra;
    
    protected EditText     ownBike;
    /**
     * Index 0 means the user owns a bike and index 1 means they do not; setData, doEditOwnBike and
     * cbBackseatOpts all rely on this order.
     */
    protected String []    ownBikeOpts = {"I own a bike","I do not own a bike"};
    protected EditText     rideWith;
    protected String []    rideWithOpts = {"I ride with singles or couples if we are a good match",
                                       "I ride alone or with my usual friends"};
    protected CheckBox     cbBackseat;
    protected String []    cbBackseatOpts = {"I am looking for someone to ride on the back of my bike",
                                         "I am looking to ride on the back of someone else's bike"};
    
    protected LinearLayout lookingForCntnr;
    protected TextView     lookingForLabel;

    protected LoadRelationshipQualifiers taskRelat;
    protected LoadLookingFors taskLookingFors;
    protected ArrayList<JSONChoiceItem> lookingFors;
    protected ArrayList<JSONUserSummaryItem> relats;
    public JSONUserItem user;
    public SpinnerOverlay mh;

    /**
     * Loads the cached profile user, which may be null before registration, then fills each
     * present view and attaches click handlers that open pickers.
     */
    protected void setData() {
        if (BON.getUserProfile() == null) {
            user = null;
        } else {
            user = BON.getUserProfile().getUser();
        }

        setRelatData();
        if(birthdate!=null) {
            birthdate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReportDialogs.showBirthdatePicker(getActivity(),birthdate);
                }
            });
        }
        if(gender!=null) {
            gender.setOnClickListener(new OnClickListener(){
            
                @Override
                public void onClick(View v) {
                    ReportDialogs.showGenderPicker(getActivity(),gender);
                }
            });
        }
        
        if(ownBike!=null) {
            ownBike.setOnClickListener(new OnClickListener(){
                
                @Override
                public void onClick(View v) {
                    doEditOwnBike();
                }
            });
        }
        
        if(rideWith != null) {
            rideWith.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    doEditRideWith();
                }
            });
        }

        if (displayName != null)displayName.setText(user == null ? null : user.getDisplayName());
        if (email != null)email.setText(BON.getEmail());
        if (birthdate != null && user != null) {
            IsoDateTime birthDate = new IsoDateTime(user.getBirthdate().getTime());
            birthdate.setText(TimeUtils.formatDate(birthDate));
            birthdate.setTag(R.string.tag_birthdate, birthDate.toString());
        }
        if (gender != null)gender.setText(BON.getGender());
        if (ownBike != null && user != null && user.getOwnBike() != null && user.getOwnBike().getHasValue()) {
            // A stored value of "no" in any case picks index 1, and any other value picks index 0.
            // The raw value is kept in the tag.
            ownBike.setText(ownBikeOpts[user.getOwnBike().getValue().equalsIgnoreCase("no") ? 1 : 0]);
            ownBike.setTag(R.string.tag_ownBike, user.getOwnBike().getValue());
        }
        if (rideWith != null && user != null) {
            rideWith.setText(rideWithOpts[user.getRideWithOthers() ? 0 : 1]);
            rideWith.setTag(R.string.tag_rideWith, user.getRideWithOthers());
        }
        if(bdPrivate!=null) bdPrivate.setChecked(user == null ? false : user.getIsBirthdayPrivate());
        if (cbBackseat != null) {
            cbBackseat.setVisibility(View.VISIBLE);
            // Uses the same no-versus-other rule as ownBike, and falls back to index 0 when there
            // is no user or no bike value.
            cbBackseat.setText(cbBackseatOpts[user != null && user.getOwnBike() != null && user.getOwnBike().getHasValue() ? (user.getOwnBike().getValue().equalsIgnoreCase("no") ? 1 : 0) : 0]);
            cbBackseat.setChecked(user == null ? false : user.getAmBackseat());
        }
        setLookingForData(getActivity());
    }

    /**
     * Uses cached looking-for choices when there are any; otherwise it starts LoadLookingFors,
     * which calls back into this method once the cache has been filled.
     */
    protected void setLookingForData(Activity activity) {

        if (lookingForCntnr != null && lookingForLabel != null) {
            ArrayList<JSONChoiceItem> lookingFors = BON.getRelationshipDatabase().getLookingFor();
            if (lookingFors != null && lookingFors.size() > 0) {
                JSONChoiceListItem listItem = new JSONChoiceListItem(new JSONObject());
                listItem.setChoices(lookingFors);
                listItem.setTotalCount(lookingFors.size());
                // The local list shadows the field; going through JSONChoiceListItem stores its
                // getChoices() result in the field that setLookingForViews reads.
                this.lookingFors = listItem.getChoices();
                setLookingForViews(activity);
            } else {
                taskLookingFors = new LoadLookingFors(activity, mh, lookingForCntnr, lookingForLabel);
                taskLookingFors.execute();
            }
        }
    }

    protected void setRelatData() {
        if (relationship != null && relationshipExtra != null) {
            // With no profile user, the spinner includes the "--" placeholder used during
            // registration.
            boolean forRegistration = BON.getUserProfile() == null || BON.getUserProfile().getUser() == null;
            SpinnerUtil.fillSpinner(getActivity(), relationship, getRelationshipItems(forRegistration));
            SpinnerUtil.setSpinnerListenerDeferred(relationship,new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Any status other than "Single" keeps "Married" available among the
                    // qualifiers.
                    String selectedItem = position > -1 ? (String) relationship.getItemAtPosition(position) : null;
                    if ("Single".equals(selectedItem)) {
                        setRelationshipQualifierAdapter(false);
                    } else {
                        setRelationshipQualifierAdapter(true);
                    }
                    
                    // drop the "--" placeholder once a real status has been picked
                    if (relationship.getCount() > 2 && !relationship.getSelectedItem().toString().contains("-")) {
                        SpinnerUtil.fillSpinner(getActivity(), relationship, getRelationshipItems(false));
                        // The list loses its first item, so every index moves down by one. For
                        // example, picking "Single" at 1 in ["--","Single","In a relationship"]
                        // gives ["Single","In a relationship"] with 0 selected.
                        relationship.setSelection(position - 1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {}
            });
            
            // This needs relats, and setRelationshipQualifierAdapter iterates over it, so the
            // fetch path must set it before the adapter is built.
            relats = BON.getRelationshipDatabase().getQualifiers();
            if (relats != null && relats.size() > 0) {
                setRelationshipQualifierAdapter(true);
                setRelationshipQualifierViews();
            } else {
                taskRelat = new LoadRelationshipQualifiers(getActivity(), mh, relationshipExtra);
                taskRelat.execute();
            }
        }
    }

    protected void setRelationshipQualifierViews() {
        if (relationship != null && user != null) {
            // The comparison ignores case, so "In A Relationship" matches the spinner item "In a
            // relationship".
            String strSelect = user.getAmRelationshipSingle() ? "Single" : "In A Relationship";
            for (int i = 0; i < relationship.getCount(); i++) {
                if (strSelect.equalsIgnoreCase((String) relationship.getItemAtPosition(i))) {
                    relationship.setSelection(i);
                    break;
                }
            }
        }

        if (relationshipExtra != null && user != null && user.getRelationshipQualifier() != null ) {
            for (int i = 0; i < relationshipExtra.getCount(); i++) {
                if (user.getRelationshipQualifier().getName().equalsIgnoreCase((String) relationshipExtra.getItemAtPosition(i))) {
                    relationshipExtra.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds one checkbox per choice. A box is checked when the user's looking-for name text
     * contains that choice's name, which is a substring test on the combined string.
     */
    protected void setLookingForViews(Activity activity) {
        if (lookingForCntnr != null && lookingForLabel != null) {
            if (lookingFors == null || lookingFors.size() == 0) {
                lookingForCntnr.setVisibility(View.GONE);
                lookingForLabel.setVisibility(View.GONE);
            } else {
                lookingForLabel.setVisibility(View.VISIBLE);
                lookingForCntnr.setVisibility(View.VISIBLE);
                lookingForCntnr.removeAllViews();
                String strLookingFor = BON.getUserProfile() == null ? null : BON.getRelationshipDatabase().getLookingForName(BON.getUserProfile().getLookingFor());
                for (JSONChoiceItem lookingFor : lookingFors) {
                    CheckBox cb = new CheckBox(activity);
                    cb.setText(TextUtil.spaceCamelCase(lookingFor.getName()));
                    cb.setTextColor(BON.getColorRes(R.color.txt_white));
                    cb.setChecked(strLookingFor != null && strLookingFor.contains(lookingFor.getName()));
                    lookingForCntnr.addView(cb);
                }
            }
        }
    }
    
    public void doEditOwnBike() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Do you own a bike?");
        builder.setItems(ownBikeOpts, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   // Position count-2 is "Single" whether or not the "--" placeholder is present,
                   // so the backseat box is updated only for singles. Its text follows the same
                   // index as the chosen option.
                   if(relationship.getSelectedItemPosition()==relationship.getCount()-2) {
                       cbBackseat.setVisibility(View.VISIBLE);
                       cbBackseat.setText(cbBackseatOpts[which]);
                   }
                   ownBike.setText(ownBikeOpts[which]);
                   // Option 0 is stored as "Yes" and option 1 as "No"; setData maps a stored "no"
                   // back to index 1.
                   ownBike.setTag(R.string.tag_ownBike, which == 0 ? "Yes" : "No");
                   dialog.dismiss();
               }
        }).show();
       }
       
    public void doEditRideWith() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("How do you ride?");
        builder.setItems(rideWithOpts, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   rideWith.setText(rideWithOpts[which]);
                   // The tag holds a "true" or "false" string here, while setData stores a boolean
                   // in the same tag.
                   rideWith.setTag(R.string.tag_rideWith, which == 0 ? "true" : "false");
                   dialog.dismiss();
               }
        }).show();
    }

    /**
     * Registration lists "--", "Single" and "In a relationship"; otherwise only the last two are
     * listed. Other methods rely on "Single" sitting at position count-2.
     */
    protected List<String> getRelationshipItems(boolean forRegister) {
        List<String> items = new ArrayList<String>();
        if (forRegister) {
            items.add("--");
        }
        items.add("Single");
        items.add("In a relationship");
        return items;
    }
    
    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState);


    protected void setRelationshipQualifierAdapter(boolean showMarried) {
        // isMale is true only when BON.getGender() equals "Male"; a null value gives false.
        setRelationshipQualifierAdapter(BON.getGender() != null && BON.getGender().equals("Male"), showMarried);
    }

    /**
     * Builds the qualifier list from relats without duplicates. "Married" appears only when
     * showMarried is true, "Widow" is hidden for men, and "Widower" is hidden otherwise.
     * "(optional)" is put first. For example, [Married, Widow, Widower, Divorced] with isMale true
     * and showMarried false gives ["(optional)","Widower","Divorced"]. Nothing happens when the
     * activity is gone or finishing.
     */
    protected void setRelationshipQualifierAdapter(boolean isMale, boolean showMarried) {
        if(getActivity() != null && !getActivity().isFinishing()) {
            ArrayList<String> relats2 = new ArrayList<String> ();
            for(JSONUserSummaryItem rel : relats) {
                if(!relats2.contains(rel.getName())) {
                    if(!rel.getName().equals("Married") || showMarried) {
                        if(!rel.getName().equals("Widow") || !isMale) {
                            if(!rel.getName().equals("Widower") || isMale) {
                                relats2.add(rel.getName());
                            }        
                        }
                    }
                }
            }
            // Prepending only when the first name is not already "(optional)" keeps it from
            // appearing twice when the source data already includes it.
            if(relats2.size() > 0 && !relats2.get(0).equals("(optional)")) {
                relats2.add(0, "(optional)");
            }
            SpinnerUtil.fillSpinner(getActivity(), relationshipExtra, relats2);
        }
    }

    protected void setGender(boolean isMale) {
        // Married stays available unless the current status is exactly "Single".
        setRelationshipQualifierAdapter(isMale, !relationship.getSelectedItem().equals("Single"));
    }

    /**
     * Each check passes when its view is absent, except birthdate_valid, which needs a birthdate
     * view with text. The age check reads the ISO date kept in the tag and needs at least 18
     * years.
     */
    protected String validateValues() {
        boolean email_valid = email == null || (email != null && email.getText().toString().length() > 0) && validateEmail(email.getText().toString());
        boolean display_name_valid = displayName == null || (displayName != null && displayName.getText().toString().length() >= 4);
        boolean gender_valid = gender == null || (gender != null && gender.getText().toString().length() > 0);
        boolean birthdate_valid = birthdate != null && birthdate.getText().toString().length() > 0;
        boolean birthdate_valid2 = birthdate == null ||
                (birthdate_valid &&
                        TimeUtils.yearsSince(new IsoDateTime(birthdate.getTag(R.string.tag_birthdate) == null ? null : (String) birthdate.getTag(R.string.tag_birthdate))) >= 18d);
        boolean relationship_valid = relationship == null || (relationship != null && relationship.getSelectedItem() != null);
        boolean ownBike_valid = ownBike == null || (ownBike != null && ownBike.getText().toString().length() > 0);
        boolean rideWith_valid = rideWith == null || (rideWith != null && rideWith.getText().toString().length() > 0);
        if (email_valid && display_name_valid && gender_valid && birthdate_valid && birthdate_valid2 && relationship_valid && ownBike_valid && rideWith_valid) {
            return null;
        } else {
            String dialogMessage = "";
            if (!email_valid) {
                dialogMessage += "Please enter a valid Email address\n\n";
            }
            if (!display_name_valid) {
                dialogMessage += "Display Name must contain at least 4 characters\n\n";
            }
            if (!gender_valid) {
                dialogMessage += "Please select your Gender\n\n";
            }
            if (!birthdate_valid) {
                dialogMessage += "Please select your Birthdate\n\n";
            }else if (!birthdate_valid2) {
                dialogMessage += "You must be at least 18 to use RideMatch\n\n";
            }
            if (!relationship_valid) {
                dialogMessage += "Please select your relationship status\n\n";
            }
            // When both riding fields are empty, three lines are added: this summary line and both
            // specific questions below.
            if (!ownBike_valid && !rideWith_valid) {
                dialogMessage += "Please enter your riding habits\n\n";
            }
            if (!ownBike_valid) {
                dialogMessage += "Do you own a bike?\n\n";
            }
            if (!rideWith_valid) {
                dialogMessage += "How do you prefer to ride your bike?\n\n";
            }
            // The message ends in two line breaks, and an empty string is never returned because
            // at least one check failed.
            return dialogMessage;
        }
    }
    
    public boolean validateEmail(String email) {
        if (email != null) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Matcher emailMatcher = emailPattern.matcher(email);
            // find succeeds when any part of the text matches the platform's email pattern.
            return emailMatcher.find();
        } else {
            return false;
        }
    }

    /**
     * Fetches looking-for choices off the UI thread and stores them in the relationship cache. Its
     * UI references are soft, and each is checked before use.
     */
    public class LoadLookingFors  extends AsyncTask<Void, Integer, Result<JSONObject>> {
        
        /**
         * Read by LoadRelationshipQualifiers so the shared overlay stays up until both tasks
         * finish.
         */
        private boolean working = false;
        private SoftReference<Activity> activityReference;
        private SoftReference<SpinnerOverlay> maskReference;
        private SoftReference<LinearLayout> layoutReference;
        private SoftReference<TextView> labelReference;
        
        public LoadLookingFors(Activity activity, SpinnerOverlay mask, LinearLayout lookingForCntnr, TextView lookingForLabel) {
            this.activityReference = new SoftReference<Activity>(activity);
            this.maskReference = new SoftReference<SpinnerOverlay>(mask);
            this.layoutReference = new SoftReference<LinearLayout>(lookingForCntnr);
            this.labelReference = new SoftReference<TextView>(lookingForLabel);
        }
        
        public boolean isWorking() {
            return working;
        }
        
        @Override
        protected void onPreExecute() {
            working=true;
            // The task cancels itself when the overlay has already been collected, so no fetch
            // runs without a visible mask.
            if(maskReference != null) {
                SpinnerOverlay mask = maskReference.get();
                if(mask != null) {
                    mask.show();
                } else cancel(true);
            } else cancel(true);
        }
        
        @Override
        protected void onCancelled() {
            working=false;
            super.onCancelled();
        }
        
        /**
         * The one-argument overload is the callback from API 11 on. Both overloads clear working
         * so the other task can hide the mask.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onCancelled(Result<JSONObject> result) {
            working=false;
            super.onCancelled(result);
        }
        
        @Override
        protected Result<JSONObject> doInBackground(Void... args) {
            try {
                // A failure to fetch or parse becomes an error Result; a failure to store it in
                // the cache is ignored, and the parsed JSON is still returned.
                JSONObject json = new JSONObject(ApiRequests.getLookingFors().getBody());
                try {
                    BON.getRelationshipDatabase().storeLookingFor(new JSONChoiceListItem(json));
                } catch(Exception e) {}
                return new Result<JSONObject>(json);
            } catch (Exception e) { return new Result<JSONObject>(e); }
        }
        @Override
        protected void onPostExecute(Result<JSONObject> result) {
            if(!isCancelled() && activityReference != null && maskReference != null) {
                Activity activity = activityReference.get();
                SpinnerOverlay mask = maskReference.get();
                if(activity != null && mask != null) {
                   LinearLayout lookingForCntnr = layoutReference.get();
                   TextView lookingForLabel = labelReference.get();
                   if(lookingForCntnr != null && lookingForLabel != null) {
                       JSONChoiceListItem listItem = new JSONChoiceListItem(result.getValue());
                       if(listItem.getChoices() != null && listItem.getChoices().size() > 0)
                           setLookingForData(activity);
                   }
                   // The overlay is hidden only if the qualifier task is absent or idle, because
                   // both tasks share it.
                   if (mask.isShown() && (taskRelat == null || !taskRelat.isWorking())) mask.hide();
               }
            }
            working=false;
        }
    }

    /**
     * Fetches relationship qualifiers, caches them, and fills the qualifier spinner once they
     * arrive, following the same mask and soft-reference rules as LoadLookingFors.
     */
    public class LoadRelationshipQualifiers extends AsyncTask<Void, Integer, Result<JSONObject>> {

        private boolean working = false;
        private SoftReference<Activity> activityReference;
        private SoftReference<SpinnerOverlay> maskReference;
        private SoftReference<Spinner> spinnerReference;
        
        public LoadRelationshipQualifiers(Activity activity, SpinnerOverlay mask, Spinner spinner) {
            this.activityReference = new SoftReference<Activity> (activity);
            this.maskReference = new SoftReference<SpinnerOverlay>(mask);
            this.spinnerReference = new SoftReference<Spinner>(spinner);
        }

        public boolean isWorking() {
            return working;
        }

        @Override
        protected void onPreExecute() {
            working=true;
            if(maskReference != null) {
                SpinnerOverlay mask = maskReference.get();
                if(mask != null) {
                    mask.show();
                } else cancel(true);
            } else cancel(true);
        }

        @Override
        protected void onCancelled() {
            working=false;
            super.onCancelled();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onCancelled(Result<JSONObject> result) {
            working=false;
            super.onCancelled(result);
        }
        
        @Override
        protected Result<JSONObject> doInBackground(Void... args) {
            try {
                JSONObject json = new JSONObject(ApiRequests.getRelationshipQualifiers().getBody());
                try {
                    BON.getRelationshipDatabase().storeQualifiers(new JSONUserSummaryListItem(json));
                } catch(Exception e) {}
                return new Result<JSONObject>(json);
            } catch (Exception e) { return new Result<JSONObject>(e); }
        }
        
        @Override
        protected void onPostExecute(Result<JSONObject> result) {
            if(!isCancelled() && activityReference != null && maskReference != null) {
                Activity activity = activityReference.get();
                SpinnerOverlay mask = maskReference.get();
                if(activity != null && mask != null) {
                   Spinner relationshipExtra = null;
                   if(spinnerReference != null)
                       relationshipExtra = spinnerReference.get();
                   if(relationshipExtra != null) {
                       JSONUserSummaryListItem listItem = new JSONUserSummaryListItem(result.getValue());
                       if(listItem.getUsers() != null && listItem.getUsers().size() > 0) {
                          // relats is taken directly from the response, so the adapter works even
                          // if storing in the cache failed.
                          relats = listItem.getUsers();
                          boolean isMale = BON.getGender() != null && BON.getGender().equals("Male");
                          // Married is shown unless the current status is exactly "Single", the
                          // same rule setGender uses.
                          boolean showMarried = !relationship.getSelectedItem().equals("Single");
                          setRelationshipQualifierAdapter(isMale, showMarried);
                          // Runs after the adapter is refilled so the user's saved qualifier can
                          // be found and selected in the new list.
                          setRelationshipQualifierViews();
                       }
                   }
                   // The overlay is hidden only if the looking-for task is absent or idle, because
                   // both tasks share it.
                   if (mask.isShown() && (taskLookingFors == null || !taskLookingFors.isWorking())) mask.hide();
               }
            }
            // Cleared on every path, even after cancellation or when the activity is gone, so the
            // other task is never left waiting on this one.
            working=false;
        }
    }
}
