/*
 * Keeps the app's AccountManager account and a copy of its credentials in shared preferences in
 * step. The add methods build a data bundle from the current BON session user id and token, then
 * store it together with an encrypted password. The sync and update methods push new session
 * values or a new password to the first account of the app's type and to the preferences.
 * getOrMigrateAccount and syncAccountData create an account from saved preferences when none
 * exists, and clearAccounts removes both the accounts and the saved credentials. Auth tokens are
 * stored as the user id and the session token joined by a fixed separator string.
 */
package mpp.bon.android.acct;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.Crypto;
import app.bon.android.util.PrefsNameHelper;

public class AccountHelper
{

    /**
     * Adds an account that signs in through Facebook.
     */
    public static void addFacebookAccount(Context context, String name, String fbId, String fbToken) {
        // The session user id and token must already be set in BON, since both are read here.
        Bundle data = new Bundle();
        data.putString(BON.getResString(R.string.auth_userId), String.valueOf(BON.getSessionUserId()));
        data.putString(BON.getResString(R.string.auth_token), BON.getAuthToken());
        data.putString(BON.getResString(R.string.auth_fbId), fbId);
        data.putString(BON.getResString(R.string.auth_fbToken), fbToken);
        // Passing a null password stores the account without one; it then relies on the Facebook
        // id and token in the data.
        AccountHelper.addAccountWithData(context, name, null, data);
    }

    public static void addAccount(Context context, String name, String password) {
        Bundle data = new Bundle();
        data.putString(BON.getResString(R.string.auth_userId), String.valueOf(BON.getSessionUserId()));
        data.putString(BON.getResString(R.string.auth_token), BON.getAuthToken());
        AccountHelper.addAccountWithData(context, name, password, data);
    }

    public static void addAccountWithData(final Context context, final String name, final String password, Bundle data) {
        // A null or empty name is ignored, and nothing is added or written.
        if (name == null || name.length() < 1) {
            return;
        }
        String scryPass;
        AccountManager am = AccountManager.get(context);
        Account account = new Account(name, BON.getResString(R.string.app_authenticator_type));
        // A null password, as with Facebook accounts, stays null instead of being encrypted.
        if (password == null) {
            scryPass = null;
        } else {
            scryPass = Crypto.encrypt(name, password);
        }
        // addAccountExplicitly returns false if the account already exists; that result is
        // ignored, and the token and preferences are written anyway.
        am.addAccountExplicitly(account, scryPass, data);
        // The token type is the authenticator type itself; for example, user id 42 and token abc
        // are stored as 42, then the separator, then abc.
        am.setAuthToken(account,
                BON.getResString(R.string.app_authenticator_type),
                data.getString(BON.getResString(R.string.auth_userId)) + "OV=I=XseparatorX=I=VO" +
                data.getString(BON.getResString(R.string.auth_token)));

        // Writes to the preferences named by getPrefsName(context), while the other methods here
        // read the file named by getDefaultPrefsName().
        SharedPreferences appPrefs = context.getSharedPreferences(PrefsNameHelper.getPrefsName(context), 0);

        Editor editor = appPrefs.edit();
        String oldName = appPrefs.getString(BON.getResString(R.string.auth_username_txt), null);
        // In this branch the saved username, password and Facebook fields are left as they are.
        if (oldName == null || oldName.equals(name)) {// no other stored user, only update id and token
            editor.putString(BON.getResString(R.string.auth_userId), data.getString(BON.getResString(R.string.auth_userId)));
            editor.putString(BON.getResString(R.string.auth_token), data.getString(BON.getResString(R.string.auth_token)));
        }
        else {
            // another user was stored, so replace all saved credentials
            editor.putString(BON.getResString(R.string.auth_username_txt), name);
            // Stores the encrypted form, or null for an account without a password.
            editor.putString(BON.getResString(R.string.auth_password_txt), scryPass);
            editor.putString(BON.getResString(R.string.auth_userId), data.getString(BON.getResString(R.string
                    .auth_userId)));
            editor.putString(BON.getResString(R.string.auth_token), data.getString(BON.getResString(R.string.auth_token)));
            editor.putString(BON.getResString(R.string.auth_fbId), data.getString(BON.getResString(R.string
                    .auth_fbId)));
            editor.putString(BON.getResString(R.string.auth_fbToken), data.getString(BON.getResString(R.string
                    .auth_fbToken)));
        }
        // commit writes synchronously before the method returns.
        editor.commit();
    }

