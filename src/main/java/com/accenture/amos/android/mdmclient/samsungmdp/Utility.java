/*
 * Compares an enterprise email account's incoming and outgoing server settings against an expected
 * protocol, port and protection value for each direction. It returns true only if all six checks
 * pass.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.Account;
import android.util.Log;

public class Utility {

    private static final String TAG = Utility.class.getName();

    public static boolean areAccountsEqual(final Account account, final String inComingProtocol,
                                           final int inComingServerPort, final boolean incomingProtectionType, final String prefixPath,
                                           final String outGoingProtocol, final int outGoingServerPort, final boolean outGoingProtectionType) {

        // The &= operators evaluate every check, so a null protocol argument still throws even
        // after an earlier mismatch.
        boolean result = true;

        /**check for incoming services**/
        result &= inComingProtocol.equalsIgnoreCase(account.mHostAuthRecv.mProtocol);

        result &= inComingServerPort == account.mHostAuthRecv.mPort;

        // A set TLS flag passes this check whatever the expected value: expected false, SSL true
        // and TLS true gives false | true = true.
        result &= (incomingProtectionType == account.mHostAuthRecv.mUseSSL) | account.mHostAuthRecv.mUseTLS;

        /**check for out going services**/
        result &= outGoingProtocol.equalsIgnoreCase(account.mHostAuthSend.mProtocol);

        result &= outGoingServerPort == account.mHostAuthSend.mPort;

        result &= (outGoingProtectionType == account.mHostAuthSend.mUseSSL) | account.mHostAuthSend.mUseTLS;

        Log.d(TAG, "areAccountsEqual = " + result);

        return result;
    }
}
