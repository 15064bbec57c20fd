package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.Account;
import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * E-mail (POP3/IMAP) and Exchange accounts through the Samsung account policies. When the admin is
 * inactive or a call fails, adds and id look-ups give -1, changes give false, lists give null and
 * details give an empty account.
 */
class MdpEmailConfiguration extends DeviceManagerConfiguration {

	private static final String TAG = MdpEmailConfiguration.class.getName();

	private boolean active;

	MdpEmailConfiguration(Context context) {
		super(context);
		active = dpm.isAdminActive(mdmAdmin);
	}

	/**
	 * Throws when the admin is inactive, so that the callers fall back to their default.
	 */
	private EmailAccountPolicy email() {
		if (!active) {
			throw new IllegalStateException("Admin not enable.");
		}
		return mEDM.getEmailAccountPolicy();
	}

	private ExchangeAccountPolicy exchange() {
		if (!active) {
			throw new IllegalStateException("Admin not enable.");
		}
		return mEDM.getExchangeAccountPolicy();
	}

	long AddEmail(String emailAddress, String incomingServerAddress, String incomingServerType, int incomingServerPort,
			String incomingUserLogin, String incomingServerPassword, String outGoingServerType, String outGoingServerAddress,
			int outGoingServerPort, String outGoingUserLogin, String outGoingServerPassword) {
		try {
			return email().addNewAccount(emailAddress, incomingServerType, incomingServerAddress, incomingServerPort,
					incomingUserLogin, incomingServerPassword, outGoingServerType, outGoingServerAddress, outGoingServerPort,
					outGoingUserLogin, outGoingServerPassword);
		} catch (Exception e) {
			Log.w(TAG, "AddEmail: " + e);
			return -1;
		}
	}

	long getEmailAccountId(String emailAddress, String inComingServerAddress, String inComingProtocol) {
		try {
			return email().getAccountId(emailAddress, inComingServerAddress, inComingProtocol);
		} catch (Exception e) {
			Log.w(TAG, "getEmailAccountId: " + e);
			return -1;
		}
	}

	/**
	 * Never null: an unknown id or a failure gives an account with empty servers.
	 */
	Account getEmailAccountDetails(long accountId) {
		Account account = null;
		try {
			account = email().getAccountDetails(accountId);
		} catch (Exception e) {
			Log.w(TAG, "getEmailAccountDetails: " + e);
		}
		return account != null ? account : new Account();
	}

	List<Account> getAllEmails() {
		try {
			return Arrays.asList(email().getAllEmailAccounts());
		} catch (Exception e) {
			Log.w(TAG, "getAllEmails: " + e);
			return null;
		}
	}

	/**
	 * The incoming server prefix is null for POP3.
	 */
	boolean UpdateEmail(long accountId, String incomingServerType, int incomingServerPort, boolean incomingServerSsl,
			String incomingServerPrefix, String outGoingServerType, int outGoingServerPort, boolean outGoingServerSsl) {
		try {
			EmailAccountPolicy policy = email();
			return policy.setServer(accountId, true, incomingServerType, incomingServerPort, incomingServerSsl, incomingServerPrefix)
					& policy.setServer(accountId, false, outGoingServerType, outGoingServerPort, outGoingServerSsl, null);
		} catch (Exception e) {
			Log.w(TAG, "UpdateEmail: " + e);
			return false;
		}
	}

	/**
	 * True only when the account was there and is gone.
	 */
	boolean DeleteEmail(long accountId) {
		try {
			return email().deleteAccount(accountId);
		} catch (Exception e) {
			Log.w(TAG, "DeleteEmail: " + e);
			return false;
		}
	}

	long AddExchangeAccount(String emailAddress, String activeSyncUserName, String activeSyncDomain, String serverAddress,
			String accountPassword) {
		try {
			return exchange().addNewAccount(emailAddress, activeSyncUserName, activeSyncDomain, serverAddress, accountPassword);
		} catch (Exception e) {
			Log.w(TAG, "AddExchangeAccount: " + e);
			return -1;
		}
	}

	long AddExchangeAccount(String accountDisplayName, String emailAddress, String activeSyncUserName,
			String activeSyncDomain, int activeSyncMailDays, int activeSyncMailInterval, boolean isActiveAccount,
			String senderName, String syncProtocolVersion, String emailSignature, boolean deliveryNotificationVibrateAlways,
			boolean deliveryNotificationVibrateSilently, String incomingServerAddress, boolean incomingServerSetSSL,
			boolean incomingServerSetTLS, boolean acceptAllCertificates, String incomingServerPassword,
			String incomingServerPrefix) {
		try {
			return exchange().addNewAccount(accountDisplayName, emailAddress, activeSyncUserName, activeSyncDomain,
					activeSyncMailDays, activeSyncMailInterval, isActiveAccount, senderName, syncProtocolVersion,
					emailSignature, deliveryNotificationVibrateAlways, deliveryNotificationVibrateSilently,
					incomingServerAddress, incomingServerSetSSL, incomingServerSetTLS, acceptAllCertificates,
					incomingServerPassword, incomingServerPrefix);
		} catch (Exception e) {
			Log.w(TAG, "AddExchangeAccount: " + e);
			return -1;
		}
	}

	long getExchangeAccountId(String activeSyncDomain, String activeSyncUserName, String activeSyncHost) {
		try {
			return exchange().getAccountId(activeSyncDomain, activeSyncUserName, activeSyncHost);
		} catch (Exception e) {
			Log.w(TAG, "getExchangeAccountId: " + e);
			return -1;
		}
	}

	/**
	 * Never null, as getEmailAccountDetails.
	 */
	Account getExchangeAccountDetails(long accountId) {
		Account account = null;
		try {
			account = exchange().getAccountDetails(accountId);
		} catch (Exception e) {
			Log.w(TAG, "getExchangeAccountDetails: " + e);
		}
		return account != null ? account : new Account();
	}

	List<Account> getAllExchange() {
		try {
			return Arrays.asList(exchange().getAllEASAccounts());
		} catch (Exception e) {
			Log.w(TAG, "getAllExchange: " + e);
			return null;
		}
	}

	boolean DeleteExchangeAccount(long accountId) {
		try {
			return exchange().deleteAccount(accountId);
		} catch (Exception e) {
			Log.w(TAG, "DeleteExchangeAccount: " + e);
			return false;
		}
	}

	boolean UpdateExchangeAccount(long accountId, boolean setSSL, boolean acceptAllSSLCertificate) {
		try {
			return exchange().setSSL(accountId, setSSL, acceptAllSSLCertificate);
		} catch (Exception e) {
			Log.w(TAG, "UpdateExchangeAccount: " + e);
			return false;
		}
	}
}
