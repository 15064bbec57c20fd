/*
 * Wraps the Samsung e-mail and Exchange account policies in one pattern. Each method checks the
 * active flag taken at construction and calls one policy method inside a try block; on an
 * exception it logs a warning and falls back to its default result. mEDM, dpm and mdmAdmin are
 * inherited from DeviceManagerConfiguration. The ids returned by the add and look-up methods are
 * the keys that the details, update and delete methods take.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.Account;
import android.app.enterprise.EmailAccountPolicy;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * E-mail (POP3/IMAP) and Exchange accounts through the Samsung account policies. When the admin is
 * inactive or a call fails, adds and id look-ups give -1, changes give false, lists and details give
 * null.
 */
class MdpEmailConfiguration extends DeviceManagerConfiguration {

    private static final String TAG = MdpEmailConfiguration.class.getName();

    /**
     * Read once in the constructor. If the admin is enabled or disabled later, this instance keeps
     * the old answer, so a new instance has to be built to see the change.
     */
    private boolean active;

    MdpEmailConfiguration(Context context) {
        super(context);
        // Runs after super(context), so the inherited dpm and mdmAdmin are available here.
        active = dpm.isAdminActive(mdmAdmin);
    }

    /**
     * Argument order: this method takes the incoming server address before its type, but passes
     * the type before the address to addNewAccount. Callers must follow this method's order, not
     * the policy's.
     */
    long AddEmail(String emailAddress, String incomingServerAddress, String incomingServerType, int incomingServerPort,
            String incomingUserLogin, String incomingServerPassword, String outGoingServerType, String outGoingServerAddress,
            int outGoingServerPort, String outGoingUserLogin, String outGoingServerPassword) {
        long accountId = -1;
        if (active) {
            try {
                accountId = mEDM.getEmailAccountPolicy().addNewAccount(emailAddress, incomingServerType,
                        incomingServerAddress, incomingServerPort, incomingUserLogin, incomingServerPassword,
                        outGoingServerType, outGoingServerAddress, outGoingServerPort, outGoingUserLogin,
                        outGoingServerPassword);
            } catch (Exception e) {
                // The exception is swallowed after logging, so the caller sees only -1 and must
                // check for it.
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            // The inactive case is logged at debug level, while failures are logged as warnings.
            Log.d(TAG, "Admin not enable.");
        }
        return accountId;
    }

    /**
     * Passes the address, incoming server and protocol to the policy in the order they arrive. The
     * id found is what getEmailAccountDetails, UpdateEmail and DeleteEmail expect.
     */
    long getEmailAccountId(String emailAddress, String inComingServerAddress, String inComingProtocol) {
        long accountId = -1;
        if (active) {
            try {
                accountId = mEDM.getEmailAccountPolicy().getAccountId(emailAddress, inComingServerAddress, inComingProtocol);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return accountId;
    }

    Account getEmailAccountDetails(long accountId) {
        Account account = null;
        if (active) {
            try {
                // Reads one account by the id that AddEmail or getEmailAccountId returned.
                account = mEDM.getEmailAccountPolicy().getAccountDetails(accountId);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return account;
    }

    List<Account> getAllEmails() {
        List<Account> accounts = null;
        if (active) {
            try {
                // Arrays.asList gives a fixed-size list backed by the returned array, so adding or
                // removing through it throws. A null array makes asList throw, which lands in the
                // catch and yields null.
                accounts = Arrays.asList(mEDM.getEmailAccountPolicy().getAllEmailAccounts());
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return accounts;
    }

    /**
     * The incoming server prefix is null for POP3.
     */
    boolean UpdateEmail(long accountId, String incomingServerType, int incomingServerPort, boolean incomingServerSsl,
            String incomingServerPrefix, String outGoingServerType, int outGoingServerPort, boolean outGoingServerSsl) {
        boolean result = false;
        if (active) {
            try {
                EmailAccountPolicy policy = mEDM.getEmailAccountPolicy();
                // The single & makes both setServer calls run even when the first returns false.
                // The result is true only when both are: incoming true and outgoing false gives
                // false, with the incoming change already applied. The second argument, true then
                // false, selects the incoming and then the outgoing server, and the outgoing side
                // always gets a null prefix.
                result = policy.setServer(accountId, true, incomingServerType, incomingServerPort, incomingServerSsl, incomingServerPrefix)
                        & policy.setServer(accountId, false, outGoingServerType, outGoingServerPort, outGoingServerSsl, null);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * True only when the account was there and is gone.
     */
    boolean DeleteEmail(long accountId) {
        boolean result = false;
        if (active) {
            try {
                result = mEDM.getEmailAccountPolicy().deleteAccount(accountId);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * Short form that takes only the address, user name, domain, server and password. The long
     * overload below also sets display, sync, notification and SSL values.
     */
    long AddExchangeAccount(String emailAddress, String activeSyncUserName, String activeSyncDomain, String serverAddress,
            String accountPassword) {
        long accountId = -1;
        if (active) {
            try {
                accountId = mEDM.getExchangeAccountPolicy().addNewAccount(emailAddress, activeSyncUserName,
                        activeSyncDomain, serverAddress, accountPassword);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return accountId;
    }

    long AddExchangeAccount(String accountDisplayName, String emailAddress, String activeSyncUserName,
            String activeSyncDomain, int activeSyncMailDays, int activeSyncMailInterval, boolean isActiveAccount,
            String senderName, String syncProtocolVersion, String emailSignature, boolean deliveryNotificationVibrateAlways,
            boolean deliveryNotificationVibrateSilently, String incomingServerAddress, boolean incomingServerSetSSL,
            boolean incomingServerSetTLS, boolean acceptAllCertificates, String incomingServerPassword,
            String incomingServerPrefix) {
        long accountId = -1;
        if (active) {
            try {
                // Every argument passes through in the order received, so the caller's order must
                // match the policy's.
                accountId = mEDM.getExchangeAccountPolicy().addNewAccount(accountDisplayName, emailAddress,
                        activeSyncUserName, activeSyncDomain, activeSyncMailDays, activeSyncMailInterval, isActiveAccount,
                        senderName, syncProtocolVersion, emailSignature, deliveryNotificationVibrateAlways,
                        deliveryNotificationVibrateSilently, incomingServerAddress, incomingServerSetSSL,
                        incomingServerSetTLS, acceptAllCertificates, incomingServerPassword, incomingServerPrefix);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return accountId;
    }

    long getExchangeAccountId(String activeSyncDomain, String activeSyncUserName, String activeSyncHost) {
        long accountId = -1;
        if (active) {
            try {
                // Argument order is domain, then user name, then host, unlike the order of the add
                // methods.
                accountId = mEDM.getExchangeAccountPolicy().getAccountId(activeSyncDomain, activeSyncUserName, activeSyncHost);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return accountId;
    }

    Account getExchangeAccountDetails(long accountId) {
        Account account = null;
        if (active) {
            try {
                // Reads one Exchange account by the id that an add method or getExchangeAccountId
                // returned.
                account = mEDM.getExchangeAccountPolicy().getAccountDetails(accountId);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return account;
    }

    List<Account> getAllExchange() {
        List<Account> accounts = null;
        if (active) {
            try {
                // Wrapped the same way as getAllEmails: a fixed-size list, or null when the array
                // is null.
                accounts = Arrays.asList(mEDM.getExchangeAccountPolicy().getAllEASAccounts());
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return accounts;
    }

    boolean DeleteExchangeAccount(long accountId) {
        boolean result = false;
        if (active) {
            try {
                result = mEDM.getExchangeAccountPolicy().deleteAccount(accountId);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    boolean UpdateExchangeAccount(long accountId, boolean setSSL, boolean acceptAllSSLCertificate) {
        boolean result = false;
        if (active) {
            try {
                // Only the two SSL values reach the policy; no other account field is passed.
                result = mEDM.getExchangeAccountPolicy().setSSL(accountId, setSSL, acceptAllSSLCertificate);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }
}
