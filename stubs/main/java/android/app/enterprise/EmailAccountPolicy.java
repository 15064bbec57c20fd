// Stand-in for the Samsung enterprise SDK's EmailAccountPolicy: the POP3 and IMAP accounts of the device.
package android.app.enterprise;

public class EmailAccountPolicy extends AccountStore {

	/** Returns the new account's id, or -1 without an address or with an incoming protocol other than pop3/imap. */
	public long addNewAccount(String emailAddress, String inProtocol, String inServerAddress, int inPort, String inLogin,
			String inPassword, String outProtocol, String outServerAddress, int outPort, String outLogin, String outPassword) {
		if (emailAddress == null || !("pop3".equalsIgnoreCase(inProtocol) || "imap".equalsIgnoreCase(inProtocol))) {
			return -1;
		}
		Account account = new Account();
		account.mEmailAddress = emailAddress;
		account.mHostAuthRecv = new HostAuth(inProtocol, inServerAddress, inPort, inLogin, inPassword);
		account.mHostAuthSend = new HostAuth(outProtocol, outServerAddress, outPort, outLogin, outPassword);
		return add(account);
	}

	public long getAccountId(String emailAddress, String serverAddress, String protocol) {
		return find(emailAddress, serverAddress, protocol);
	}

	public Account[] getAllEmailAccounts() {
		return all();
	}

	/** Changes the incoming (incoming true) or outgoing server of the account; false when there is none. */
	public boolean setServer(long id, boolean incoming, String protocol, int port, boolean useSSL, String pathPrefix) {
		Account account = getAccountDetails(id);
		if (account == null) {
			return false;
		}
		HostAuth server = incoming ? account.mHostAuthRecv : account.mHostAuthSend;
		server.mProtocol = protocol;
		server.mPort = port;
		server.mUseSSL = useSSL;
		server.mPrefix = pathPrefix;
		return true;
	}
}
