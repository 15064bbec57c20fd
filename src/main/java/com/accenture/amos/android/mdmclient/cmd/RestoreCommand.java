/*
 * Restores contacts and calendar events from backup files named in the command parameters. execute
 * first builds a failure feedback, then runs the contact pipeline and then the event pipeline.
 * Each pipeline downloads its file, decrypts it, gunzips it, optionally wipes existing entries and
 * imports the result. The six temporary file names live in fields so that the finally block in
 * execute can delete what each pipeline created. Both pipelines advance one shared progress
 * counter, and the feedback is sent on success or failure whenever parameters are present.
 */
package com.accenture.amos.android.mdmclient.cmd;

import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.Logger;
import com.accenture.amos.android.mdmclient.persistence.bean.Feedback;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.pim.AgendaManager;
import com.accenture.amos.android.mdmclient.pim.ContactManager;
import com.accenture.amos.android.mdmclient.pim.common.PimConstant;
import com.accenture.amos.android.mdmclient.util.CryptoUtil;
import com.accenture.amos.android.mdmclient.util.StringUtil;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.util.ZipUtil;
import com.accenture.amos.android.mdmclient.web.filetransfer.FileManager;
import com.accenture.amos.android.mdmclient.web.filetransfer.download.HttpDownloadClient;

import java.io.InputStream;

public class RestoreCommand extends Command {

	public static final String TAG = RestoreCommand.class.getName();
	
	private Context context;
	
	private TelephonyManager tm;
	
	private FileManager fileManager;
	
	private ClientSettingDAO settingDao;
	
	private Logger logger;
	
	/**
	 * Each temporary name is set just before its stage runs, so a stage that never ran leaves its
	 * field at the initial value when execute cleans up.
	 */
	private String contactFilenameEncrypt = "";
	private String contactFilenameDecrypt = "";
	private String contactFilenameUnzip = "";
	
	//Agenda
	private String eventFilenameEncrypt = "";
	private String eventFilenameDecrypt = "";
	private String eventFilenameUnzip = "";
	
	/**
	 * Only the two-argument constructor sets the dialog and a starting progress of 20; the
	 * one-argument constructor leaves the dialog null and the progress at 0.
	 */
	private ProgressDialog progressDialog;
	private int actualProgress;
	/**
	 * Step factor chosen in execute: with both files each of the eight progress steps adds 10, and
	 * with one file each of the four steps adds 20, so either way the increments total 80.
	 */
	private int multiplierProgress;
	
	public RestoreCommand(Context context) {
		this.context = context;
		logger = new Logger(context);
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		settingDao = new ClientSettingDAO(context);		
		fileManager = FileManager.getInstance(context); 
	}

	public RestoreCommand(Context context, ProgressDialog progressDialog) {
		this.context = context;
		logger = new Logger(context);
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		settingDao = new ClientSettingDAO(context);
		fileManager = FileManager.getInstance(context); 
		this.progressDialog = progressDialog;
		this.actualProgress = 20;		
		this.multiplierProgress = 0;
	}
	
