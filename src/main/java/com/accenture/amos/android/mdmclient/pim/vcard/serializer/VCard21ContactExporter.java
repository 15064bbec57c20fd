/*
 * Writes one contact as a vCard 2.1 to the stream, fetching its name, phones, organisations and
 * emails through the DAO. export emits BEGIN and VERSION first and END last, with the data
 * properties in between; calling it again for another id appends a further vCard through the same
 * writer. Text properties carry CHARSET=utf-8, which the parser side reads back to decode their
 * values.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.serializer;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.accenture.amos.android.mdmclient.persistence.dao.ContactDAO;
import com.accenture.amos.android.mdmclient.pim.common.VWriter;
import com.accenture.amos.android.mdmclient.pim.vcard.parser.IVCardProperties;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class VCard21ContactExporter {
	
	private VWriter writer;
	
	private ContactDAO contactDao;
	
	public VCard21ContactExporter(OutputStream ostream, ContactDAO dao) {
		this.writer		= new VWriter(ostream);
		this.contactDao = dao;
	}

	public void export(String idContact) throws IOException {
		
		this.exportBegin(this.writer);
		
		this.exportVersion(this.writer);
		
		this.exportName(idContact, this.writer);
		
		this.exportPhones(idContact, this.writer);
		
		this.exportOrg(idContact, this.writer);
		
		this.exportEmail(idContact, this.writer);
		
		this.exportEnd(this.writer);
	}

	private void exportBegin(VWriter writer) throws IOException {
		writer.writeProperty(IVCardProperties.BEGIN, "VCARD");
	}

	private void exportVersion(VWriter writer) throws IOException {
		writer.writeProperty(IVCardProperties.VERSION, "2.1");
	}

	private void exportEnd(VWriter writer) throws IOException {
		writer.writeProperty(IVCardProperties.END, "VCARD");
	}

	private void exportName(String idContact, VWriter writer) throws IOException {
		List<String> list = this.contactDao.getDataNameByContactId(idContact);
		// The DAO list order becomes the N field order; an empty list gives an empty value array.
		String[] values = new String[list.size()];
		
		for (int i=0; i<list.size(); i++) {
			values[i] = list.get(i);
		}

		String[] params = new String[] {"CHARSET=utf-8"};
		writer.writeProperty(IVCardProperties.NAME, params, values);
	}
	
	private void exportPhones(String idContact, VWriter writer) throws IOException {
		// Keyed by number, so each number is written once with a single type.
		Map<String, Integer> phoneNumber2phoneType = this.contactDao.getDataPhoneByContactId(idContact);
		for (Map.Entry<String, Integer> entry: phoneNumber2phoneType.entrySet()) {
			String param;
			// map the stored phone type to the vCard TEL type
			switch (entry.getValue()) {
			case Phone.TYPE_HOME:
				param = "HOME";
				break;
			case Phone.TYPE_MOBILE:
				param = "CELL";
				break;
			case Phone.TYPE_WORK:
				param = "WORK";
				break;
			case Phone.TYPE_FAX_HOME:
				param = "FAX";
				break;
			case Phone.TYPE_PAGER:
				param = "PAGER";
				break;
			// Every other type, a work fax for instance, falls back to VOICE; only a home fax maps
			// to FAX.
			default:
				param = "VOICE";
				break;
			}
			writer.writeProperty(IVCardProperties.TEL, new String[] {param}, new String[] { entry.getKey() });
		}
	}

	private void exportOrg(String idContact, VWriter writer) throws IOException {
		List<String> organizations = this.contactDao.getDataOrgByContactId(idContact);
		if (!organizations.isEmpty()) {
			for (String organization: organizations) {
				// Each organisation goes out as two values: the name and an empty unit.
				String orgUnit ="";
				writer.writeProperty(IVCardProperties.ORG, new String[]{"CHARSET=utf-8"}, new String[]{ organization, orgUnit });
			}
		}
	}
	
	private void exportEmail(String idContact, VWriter writer) throws IOException {
		List<String> emails = this.contactDao.getDataEMailByContactId(idContact);
		if (!emails.isEmpty()) {
			// One EMAIL property per address, in the DAO's list order.
			for (String email: emails) {
				writer.writeProperty(IVCardProperties.EMAIL, new String[]{"CHARSET=utf-8"}, new String[]{ email });
			}
		}	}
}
