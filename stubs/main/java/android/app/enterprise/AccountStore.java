// Part of the stand-in for the Samsung enterprise SDK: the accounts of one kind on the device, by id,
// kept until deleted.
package android.app.enterprise;

import java.util.LinkedHashMap;
import java.util.Map;

class AccountStore {
	private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	private long lastId;

	long add(Account account) {
		account.mId = ++lastId;
		accounts.put(account.mId, account);
		return account.mId;
	}

	/** Id of the account of that address or login on that server and protocol, -1 when there is none. */
	long find(String name, String address, String protocol) {
		for (Account account : accounts.values()) {
			HostAuth in = account.mHostAuthRecv;
			if ((name.equals(account.mEmailAddress) || name.equals(in.mLogin)) && address.equals(in.mAddress) && protocol.equalsIgnoreCase(in.mProtocol)) {
				return account.mId;
			}
		}
		return -1;
	}

	Account[] all() {
		return accounts.values().toArray(new Account[accounts.size()]);
	}

	public Account getAccountDetails(long id) {
		return accounts.get(id);
	}

	public boolean deleteAccount(long id) {
		return accounts.remove(id) != null;
	}
}