	@Override
	public void execute() throws Exception {
		
		logger.info(R.string.restore_started_info);
		
		// The feedback starts as a failure with code 400, so any exception after this point is
		// reported as 400 unless a pipeline has already changed the code, as the roaming check
		// does with 403.
		int returnCode = 400;
		int countContact = 0;
		int countEvent = 0;

		Feedback feedback = new Feedback();
		feedback.setCommandType("RESTORE");
		feedback.setCommandId(getIdCommand());
		feedback.setReturnCode(returnCode);
		// For each file id present, the first two slots hold "0" and the next two hold "1", with
		// null for an absent id and an empty last slot; success overwrites these with counts, "0"
		// flags and a timestamp.
		feedback.setParams(buildParamFeedback(
				getParams() !=null && getParams().get("contacts_file_id") != null ? "0" : null,
				getParams() !=null && getParams().get("events_file_id") != null ? "0" : null,
				getParams() !=null && getParams().get("contacts_file_id") != null ? "1" : null,
				getParams() !=null && getParams().get("events_file_id") != null ? "1" : null,
				""));
		
		UserDAO dao = new UserDAO(context);
		User user = dao.getUser();
		
		// One download client, built from the device id and the stored user's client uid, is
		// shared by both pipelines.
		HttpDownloadClient httpDownloadClient = new HttpDownloadClient(context, 
				"servlet/FileDownload", 
				tm.getDeviceId(),
				user.getClientUid());

		if(getParams() != null && getParams().size() != 0){
			try {
				
				if(getParams().get("contacts_file_id") != null && getParams().get("events_file_id") != null) {					
					multiplierProgress = 1;
				} else {
					multiplierProgress = 2;
				}
				
				// Contacts always restore before events, so a contact failure prevents the event
				// restore from starting.
				if(getParams().get("contacts_file_id") != null) {
					countContact = doContactsRestore(httpDownloadClient, feedback);
				}
				
				if(getParams().get("events_file_id") != null) {					
					countEvent = doEventsRestore(httpDownloadClient, feedback);
				}			
				
				// Reached only when every requested pipeline has returned; if the map has entries
				// but neither file id, nothing is restored and the feedback still reports 200 with
				// null counts.
				returnCode = 200;
				
				feedback.setReturnCode(returnCode);
				feedback.setParams(buildParamFeedback(
						getParams().get("contacts_file_id") != null ? String.valueOf(countContact) : null,
						getParams().get("events_file_id") != null ? String.valueOf(countEvent) : null,
						getParams().get("contacts_file_id") != null ? "0" : null,
						getParams().get("events_file_id") != null ? "0" : null,
						StringUtil.getCurrentTime("yyyy-MM-dd_hh:mm:ss.SSS", 0)));
				
				logger.info(R.string.restore_ended_info, countContact, countEvent);
				
			} catch(Exception e) {
				
				Log.e(TAG, "Exception in RestoreCommand.execute(Context context) method", e);
				logger.error(R.string.restore_failed_error, e.getMessage());
				
				e.printStackTrace();
				// Rethrown after logging so the caller sees the failure, while the finally block
				// still sends the feedback with whatever code was set before the throw.
				throw e;
			}
			finally {
				
				// Feedback is sent before the temporary files are deleted, and the delete results
				// are only logged, so a failed deletion never changes the reported outcome.
				sendFeedback(context, feedback);
				
				boolean ret1 = fileManager.deleteFile(contactFilenameEncrypt);
				boolean ret2 = fileManager.deleteFile(contactFilenameDecrypt);
				boolean ret3 = fileManager.deleteFile(contactFilenameUnzip);
				
				boolean ret4 = fileManager.deleteFile(eventFilenameEncrypt);
				boolean ret5 = fileManager.deleteFile(eventFilenameDecrypt);
				boolean ret6 = fileManager.deleteFile(eventFilenameUnzip);
								
				Log.d(TAG, "return delete tmp files: ["+
								ret1 +", "+
								ret2 +", "+
								ret3 +", "+
								ret4 +", "+
								ret5 +", "+
								ret6 +"]");
			}
		} else {
			// With no parameters the method throws before any feedback is sent or any file is
			// created.
			String message = "Error during restore command parsing: there aren't parameters.";
			Log.e(TAG, message);
			logger.error(R.string.restore_failed_error, message);
			throw new Exception(message);
		}
	}

	/**
	 * Method to download, decrypt and import to android a contact file.
	 *  
	 * @param httpDownloadClient
	 * @param feedback
	 * @return Number of Contact
	 * @throws Exception
	 */
	private int doContactsRestore(HttpDownloadClient httpDownloadClient, Feedback feedback) throws Exception {
		
		ContactManager contactManager = ContactManager.getInstance(context);
		String mode = getParams().get("restore_mode");  			
		
		Log.d(TAG, "Contact Restore (mode: "+mode+")");
		
		// Roaming without the user's permission marks the feedback 403 before throwing, which
		// execute then reports from its finally block; no file is downloaded in that case.
		if ((tm.isNetworkRoaming()) && (!settingDao.userHasAllowedRoaming())) {					
			feedback.setReturnCode(403);
			throw new Exception("Roaming not allowed");
		}
		
		// 1. download .zip file
		try {	
			// Each stage gets its own timestamp-based name with a distinct suffix, so the
			// download, decrypt and unzip outputs never overwrite one another; each stage reads
			// the file the previous one wrote.
			contactFilenameEncrypt = StringUtil.getCurrentTime("yyyyMMddhhmmss", 0) + "_restoreVCardEncrypt";
			httpDownloadClient.downloadFile(getParams().get("contacts_file_id"), contactFilenameEncrypt);				
			logger.info(R.string.download_ended_info, contactFilenameEncrypt);
			
			//PROGRESSBAR
			actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress*10);				
		} catch(Exception e) {
			// Logged as a download failure and rethrown unchanged, leaving the feedback code at
			// 400.
			Log.e(TAG, "IOException in RestoreCommand.execute(Context context) method", e);
			logger.error(R.string.download_failed_error, e.getMessage());	
			throw e;
		}
 