    /**
     * Removes all accounts from the current device.
     */
    public static void clearAccounts(Context context) {
        AccountManager am = AccountManager.get(context);
        Account[] accounts =
                am.getAccountsByType(BON.getResString(R.string.app_authenticator_type));
        for (Account account : accounts) {
            // Removal runs asynchronously, and with no callback its outcome is not checked.
            am.removeAccount(account, null, null);
        }
        // remove migration-checks as well
        SharedPreferences appPrefs = context.getSharedPreferences(PrefsNameHelper
                .getDefaultPrefsName(), 0);
        Editor editor = appPrefs.edit();
        editor.remove(BON.getResString(R.string.auth_username_txt));
        editor.remove(BON.getResString(R.string.auth_password_txt));
        editor.remove(BON.getResString(R.string.auth_userId));
        editor.remove(BON.getResString(R.string.auth_token));
        // remove FB info
        editor.remove(BON.getResString(R.string.auth_fbId));
        editor.remove(BON.getResString(R.string.auth_fbToken));
        editor.commit();
    }

    /**
     * Copies the current BON session token and user id into the first account of the app's type.
     * When no account exists but a username is saved, it instead creates an account from the
     * preferences, preferring a password account over a Facebook one. If neither set of fields is
     * complete, nothing is added. When an account exists and a username is saved, only the token
     * and user id in the preferences are refreshed.
     */
    public static void syncAccountData(Context context)
    {
        AccountManager am = AccountManager.get(context);
        Account[] accounts =
                am.getAccountsByType(BON.getResString(R.string.app_authenticator_type));
        // Only the first account of the type is updated; any others are left unchanged.
        if (accounts.length > 0) {
            am.setUserData(accounts[0], BON.getResString(R.string.auth_token), BON.getAuthToken());
            am.setUserData(accounts[0], BON.getResString(R.string.auth_userId),
                    String.valueOf(BON.getSessionUserId()));
            am.setAuthToken(accounts[0],
                    BON.getResString(R.string.app_authenticator_type),
                    BON.getSessionUserId() + "OV=I=XseparatorX=I=VO" + BON.getAuthToken());
        }
        SharedPreferences appPrefs = context.getSharedPreferences(PrefsNameHelper
                .getDefaultPrefsName(), 0);
        String authName = appPrefs.getString(BON.getResString(R.string.auth_username_txt), null);
        if (authName != null) {
            if (accounts.length < 1) {
                //migrate all account data over including password and fb data
                String name = appPrefs.getString(BON.getResString(R.string.auth_username_txt), null);
                String password = appPrefs.getString(BON.getResString(R.string.auth_password_txt), null);
                String fbId = appPrefs.getString(BON.getResString(R.string.auth_fbId), null);
                String fbToken = appPrefs.getString(BON.getResString(R.string.auth_fbToken), null);
                if (name != null && password != null) // a password account needs to be migrated
                {
                    // The saved password is encrypted, so it is decrypted here; addAccount then
                    // encrypts it again before storing.
                    addAccount(context, name,
                            Crypto.decrypt(name, password));
                }
                else if (name != null && fbId != null && fbToken != null) {
                    addFacebookAccount(context, name, fbId, fbToken);
                }
            } else {//just update the data, password and fb details should already be current
                Editor editor = appPrefs.edit();
                editor.putString(BON.getResString(R.string.auth_token),
                        BON.getAuthToken());
                editor.putString(BON.getResString(R.string.auth_userId), String
                        .valueOf(BON.getSessionUserId()));
                editor.commit();
            }
        }
    }

