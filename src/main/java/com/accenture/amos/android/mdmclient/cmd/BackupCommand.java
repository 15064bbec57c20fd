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
import com.accenture.amos.android.mdmclient.util.CryptoUtil;
import com.accenture.amos.android.mdmclient.util.StringUtil;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.util.ZipUtil;
import com.accenture.amos.android.mdmclient.web.filetransfer.FileManager;
import com.accenture.amos.android.mdmclient.web.filetransfer.upload.HttpUploadClient;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's BACKUP command, the counterpart of RestoreCommand: the contacts and/or calendar
 * events are exported (vCard 2.1 / vCal 1.0), gzipped, encrypted and uploaded in chunks under
 * the server file ids given by the params "contacts_file_id" and "events_file_id".
 */
public class BackupCommand extends Command {

	public static final String TAG = BackupCommand.class.getName();

	private Context context;

	private TelephonyManager tm;

	private FileManager fileManager;

	private ClientSettingDAO settingDao;

	private Logger logger;

	// every file written, deleted when the command ends
	private List<String> tmpFiles = new ArrayList<String>();

	private ProgressDialog progressDialog;
	private int actualProgress = 20;
	private int multiplierProgress;

	public BackupCommand(Context context, ProgressDialog progressDialog) {
		this.context = context;
		logger = new Logger(context);
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		settingDao = new ClientSettingDAO(context);
		fileManager = FileManager.getInstance(context);
		this.progressDialog = progressDialog;
	}

	@Override
	public void execute() throws Exception {

		logger.info(R.string.backup_started_info);

		String contactsFileId = getParams().get("contacts_file_id");
		String eventsFileId = getParams().get("events_file_id");
		int countContact = 0;
		int countEvent = 0;

		Feedback feedback = new Feedback();
		feedback.setCommandType("BACKUP");
		feedback.setCommandId(getIdCommand());
		feedback.setReturnCode(400);
		feedback.setParams(buildParamFeedback(contactsFileId != null ? "0" : null, eventsFileId != null ? "0" : null,
				contactsFileId != null ? "1" : null, eventsFileId != null ? "1" : null, ""));

		User user = new UserDAO(context).getUser();
		HttpUploadClient httpUploadClient = new HttpUploadClient(context, "servlet/FileUpload", tm.getDeviceId(), user.getClientUid());
		multiplierProgress = contactsFileId != null && eventsFileId != null ? 1 : 2;

		try {
			if ((tm.isNetworkRoaming()) && (!settingDao.userHasAllowedRoaming())) {
				feedback.setReturnCode(403);
				throw new Exception("Roaming not allowed");
			}

			if (contactsFileId != null) {
				String vCardFile = StringUtil.getCurrentTime("yyyyMMddhhmmss", 0) + "_backupVCard";
				countContact = ContactManager.getInstance(context).exportContacts(openTmpFile(vCardFile));
				upload(httpUploadClient, vCardFile, contactsFileId);
			}

			if (eventsFileId != null) {
				String vCalFile = StringUtil.getCurrentTime("yyyyMMddhhmmss", 0) + "_backupVCal";
				OutputStream ostream = openTmpFile(vCalFile);
				try {
					countEvent = AgendaManager.getInstance(context).exportVCalendar(ostream);
				} finally {
					ostream.close();
				}
				upload(httpUploadClient, vCalFile, eventsFileId);
			}

			feedback.setReturnCode(200);
			feedback.setParams(buildParamFeedback(contactsFileId != null ? String.valueOf(countContact) : null,
					eventsFileId != null ? String.valueOf(countEvent) : null,
					contactsFileId != null ? "0" : null, eventsFileId != null ? "0" : null,
					StringUtil.getCurrentTime("yyyy-MM-dd_hh:mm:ss.SSS", 0)));

			logger.info(R.string.backup_ended_info, countContact, countEvent);

		} catch (Exception e) {
			Log.e(TAG, "Exception in BackupCommand.execute() method", e);
			logger.error(R.string.backup_failed_error, e.getMessage());
			throw e;
		} finally {
			sendFeedback(context, feedback);
			for (String name : tmpFiles) {
				fileManager.deleteFile(name);
			}
		}
	}

	private OutputStream openTmpFile(String name) throws Exception {
		tmpFiles.add(name);
		return fileManager.openFileOutput(name, Context.MODE_PRIVATE);
	}

	/**
	 * gzip, encrypt and upload an exported file, advancing the progress dialog after each step.
	 */
	private void upload(HttpUploadClient httpUploadClient, String exportFile, String remoteFileId) throws Exception {
		actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress * 10);

		String zipFile = exportFile + "Zip";
		tmpFiles.add(zipFile);
		ZipUtil.gzipFile(fileManager, exportFile, zipFile);
		actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress * 10);

		String encryptFile = exportFile + "Encrypt";
		tmpFiles.add(encryptFile);
		CryptoUtil.encryptFile(fileManager, zipFile, encryptFile, CryptoUtil.buildEncryptionKey("ENCRYPTION_KEY_PLACEHOLDER"));
		actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress * 10);

		try {
			// the upload reads the file through its absolute path
			httpUploadClient.uploadFile(context.getFileStreamPath(encryptFile).getAbsolutePath(), remoteFileId, encryptFile, "application/octet-stream");
			logger.info(R.string.upload_ended_info, encryptFile);
		} catch (Exception e) {
			logger.error(R.string.upload_failed_error, e.getMessage());
			throw e;
		}
		actualProgress = Util.setProgressTask(progressDialog, actualProgress, multiplierProgress * 10);
	}
}
