package mpp.bon.android.go;

import java.util.HashMap;

import chat.android.BON;
import chat.android.LogoutReason;

/** Logs out for a password reset, passing the given values along. */
final class PasswordResetRunnable implements Runnable {

    final HashMap values;

    PasswordResetRunnable(final HashMap VALUES) {
        values = VALUES;
    }

    @Override
    public void run() {
        // Passes the constructor's map by reference, unchecked for null, with the password-reset
        // reason.
        BON.logoutWithReason(LogoutReason.PASSWORD_RESET, values);
    }

}