    /**
     * Sets the new password on the first account and in the preferences. It is encrypted with the
     * account name, or with the session auth token when no account exists.
     */
    public static void updatePassword(Context context, String newPassword) {
        String cipherPw;
        AccountManager am = AccountManager.get(context);
        Account[] accounts =
                am.getAccountsByType(BON.getResString(R.string.app_authenticator_type));
        if (newPassword == null) {
            cipherPw = null;
        } else {
            cipherPw = Crypto.encrypt(accounts.length > 0 ? accounts[0].name : BON.getAuthToken(), newPassword);
        }
        if (accounts.length > 0) {
            am.setPassword(accounts[0], cipherPw);
        }
        SharedPreferences appPrefs = context.getSharedPreferences(PrefsNameHelper
                .getDefaultPrefsName(), 0);
        String authName = appPrefs.getString(BON.getResString(R.string.auth_username_txt), null);
        if (authName != null) {
            if (accounts.length < 1)
            {
                // No password passed when it's facebook auth
                String name = appPrefs.getString(BON.getResString(R.string.auth_username_txt), null);
                // cipherPw is non-null exactly when newPassword is, so a null password adds
                // nothing. addAccount receives the plain text because it encrypts the password
                // itself.
                if (name != null && cipherPw != null)
                {
                    addAccount(context, name, newPassword);
                }
            } else {//just update the password, name should already be current
                Editor editor = appPrefs.edit();
                editor.putString(BON.getResString(R.string.auth_password_txt),
                        cipherPw);
                // apply writes asynchronously, unlike the commit calls elsewhere in this class.
                editor.apply();
            }
        }
    }

    /**
     * Returns the first account of the app's type. If there is none, the credentials saved in
     * the shared preferences are moved into the AccountManager.
     */
    public static Account getOrMigrateAccount(Context context) {
        Account myAccount = null;
        AccountManager am = AccountManager.get(context);
        Account[] accounts =
                am.getAccountsByType(BON.getResString(R.string.app_authenticator_type));
        if (accounts.length > 0) {
            myAccount = accounts[0];
        } else {//migrate old credentials to accountmanager
            SharedPreferences appPrefs = context.getSharedPreferences(PrefsNameHelper
                    .getDefaultPrefsName(), 0);
            String name = appPrefs.getString(BON.getResString(R.string.auth_username_txt), null);
            if (name != null) {
                String pass = appPrefs.getString(BON.getResString(R.string.auth_password_txt), null);
                String userId = appPrefs.getString(BON.getResString(R.string.auth_userId), null);
                String token = appPrefs.getString(BON.getResString(R.string.auth_token), null);
                String fbId = appPrefs.getString(BON.getResString(R.string.auth_fbId), null);
                String fbToken = appPrefs.getString(BON.getResString(R.string.auth_fbToken), null);

                // The password and user data are set on this account before addAccountWithData
                // below adds it with the same name and type.
                myAccount = new Account(name, BON.getResString(R.string.app_authenticator_type));
                am.setPassword(myAccount, pass);
                am.setUserData(myAccount, BON.getResString(R.string.auth_userId), userId);
                am.setUserData(myAccount, BON.getResString(R.string.auth_token), token);
                if (fbId != null) {
                    am.setUserData(myAccount, BON.getResString(R.string.auth_fbId), fbId);
                }
                if (fbToken != null) {
                    am.setUserData(myAccount, BON.getResString(R.string.auth_fbToken), fbToken);
                }
                Bundle data = new Bundle();
                data.putString(BON.getResString(R.string.auth_userId), userId);
                data.putString(BON.getResString(R.string.auth_token), token);
                data.putString(BON.getResString(R.string.auth_fbId), fbId);
                data.putString(BON.getResString(R.string.auth_fbToken), fbToken);
                // The saved password is decrypted here and encrypted again inside
                // addAccountWithData, which also rewrites the auth token and the preferences.
                addAccountWithData(context, name,
                        Crypto.decrypt(name, pass),
                        data);
            }
        }
        // Null when there is neither an account nor a saved username.
        return myAccount;
    }
}
