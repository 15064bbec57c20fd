// Stand-in for the Samsung enterprise SDK's ExchangeAccountPolicy: the Exchange ActiveSync accounts of the
// device. An account has one server, which it both receives from and sends to.
package android.app.enterprise;

public class ExchangeAccountPolicy extends AccountStore {

	/** Returns the new account's id, or -1 without an address or a server. */
	public long addNewAccount(String emailAddress, String user, String domain, String serverAddress, String password) {
		if (emailAddress == null || serverAddress == null) {
			return -1;
		}
		Account account = new Account();
		account.mEmailAddress = emailAddress;
		account.mHostAuthRecv = new HostAuth("eas", serverAddress, 0, user, password);
		account.mHostAuthRecv.mDomain = domain;
		account.mHostAuthSend = account.mHostAuthRecv;
		return add(account);
	}

	public long addNewAccount(String displayName, String emailAddress, String user, String domain, int syncLookback,
			int syncInterval, boolean isDefault, String senderName, String protocolVersion, String signature,
			boolean vibrate, boolean vibrateWhenSilent, String serverAddress, boolean useSSL, boolean useTLS,
			boolean acceptAllCertificates, String password, String pathPrefix) {
		long id = addNewAccount(emailAddress, user, domain, serverAddress, password);
		Account account = getAccountDetails(id);
		if (account != null) {
			account.mDisplayName = displayName;
			account.mSyncLookback = syncLookback;
			account.mSyncInterval = syncInterval;
			account.mIsDefault = isDefault;
			account.mSenderName = senderName;
			account.mProtocolVersion = protocolVersion;
			account.mSignature = signature;
			account.mVibrate = vibrate;
			account.mVibrateWhenSilent = vibrateWhenSilent;
			account.mHostAuthRecv.mUseSSL = useSSL;
			account.mHostAuthRecv.mUseTLS = useTLS;
			account.mHostAuthRecv.mAcceptAllCertificates = acceptAllCertificates;
			account.mHostAuthRecv.mPrefix = pathPrefix;
		}
		return id;
	}

	public long getAccountId(String domain, String user, String host) {
		long id = find(user, host, "eas");
		return id != -1 && domain.equals(getAccountDetails(id).mHostAuthRecv.mDomain) ? id : -1;
	}

	public Account[] getAllEASAccounts() {
		return all();
	}

	/** Changes the SSL settings of the account's server; false when there is no such account. */
	public boolean setSSL(long id, boolean useSSL, boolean acceptAllCertificates) {
		Account account = getAccountDetails(id);
		if (account == null) {
			return false;
		}
		account.mHostAuthRecv.mUseSSL = useSSL;
		account.mHostAuthRecv.mAcceptAllCertificates = acceptAllCertificates;
		return true;
	}
}
