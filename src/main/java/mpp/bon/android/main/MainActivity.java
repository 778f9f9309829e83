/*
 * Serves as the app's launch and login screen. onCreate closes duplicate launcher instances and
 * handles a LOGIN action or a logout reason. On a normal start it also records usage, keeps share
 * and notification extras in fields, and starts the splash task. After login,
 * showTutorialOrProceed shows one of two things before moving on: a content warning dialog or a
 * per-release tutorial overlay. Otherwise it runs the IntentLauncher at once. The do* methods are
 * view click handlers for the login form, and the overridden callbacks turn login outcomes into
 * dialogs, logouts or the registration flow.
 */
package mpp.bon.android.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import chat.android.BON;
import chat.android.LogoutReason;
import chat.android.R;
import mpp.bon.android.acct.AccountHelper;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.ReportDialogs;
import mpp.util.venue.User;

public class MainActivity extends BONLoginActivity {
    /**
     * Stream URI from a share intent, captured in onCreate and passed to showTutorialOrProceed by
     * onLoggedIn.
     */
    private Uri sharedStream;
    /**
     * Extras copied from the launching intent in onCreate; the long ids fall back to -1 when the
     * intent lacks them.
     */
    String status;
    String eventText;
    long eventId;
    String foursquareId;
    String foursquareName;
    long picId;
    String imgPath;
    String sharedText;
    long msgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // A launcher MAIN intent that reaches an activity that is not its task's root means the
        // app already has a task running, so this copy finishes instead of stacking a second login
        // screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
            {
                finish();
                return;
            }
        }

        if (getIntent() != null &&
                getIntent().getAction() != null &&
                getIntent().getAction().equals("mpp.bon.android.action.LOGIN")) {
            BON.setDataLoaded(true);
        } else {
            if (loggingOut) {
                // An absent reason extra counts as an explicit logout. Only BANNED_USER and
                // PASSWORD_RESET get extra UI below; any other reason shows nothing here.
                logoutReason = getIntent().getSerializableExtra(BON.getResString(R.string.bundle_logout_reason)) == null
                        ? LogoutReason.EXPLICIT_LOGOUT
                        : (LogoutReason) getIntent().getSerializableExtra(BON.getResString(R.string.bundle_logout_reason));

                switch (logoutReason) {
                    case BANNED_USER:
                        ReportDialogs.showAlert(this, BON.getResString(R.string.dialog_blocked_user));
                        showLogin(BON.getEmail());
                        break;
                    case PASSWORD_RESET:
                        String xkcdActivationCode = getIntent().getStringExtra(BON.getResString(R.string.bundle_xkcd));
                        // The password-reset path passes the activation code from the intent
                        // straight to the change-password screen.
                        NavigationHelper.openChangePassword(this, xkcdActivationCode);
                        break;
                }
            } else {
                // Usage start is recorded only when not logging out, as the current epoch time in
                // milliseconds.
                BON.getUsageDatabase().recordStart(new Date().getTime());
            }

            TextView tv = (TextView) findViewById(R.id.tv_splash_copyright);
            if (tv != null) {
                // The year comes from the device calendar at launch, not from the build.
                tv.setText(BON.getResString(R.string.app_name) + " \u00A9 " + Calendar.getInstance().get(Calendar.YEAR));
            }

            // Share content and notification parameters are stored now so they are still available
            // after the asynchronous splash and login steps.
            sharedStream = getIntent().getParcelableExtra(android.content.Intent.EXTRA_STREAM);
            sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            status = getIntent().getStringExtra(BON.getResString(R.string.bundle_status));
            eventText = getIntent().getStringExtra(BON.getResString(R.string.bundle_event_text));
            eventId = getIntent().getLongExtra(BON.getResString(R.string.bundle_event_id), -1);
            foursquareId = getIntent().getStringExtra(BON.getResString(R.string.bundle_foursquare_id));
            foursquareName = getIntent().getStringExtra(BON.getResString(R.string.bundle_foursquare_name));
            picId = getIntent().getLongExtra(BON.getResString(R.string.bundle_pic_id), -1);
            imgPath = getIntent().getStringExtra(BON.getResString(R.string.bundle_img_path));
            msgId = getIntent().getLongExtra(BON.getResString(R.string.bundle_msgId), -1);

            // Adding the task to async ties it to the activity's task list, which doForgotPassword
            // clears with cancelAll.
            async.add(new BONLoginActivity$SplashPage(this, this)).execute();
        }
    }

    /**
     * If the activity is no longer alive it just finishes. Otherwise it registers messaging and
     * migrates notification prefs. It takes the tutorial decision before writing and applying the
     * current version code, then follows exactly one path: the warning dialog when sharing is
     * enabled, the tutorial when due, or the launcher directly.
     */
    public void showTutorialOrProceed(Uri sharedStream) {
        if (isActivityAlive()) {
            SharedPreferences pref = getSharedPreferences(PrefsNameHelper.getPrefsName(this), MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = pref.edit();

            BON.registerGcm();
            BON.migrateNotificationPrefs();

            boolean showTutorial = BON.shouldShowTutorial(this);

            prefEditor.putInt(BON.getResString(R.string.pref_tutorial_lastVersion), BON.getVersionCode());

            prefEditor.apply();

            // Notification type id from the launching intent, -1 when the extra is absent; the
            // launcher uses it together with the shared stream.
            int gcmCode = getIntent().getIntExtra(BON.getResString(R.string.gcm_bundle_type_id), -1);
            IntentLauncher intentLauncher = new IntentLauncher(this, gcmCode, sharedStream);

            // Sharing takes priority, so the tutorial is skipped even when due. The launcher goes
            // to the accept listener instead of being run here.
            if (BON.isSharingEnabled()) {
                final LocationClickListener locationClickListener = new LocationClickListener(this);
                final FinishClickListener finishClickListener = new FinishClickListener(this);
                AckClickListener ackClickListener = new AckClickListener(this, finishClickListener, intentLauncher);

                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

                    dialogBuilder.setTitle(R.string.admin_warning_inappropriate_content_dialog_title);
                    dialogBuilder.setMessage(Html.fromHtml(BON.getResString(R.string.admin_warning_inappropriate_content_dialog)));
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    dialogBuilder.setCancelable(false);
                    ReportDialogs.showDialog(
                            dialogBuilder, "Ignore", BON.getResString(R.string.admin_warning_inappropriate_content_accept), finishClickListener, ackClickListener);

                    AlertDialog dialog = dialogBuilder.create();

                    dialog.show();

                    // The dialog's message view exists only once show() has built the dialog, so
                    // linkifying has to come after it; any failure in this block is swallowed.
                    View msgView = dialog.findViewById(android.R.id.message);

                    if (msgView != null && msgView instanceof TextView) {
                        TextView dialogMsg = (TextView) msgView;

                        Linkify.addLinks(dialogMsg, Linkify.ALL);
                        dialogMsg.setOnClickListener(locationClickListener);
                    }
                } catch (Exception ex) {
                }
            }
            else if (showTutorial) {
                FrameLayout fl = (FrameLayout) findViewById(R.id.fl_tutorial);
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_tutorial);
                ImageView iv = (ImageView) findViewById(R.id.iv_tutorial);
                Button btn = (Button) findViewById(R.id.btn_tutorial);
                String tutorialResName;

                String releaseVersion = BON.getVersionName();

                // The version name is cut at its last dot, so 3.2.1 becomes 3.2, which makes the
                // tutorial image and its shown flag per minor release.
                releaseVersion = releaseVersion.substring(0, releaseVersion.lastIndexOf("."));

                // For 3.2 this yields tutorial_3_2.png, which is then resolved to a drawable id by
                // name.
                tutorialResName = "tutorial_" + releaseVersion.replace(".", "_") + ".png";

                btn.setOnClickListener(new RunnableClickListener(this, intentLauncher));
                iv.setImageResource(BON.getDrawableIdByName(tutorialResName));
                fl.setBackgroundResource(R.drawable.rep_mask);
                rl.setBackgroundResource(R.drawable.tutorial_bg);
                fl.setVisibility(View.VISIBLE);

                markTutorialShown();

                // For 3.2 the key is the base pref name followed by _3_2_main, marking this
                // release's main tutorial as seen.
                prefEditor.putBoolean(BON.getResString(R.string.pref_tutorial_hasShown) + "_" + releaseVersion + "_main", true);
                prefEditor.apply();
            } else {
                // No dialog or tutorial is due, so the next screen opens right away.
                intentLauncher.run();
            }
        } else {
            finish();
        }
    }

    /**
     * Clears any pending login, sets the unlinked flag and shows the login form. With a profile, a
     * dialog explains the situation and its listener carries the profile and token forward. With a
     * null profile, as doRegister passes, the registration screen opens directly.
     */
    public void onFacebookAccountUnlinked(User profile, String fbToken) {
        clearPendingLogin();
        fbAccountUnlinked = true;
        showLogin(null);

        if (profile != null) {
            String msgText = "Your Facebook account is not yet linked to RoadCrew. Start creating a new RoadCrew profile now.";

            ReportDialogs.showDialog(this, msgText, new ShowInfoClickListener(this, profile, fbToken));
        } else {
            NavigationHelper.openFacebookRegister(this, profile, fbToken, false, -1);
        }
    }

    @Override
    protected void onLoggedIn() {
        showTutorialOrProceed(sharedStream);
    }

    @Override
    protected void showLoginError(String msg) {
        // If a stored or migrated account exists, the failure becomes a FAILED_LOGIN logout;
        // otherwise only local login state is reset. A null msg suppresses the alert.
        if (AccountHelper.getOrMigrateAccount(this) != null) {
            BON.logoutWithReason(LogoutReason.FAILED_LOGIN, null);
        } else {
            clearLoginState();
        }

        if (msg != null) {
            ReportDialogs.showAlert(this, msg);
        }
    }

    @Override
    protected void onFacebookLoginRequired(User fbUser, String fbToken) {
        clearPendingLogin();
        // Routed through the unlinked-account flow, which calls clearPendingLogin again itself.
        onFacebookAccountUnlinked(fbUser, fbToken);
    }

    @Override
    protected void onReactivateRequired(String un, String pw) {
        // The deactivated flag is set in both branches. With both credentials, the Yes/No dialog's
        // listener gets them to reactivate; otherwise login state is cleared and only an alert is
        // shown.
        BON.setDeactivated(true);

        if (un != null && pw != null) {
            ReportDialogs.showDialog(this, "Reactivate Account", "It looks like you have deactivated your RoadCrew account. Would you like to reactivate it?", "Yes", "No", new MainPairClickListener(this, un, pw), new MainMethodClickListener(this), false);
        } else {
            clearLoginState();
            ReportDialogs.showAlert(this, "It looks like you have deactivated your RoadCrew account. You must reactivate your account in order to log in.");
        }
    }

    @Override
    protected void onAccountDeactivated(String userName) {
        showLogin(userName);

        ReportDialogs.showAlert(this, BON.getResString(R.string.dialog_blocked_user));
    }

    public void doAuthenticate(View view) {
        final EditText usernameField = (EditText) findViewById(R.id.edttxt_auth_un);
        final EditText passwordField = (EditText) findViewById(R.id.edttxt_auth_pw);

        try {
            // Authentication starts only when the password has more than 3 characters, the
            // username is non-empty and an email pattern is found in it. find() accepts an address
            // anywhere in the text, while a username like "abc" is rejected with the alert.
            if ((usernameField != null) && (passwordField != null) && ((passwordField.getText().toString().length() > 3) && (usernameField.getText().length() > 0) && ((Patterns.EMAIL_ADDRESS.matcher(usernameField.getText().toString()).find())))) {
                showLoginSpinner(this);

                async.add(new BONLoginActivity$NewBONAuthenticate(this, this, usernameField.getText().toString(), passwordField.getText().toString())).execute();
            } else if ((usernameField != null) && (passwordField != null)) {
                Log.d("DEBUGGING", "it's here");
                ReportDialogs.showAlert(this, "Invalid login information. Please try again.");
            }
        } finally {
            // The finally block clears the typed password and hides the keyboard whichever branch
            // ran.
            passwordField.setText(null);

            BON.hideSoftKeyboard(usernameField.getWindowToken());
            BON.hideSoftKeyboard(passwordField.getWindowToken());
        }
    }

    public void doFBAuthenticate(View view) {
        // Ignored while the activity is finishing; otherwise shows the spinner and hands off to
        // the inherited Facebook login flow.
        if (!isFinishing()) {
            showLoginSpinner(this);
            BON.hideSoftKeyboard(null);
            startFacebookLogin();
        }
    }

    public void doRegister(View view) {
        // A null profile makes onFacebookAccountUnlinked open the registration screen directly.
        onFacebookAccountUnlinked(null, null);
    }
    public void doForgotPassword(View view) {
        // Pending async tasks, the splash and login tasks among them, are cancelled before the
        // reset dialog opens.
        async.cancelAll();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        EditText editText = new EditText(this);

        editText.setHint("Email");
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setLayoutParams(layoutParams);

        EditText phoneText = new EditText(this);

        phoneText.setHint("Phone");
        phoneText.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneText.setLayoutParams(layoutParams);
        // The phone field is added to the layout but starts hidden, so only the email field is
        // visible.
        phoneText.setVisibility(View.GONE);

        LinearLayout layout = new LinearLayout(this);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        layout.addView(phoneText);

        builder.setTitle("Password Reset");
        builder.setView(layout);

        // The Send listener gets the email field and the clicked view to check the entered
        // address.
        EmailValidateClickListener emailValidator = new EmailValidateClickListener(this, editText, view);

        ReportDialogs.showDialog(
                builder,
                "Cancel", "Send",
                new DismissClickListener(this),
                emailValidator);

        try {
            builder.create().show();
        } catch (Exception ignored) {
        }
    }
}
