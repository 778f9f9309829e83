/*
 * Runs the registration wizard on a pager whose pages are the RegisterPage steps. Each show*Step
 * method moves the pager and tracks a screen view, and Back walks the steps in reverse. Fragments
 * write their input into one shared RegisterFormData through the set*Fields methods. submitProfile
 * adds the last options and starts CreateProfile. The form data is kept across recreation as a
 * string in the saved state.
 */
package mpp.bon.android.main;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.util.model.activity.BONFragmentActivity;
import mpp.bon.android.view.LocationFragment;
import mpp.bon.android.view.UntouchableViewPager;
import app.util.tls.IsoDateTime;

public class RegisterActivity extends BONFragmentActivity {
    private UntouchableViewPager pager;
    /**
     * Created by whichever setter runs first, which is why every setter checks for null.
     */
    protected RegisterFormData formData;
    RegisterPagerAdapter pagerAdapter;
    /**
     * Null until onCreate calls showSignupStep. The show*Step guards compare against it, so repeat
     * calls neither move the pager nor track the screen again.
     */
    RegisterPage currentStep = null;

    @Override
    public void onBackPressed() {
        // LOCATION goes back to SIGNUP and PROFILE goes back to LOCATION; on SIGNUP the activity
        // handles Back normally.
        switch (currentStep) {
            case LOCATION:
                showSignupStep();
                break;
            case PROFILE:
                showLocationStep();
                break;
            default:
                super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        pager = (UntouchableViewPager) findViewById(R.id.vp_register);
        pagerAdapter = new RegisterPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new RegisterPageChangeListener(this));
        // A limit of page count minus one keeps every step's fragment alive while moving between
        // steps.
        pager.setOffscreenPageLimit(RegisterPage.values().length - 1);

        String fbId = getIntent().getStringExtra(BON.getResString(R.string.bundle_fbId));
        String fbToken = getIntent().getStringExtra(BON.getResString(R.string.bundle_fbToken));

        // Facebook credentials are stored only when both extras are present.
        if (fbId != null && fbToken != null) {
            setFacebookCredentials(fbId, fbToken);
        }

        if (savedInstanceState != null) {
            try {
                // Restored data replaces any formData set from the intent just above. If parsing
                // fails, the exception is ignored and the earlier object is kept.
                formData = new RegisterFormData(this, savedInstanceState.getString("newUser"));
            } catch (Exception e) {
            }
        }

        // Always opens on the signup step, even after recreation, because currentStep starts null.
        showSignupStep();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (formData != null) {
            // Form data is stored as a string under "newUser", the key that onCreate reads back.
            savedInstanceState.putString("newUser", formData.toString());
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menu_auth, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.menu_about:
                ReportDialogs.showAboutDialog(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Hides the keyboard, then passes the action to the current step's fragment, which must
     * implement ContinuableFragment.
     */
    public void doContinue(View view) {
        BON.hideSoftKeyboard(view.getWindowToken());
        ((ContinuableFragment) pagerAdapter.getFragment(currentStep.getValue())).doContinue();
    }

    public void doShowHelpReferralId(View view) {
        ReportDialogs.showDialog(this, "Referral ID", "This optional field identifies the member who referred you to RoadCrew.");
    }

    public void showSignupStep() {
        if (currentStep != RegisterPage.SIGNUP) {
            currentStep = RegisterPage.SIGNUP;

            pager.setCurrentItem(currentStep.getValue());
            AnalyticsTracker.trackScreen("/Register/Signup");
        }
    }

    public void showLocationStep() {
        if (currentStep != RegisterPage.LOCATION) {
            currentStep = RegisterPage.LOCATION;

            pager.setCurrentItem(currentStep.getValue());
            AnalyticsTracker.trackScreen("/Register/Location");
        }
    }

    public void showProfileStep() {
        if (currentStep != RegisterPage.PROFILE) {
            currentStep = RegisterPage.PROFILE;

            pager.setCurrentItem(currentStep.getValue());
            AnalyticsTracker.trackScreen("/Register/Profile");
        }
    }

    public void setFacebookCredentials(String facebookId, String facebookToken) {
        if (formData == null) {
            formData = new RegisterFormData(this);
        }

        formData.fbId = facebookId;
        formData.fbToken = facebookToken;
    }

    /**
     * Also refreshes the profile fragment's extra spinner for the chosen gender, so that fragment
     * must already be available from the adapter.
     */
    public void setProfileFields(
            String email, String password, String displayName, boolean isMale, IsoDateTime birthdate, boolean privateBirthdate) {
        if (formData == null) {
            formData = new RegisterFormData(this);
        }

        formData.email = email;
        formData.password = password;
        formData.displayName = displayName;
        formData.male = isMale;
        formData.birthdate = birthdate;
        formData.birthdatePrivate = privateBirthdate;

        ((RegisterProfileFragment) pagerAdapter.getFragment(RegisterPage.PROFILE.getValue())).refreshExtraSpinner(isMale);
    }

    public void setLocationFields(int countryId, int regionId, String city, String zip, String referralId) {
        if (formData == null) {
            formData = new RegisterFormData(this);
        }

        formData.countryId = countryId;
        formData.regionId = regionId;
        formData.city = city;
        formData.zip = zip;
        formData.referralId = referralId;
    }

    /**
     * Shows the overlay before starting the task; CreateProfile hides it again only on validation
     * errors.
     */
    public void submitProfile(SpinnerOverlay overlay, boolean single, boolean ownBike, boolean ridesWithOthers, boolean backseat, int relationshipQualifierId) {
        if (formData == null) {
            formData = new RegisterFormData(this);
        }

        formData.single = single;
        formData.ownBike = ownBike;
        formData.rideWithOthers = ridesWithOthers;
        formData.backseat = backseat;
        formData.relatQualifierId = relationshipQualifierId;

        overlay.show();
        new RegisterActivity$CreateProfile(this, this, overlay, formData).execute();
    }

    /**
     * The country, region, city and zip handlers all open the same location editor on the location
     * fragment.
     */
    public void doEditCountry(View view) {
        ((LocationFragment) pagerAdapter.getFragment(RegisterPage.LOCATION.getValue())).doEditLocation(this);
    }

    public void doEditRegion(View view) {
        ((LocationFragment) pagerAdapter.getFragment(RegisterPage.LOCATION.getValue())).doEditLocation(this);
    }

    public void doEditCity(View view) {
        ((LocationFragment) pagerAdapter.getFragment(RegisterPage.LOCATION.getValue())).doEditLocation(this);
    }

    public void doEditZip(View view) {
        ((LocationFragment) pagerAdapter.getFragment(RegisterPage.LOCATION.getValue())).doEditLocation(this);
    }
}
