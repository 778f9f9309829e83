/*
 * Account authenticator the system calls for this app's account type. Adding an account, or asking
 * for a token that is not stored, is answered with an intent from NavigationHelper that opens the
 * sign-in screen. Stored tokens are returned directly from AccountManager. Removal through system
 * settings clears all accounts and saved credentials via AccountHelper once the base class allows
 * it. Property editing, credential confirmation, credential updates and feature queries all return
 * null.
 */
package mpp.bon.android.acct;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.NavigationHelper;

public class BonAuthenticator extends AbstractAccountAuthenticator
{

    /**
     * Used for AccountManager lookups and for building intents in the callbacks.
     */
    private Context context;

    public BonAuthenticator(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Called when the user is attempting to remove the account through the Android
     * settings. If removal is allowed, clear the stored accounts and the saved credentials.
     */
    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account)
            throws NetworkErrorException
    {
        // The base implementation decides whether removal is allowed, and its bundle is returned
        // unchanged.
        Bundle result = super.getAccountRemovalAllowed(response, account);
        // A bundle that carries an intent defers the decision to a screen, so nothing is cleared
        // in that case.
        if (result != null &&
                result.containsKey(AccountManager.KEY_BOOLEAN_RESULT) &&
                !result.containsKey(AccountManager.KEY_INTENT)) {
            final boolean removalAllowed = result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
            if (removalAllowed) {
                // clearAccounts removes every account of the app's type, not only the one passed
                // in, along with the preference copies.
                AccountHelper.clearAccounts(context);
            }
        }
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
    {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options)
    {
        final Bundle result = new Bundle();
        // The response is passed along so the sign-in screen can report its result back to the
        // caller.
        Intent bundleIntent = NavigationHelper.createAccountIntent(context, accountType,
                authTokenType, response);
        result.putParcelable(AccountManager.KEY_INTENT, bundleIntent);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
    {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options)
    {
        final AccountManager am = AccountManager.get(context);
        // peekAuthToken reads only the cached token and never prompts; an empty string is treated
        // the same as a missing token.
        String authToken = am.peekAuthToken(account, authTokenType);
        if (authToken == null || authToken.length() < 1)
        {
            am.getPassword(account);
        }
        // If we get an authToken we return it
        if (authToken != null && authToken.length() > 0)
        {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            // The token is the user id and session token joined by the separator, as stored by
            // AccountHelper and LoginTask.
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        // No token stored, so re-prompt the user for their credentials.
        else
        {
            final Bundle result = new Bundle();
            // Same sign-in intent as in addAccount, built with this account's type.
            Intent bundleIntent = NavigationHelper.createAccountIntent(context, account.type, authTokenType, response);
            result.putParcelable(AccountManager.KEY_INTENT, bundleIntent);
            return result;
        }
    }

    @Override
    public String getAuthTokenLabel(String authTokenType)
    {
        // The label is the app name only for the app's authenticator type, and null for any other
        // type. A null authTokenType throws NullPointerException here.
        if (authTokenType.equals(BON.getResString(R.string.app_authenticator_type)))
            return BON.getResString(R.string.app_name);
        else
            return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options)
    {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
    {
        return null;
    }
}