        // 2. decrypt .zip file
        contactFilenameDecrypt = StringUtil.getCurrentTime("yyyyMMddhhmmss", 0) + "_restoreVCardDecrypt";
		// Events are decrypted with a key derived from the same input, so both backup files must
		// be encrypted with the same key.
		byte[] key = CryptoUtil.buildEncryptionKey("ENCRYPTION_KEY_PLACEHOLDER");
		CryptoUtil.decryptFile(this.fileManager, this.contactFilenameEncrypt, this.contactFilenameDecrypt, key);	
		//PROGRESSBAR
		actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress*10);	
        
		// 3. unzip .zip file
        contactFilenameUnzip = StringUtil.getCurrentTime("yyyyMMddhhmmss", 0) + "_restoreVCardUnzip";
		ZipUtil.gunzipFile(this.fileManager, this.contactFilenameDecrypt, this.contactFilenameUnzip);
		//PROGRESSBAR
		actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress*10);	
		
		// REPLACE deletes every contact only once the file to import is there.
		if(mode.equals("REPLACE")){
			contactManager.deleteAllContacts(PimConstant.PHYSICAL_DELETE_MODE);
		}
		
		// 4. import .vcf contacts file
		InputStream istream = this.fileManager.openFileInput(this.contactFilenameUnzip);
        // The import count becomes the contact count in the success feedback.
        int count = contactManager.importContacts(istream);
        
        //PROGRESSBAR
        actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress*10);	
		
		return count;
	}
		
	/**
	 * Mirrors doContactsRestore step for step, using the event file id, calendar file names and
	 * the agenda manager, and advancing the same shared progress counter; returns the number of
	 * imported events.
	 */
	private int doEventsRestore(HttpDownloadClient httpDownloadClient, Feedback feedback) throws Exception {
		
		AgendaManager agendaManager = AgendaManager.getInstance(context);
		String mode = getParams().get("restore_mode");
		
		Log.d(TAG, "Event Restore (mode: "+mode+")");
		
		if ((tm.isNetworkRoaming()) && (!settingDao.userHasAllowedRoaming())) {					
			feedback.setReturnCode(403);
			throw new Exception("Roaming not allowed");
		}
		
		// 1. download .zip file
		try {
			
			eventFilenameEncrypt = StringUtil.getCurrentTime("yyyyMMddhhmmss", 0) + "_restoreVCalEncrypt";
			httpDownloadClient.downloadFile(getParams().get("events_file_id"), eventFilenameEncrypt);				
			logger.info(R.string.download_ended_info, eventFilenameEncrypt);
			
			//PROGRESSBAR
			actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress*10);				
		} catch(Exception e) {
			Log.e(TAG, "IOException in RestoreCommand.execute(Context context) method", e);
			logger.error(R.string.download_failed_error, e.getMessage());	
			throw e;
		}
		
		// 2. decrypt .zip file
        eventFilenameDecrypt = StringUtil.getCurrentTime("yyyyMMddhhmmss", 0) + "_restoreVCalDecrypt";
		byte[] key = CryptoUtil.buildEncryptionKey("ENCRYPTION_KEY_PLACEHOLDER");
		CryptoUtil.decryptFile(this.fileManager, this.eventFilenameEncrypt, this.eventFilenameDecrypt, key);				
		//PROGRESSBAR
		actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress*10);	
		
		// 3. unzip .zip file
		eventFilenameUnzip = StringUtil.getCurrentTime("yyyyMMddhhmmss", 0) + "_restoreVCalUnzip";
		ZipUtil.gunzipFile(this.fileManager, this.eventFilenameDecrypt, this.eventFilenameUnzip);				
		//PROGRESSBAR
		actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress*10);	
		
		// REPLACE deletes every event only once the file to import is there.
		if(mode.equals("REPLACE")){
			agendaManager.deleteAllEvents(PimConstant.PHYSICAL_DELETE_MODE);
		}
				
		InputStream istream = this.fileManager.openFileInput(this.eventFilenameUnzip);
        int countEvent = agendaManager.importVCalendar(istream);
        
        //PROGRESSBAR
        actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress*10);		
		
		return countEvent;
	}
}
