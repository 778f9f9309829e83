/*
 * First registration step, which collects email, password, display name, gender, birthdate and a
 * birthdate-private flag. When its view is created, it wires the gender and birthdate fields to
 * picker dialogs and prefills fields from the hosting activity's intent extras. doContinue
 * validates every field, then either hands the values to RegisterActivity and moves to the
 * location step, or shows one dialog listing each problem. The birthdate field shows a formatted
 * date, while its tag holds the IsoDateTime string; validation and submission read the date from
 * that tag, not from the text.
 */
package mpp.bon.android.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import app.bon.android.util.ReportDialogs;
import app.util.TimeUtils;
import app.util.tls.IsoDateTime;
import chat.android.BON;
import chat.android.R;

public class SignupFragment extends Fragment implements ContinuableFragment {

    private EditText emailField;
    private EditText passwordField;
    private EditText displayNameField;
    private EditText genderField;
    private EditText birthdateField;
    private CheckBox birthdatePrivateCheckBox;

    /**
     * A public no-argument constructor is needed because RegisterPagerAdapter creates this class
     * with Class.newInstance.
     */
    public SignupFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_register_signup, null);

        // Counts a session every time this view is created, including when the fragment is
        // recreated.
        BON.incrementSessionCount();

        emailField = (EditText) rootView.findViewById(R.id.et_register_signup_email);
        passwordField = (EditText) rootView.findViewById(R.id.et_register_signup_password);
        displayNameField = (EditText) rootView.findViewById(R.id.et_register_signup_display_name);
        genderField = (EditText) rootView.findViewById(R.id.et_register_signup_gender);
        birthdateField = (EditText) rootView.findViewById(R.id.et_register_signup_birthdate);
        birthdatePrivateCheckBox = (CheckBox) rootView.findViewById(R.id.cb_register_signup_birthdate_private);

        // Clicks on these two fields open pickers through the small listener classes rather than
        // handling the events here.
        birthdateField.setOnClickListener(new BirthdateClickListener(this));
        genderField.setOnClickListener(new GenderClickListener(this));

        // Prefills the fields from the activity's intent; a missing extra gives null, which
        // populateFields tolerates.
        populateFields(getActivity().getIntent().getStringExtra(BON.getResString(R.string.bundle_username)),
                getActivity().getIntent().getStringExtra(BON.getResString(R.string.bundle_displayName)),
                getActivity().getIntent().getStringExtra(BON.getResString(R.string.bundle_gender)),
                getActivity().getIntent().getStringExtra(BON.getResString(R.string.bundle_birthdate)));

        return rootView;
    }

    /**
     * Sets the email and display name as given. Gender is set only for a case-insensitive "male"
     * or "female". The birthdate is set only when it parses and is at least 18 years ago. A null
     * value or parse error is swallowed, leaving that field unchanged.
     */
    public void populateFields(String email, String displayName, String gender, String birthdate) {
        emailField.setText(email);
        displayNameField.setText(displayName);

        try {
            // Example: "FEMALE" becomes "Female"; any other value, or null, leaves the gender
            // field as it was.
            if (gender.toLowerCase().equals("male")) {
                genderField.setText("Male");
            } else if (gender.toLowerCase().equals("female")) {
                genderField.setText("Female");
            }
        } catch (Exception e) {
        }
        try {
            // birthdate arrives as month/day/year
            String da[] = birthdate.split("/");
            if (da.length == 3) {
                // Passes the day, the month minus one and the year; "07/04/1990" gives 4, 6 and
                // 1990.
                IsoDateTime dt = new IsoDateTime(Integer.parseInt(da[1]),
                        Integer.parseInt(da[0]) - 1, Integer.parseInt(da[2]));
                // A date under 18 years old is not shown, so the user must pick one before
                // doContinue will accept the form.
                if (TimeUtils.yearsSince(dt.getCalendar().getTime()) >= 18) {
                    birthdateField.setText(TimeUtils.formatDate(dt));
                    // The tag holds the IsoDateTime string that doContinue parses; the text is
                    // only for display.
                    birthdateField.setTag(R.string.tag_birthdate, dt.toString());
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void doContinue() {
        // An empty email fails without running the pattern; find() counts an address match
        // anywhere in the text.
        final boolean emailOk = emailField.getText().toString().length() > 0 ?
                Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).find() : false;
        // Lengths count characters: the password needs at least 8 and the display name at least 4.
        final boolean passwordOk = passwordField.getText().toString().length() >= 8;
        final boolean displayNameOk = displayNameField.getText().toString().length() >= 4;
        // Gender and birthdate only need to be non-empty; their values come from the pickers or
        // the prefill.
        final boolean genderOk = genderField.getText().toString().length() > 0;
        final boolean birthdateOk = birthdateField.getText().toString().length() > 0;
        // && skips the age check when the birthdate text is empty, so an empty field never reaches
        // IsoDateTime with the tag; otherwise the tag must parse.
        final boolean ageOk = birthdateOk && TimeUtils.yearsSince(
                new IsoDateTime(
                        (String) birthdateField.getTag(R.string.tag_birthdate))) >= 18;

        // The casts require the host activity to be a RegisterActivity; gender is sent as true
        // only when the text is exactly "Male".
        if (emailOk && passwordOk && displayNameOk && genderOk && birthdateOk && ageOk) {

            ((RegisterActivity) getActivity()).setProfileFields(
                    emailField.getText().toString(),
                    passwordField.getText().toString(),
                    displayNameField.getText().toString(),
                    genderField.getText().toString().equals("Male"),
                    new IsoDateTime((String) birthdateField.getTag(R.string.tag_birthdate)),
                    birthdatePrivateCheckBox.isChecked());
            ((RegisterActivity) getActivity()).showLocationStep();
        } else {
            // Builds one message from every failing check, each separated by a blank line; age is
            // reported only when a birthdate exists. Example: a short password and no gender give
            // two entries.
            String message = "";
            if (!emailOk)
                message += "Please enter a valid Email address\n\n";
            if (!passwordOk)
                message += "Password must contain at least 8 characters\n\n";
            if (!displayNameOk)
                message += "Display Name must contain at least 4 characters\n\n";
            if (!genderOk)
                message += "Please select your Gender\n\n";
            if (!birthdateOk)
                message += "Please select your Birthdate";
            else if (!ageOk)
                message += "You must be at least 18 to create a profile";

            // A single dialog shows all the problems together, and the user stays on this step.
            ReportDialogs.showMessage(getActivity(), "Please ensure all fields are properly completed", message);
        }
    }

    /**
     * Hands the birthdate field itself to the picker helper in ReportDialogs.
     */
    public void doEditBirthdate() {
        ReportDialogs.showBirthdatePicker(getActivity(), birthdateField);
    }

    /**
     * Hands the gender field itself to the picker helper in ReportDialogs.
     */
    public void doEditGender() {
        ReportDialogs.showGenderPicker(getActivity(), genderField);
    }

}
