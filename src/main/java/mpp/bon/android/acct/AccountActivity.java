/*
 * Android sign-in screen for the app's account authenticator. In onCreate it looks for an existing
 * account, which may first migrate saved credentials into AccountManager. If an account is found,
 * it shows a dialog whose OK button finishes the activity. Otherwise it reads the username and
 * token type from the intent extras and fills in the form. doAuthenticate reads the form and
 * starts a LoginTask. That task later uses the package-private accountManager, isNewAccount and
 * authTokenType fields, and calls setupViews again if the login fails.
 */
package mpp.bon.android.acct;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;

/**
 * Login screen that authenticates the user and stores the account in the AccountManager.
 */
public class AccountActivity extends AccountAuthenticatorActivity
{
    /**
     * Shared with LoginTask, which stores the account through it after a successful login.
     */
    AccountManager accountManager;
    private String username;
    private String password;
    /**
     * Read by LoginTask: true adds a new account, while false only updates the password of an
     * existing one.
     */
    boolean isNewAccount;
    private boolean confirmCredentials;
    /**
     * Token type taken from the starting intent; LoginTask returns the auth token in its result
     * only when this equals the app's authenticator type.
     */
    String authTokenType;
    private EditText usernameField;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        accountManager = AccountManager.get(this);

        // getOrMigrateAccount can itself create an account from saved preferences, so this check
        // may add an account before deciding which branch to take.
        if (AccountHelper.getOrMigrateAccount(this) != null) {
            CloseDialogListener closeDialogListener = new CloseDialogListener(this);
            ReportDialogs.showMessageDialog(this,
                    "A RideCircle account already exists on this device. You can only have one active RideCircle account at a time.",
                    BON.getResString(R.string.dialog_OK),
                    closeDialogListener,
                    false);
        }
        else {
            // Get...Extra() returns null when not found, so string ops should work unless something is broken
            Intent intent = getIntent();
            username = intent.getStringExtra(BON.getResString(R.string.bundle_username));
            authTokenType = intent.getStringExtra(BON.getResString(R.string.bundle_authTokenType));
            isNewAccount = usernameField == null; // the views are not set up yet here
            confirmCredentials = intent.getBooleanExtra(BON.getResString(R.string.bundle_confirmCredentials), false);
            // Must run after username is read, because setupViews copies it into the field.
            setupViews();
        }
    }

    public void setupViews() {
        usernameField = (EditText) findViewById(R.id.edttxt_auth_un);
        // A null username from a missing extra leaves the field empty.
        usernameField.setText(username);
        // hide the Facebook, register and forgot-password buttons
        ((Button) findViewById(R.id.btn_auth_fb_manual)).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.btn_auth_register)).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.btn_auth_forgot)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_auth_copyright)).setText(BON.getResString(R.string.app_name)+" © "+ Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }


    /**
     * Process callback for the authentication form.
     */
    public void doAuthenticate(View v)
    {
        // Only a new account takes its name from the field; otherwise the name from the intent is
        // kept and edits to the field are ignored.
        if (isNewAccount && usernameField != null && usernameField.getText() != null)
        {
            username = usernameField.getText().toString();
        }
        EditText pwText = (EditText) findViewById(R.id.edttxt_auth_pw);
        // Returns without doing anything when the form views are absent, for example after the
        // existing-account dialog was shown and setupViews never ran.
        if (usernameField == null || pwText == null)
        {
            return;
        }
        password = pwText.getText().toString();
        // The account type is read from the intent on every call and is null if the extra is
        // missing.
        new LoginTask(this, this, username, password,
                getIntent().getStringExtra(BON.getResString(R.string.bundle_accountType))).execute();
        // The password field is cleared right after the task starts, because the task already
        // holds its own copy.
        pwText.setText(null);
        BON.hideSoftKeyboard(usernameField.getWindowToken());
        BON.hideSoftKeyboard(pwText.getWindowToken());
    }
}
