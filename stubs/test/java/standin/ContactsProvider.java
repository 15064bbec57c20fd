/*
 * Unlike the real contacts provider, matching raw contacts are never merged: each one's contact_id
 * always equals its own _id.
 */
package standin;

/**
 * Stands in for the phone's contacts provider (authority com.android.contacts): raw contacts,
 * each aggregated into a contact of its own, and their data rows (name, phone, e-mail,
 * organisation). Deleting a raw contact deletes its data.
 */
public class ContactsProvider extends TableProvider {

	public static final String AUTHORITY = "com.android.contacts";

	@Override
	protected String[] schema() {
		return new String[] {
				"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
						+ " deleted INTEGER NOT NULL DEFAULT 0, account_type TEXT, account_name TEXT)",
				"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
						+ " contact_id INTEGER, mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT,"
						+ " data4 TEXT, data5 TEXT, data6 TEXT, data15 BLOB)",
				"CREATE TRIGGER raw_contact_aggregated AFTER INSERT ON raw_contacts BEGIN"
						+ " UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END",
				"CREATE TRIGGER data_contact AFTER INSERT ON data BEGIN UPDATE data SET contact_id ="
						+ " (SELECT contact_id FROM raw_contacts WHERE _id = new.raw_contact_id) WHERE _id = new._id; END",
				"CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN"
						+ " DELETE FROM data WHERE raw_contact_id = old._id; END" };
	}
}
