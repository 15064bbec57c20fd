/*
 * Counts outgoing call minutes, sent SMS and mobile data bytes for the current billing period,
 * whose bounds live in SharedPreferences. Each public counter first calls verifyPeriod, which
 * rolls the stored period forward if it has ended and loads the start and end into the two
 * Calendar fields. The counters then keep only entries strictly between those bounds. Call and SMS
 * rows are text lines parsed into the inner log holders. Data traffic comes from the
 * DataTrafficDAO table, which addDataTraffic fills, while initDataTraffic keeps a baseline of the
 * mobile byte counters in preferences.
 */
package com.accenture.amos.android.mdmclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.TrafficStats;
import android.preference.PreferenceManager;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.bean.DataTraffic;
import com.accenture.amos.android.mdmclient.persistence.dao.DataTrafficDAO;

import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

public class TrafficCounterUtils {

	private static final String TAG = TrafficCounterUtils.class.getName();
    
    private DataTrafficDAO dataTrafficDAO;
    
    private SharedPreferences prefs;
    
    /**
     * Start of the current period (LAST_RESET). It is only valid after verifyPeriod has run, so
     * every counter calls that method first.
     */
    private Calendar lastResetDate;
    
    private Calendar periodEndDate;
    
    public TrafficCounterUtils(Context context) {
    	prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	dataTrafficDAO = new DataTrafficDAO(context);
    }
    
    /**
     * verifyPeriod.
     */
    private void verifyPeriod() {
		
    	/**
    	 * Verify that current billing period is not ended and create new if it is ended.
    	 */
    	Calendar currentDate = Calendar.getInstance();
    	// A missing PERIOD_END_DATE reads as 0 (the epoch), so the roll-over branch below is taken
    	// on every call until a later end date is stored.
    	long _periodEndDate = prefs.getLong("PERIOD_END_DATE", 0);
    	periodEndDate = Calendar.getInstance();
    	periodEndDate.setTimeInMillis(_periodEndDate);

    	// The end moves forward in whole MONTHS_PERIOD steps until it is no longer in the past, and
    	// the last end passed becomes the new start.
    	if (currentDate.after(periodEndDate)) {
    		Editor edit = prefs.edit();
			edit.putLong("LAST_RESET", _periodEndDate);
			
			// With MONTHS_PERIOD missing or 0, the end stays where it was and the loop is skipped,
			// so LAST_RESET becomes the old end and the stored end does not advance.
			int monthPeriod = prefs.getInt("MONTHS_PERIOD", 0);
			periodEndDate.add(Calendar.MONTH, monthPeriod);
			// Worked example: end 15 Jan, one month, today 20 Mar. LAST_RESET becomes 15 Jan and
			// the end moves to 15 Feb. The loop then sets LAST_RESET to 15 Feb and the end to 15
			// Mar, then LAST_RESET to 15 Mar and the end to 15 Apr, and it stops.
			while (monthPeriod > 0 && currentDate.after(periodEndDate)) {
				_periodEndDate = periodEndDate.getTimeInMillis();
				edit.putLong("LAST_RESET", _periodEndDate);
				periodEndDate.add(Calendar.MONTH, monthPeriod);
			}
        	
			edit.putLong("PERIOD_END_DATE", periodEndDate.getTimeInMillis());
			edit.commit();
        	
			// _periodEndDate now holds the last end that was passed, which is the new period
			// start.
			Log.i(TAG, "New traffic counter period set: start " + DateUtils.formatDate(_periodEndDate, "yyyy/MM/dd") 
					+ ", end " + DateUtils.formatDate(periodEndDate.getTimeInMillis(), "yyyy/MM/dd"));
    	}

    	// Both bounds are re-read from preferences, so the fields match the committed values
    	// whether or not a roll-over happened.
    	long _lastResetDate = prefs.getLong("LAST_RESET", 0);
    	lastResetDate = Calendar.getInstance();
    	lastResetDate.setTimeInMillis(_lastResetDate); 
    	
    	_periodEndDate = prefs.getLong("PERIOD_END_DATE", 0);
    	periodEndDate = Calendar.getInstance();
    	periodEndDate.setTimeInMillis(_periodEndDate);
    }
    
    /**
     * getOutgoingCallsFromLog.
     * 
     * @param outgoingCalls
     */
    public int getOutgoingCallsFromLog(List<String> outgoingCalls) {
        
    	// Must run before the loop because it sets lastResetDate and periodEndDate.
    	verifyPeriod();
    	
    	int callDurationMs = 0;
        
    	if (outgoingCalls != null && !outgoingCalls.isEmpty()) {
        	for (String row : outgoingCalls) {
        		VoiceCallLog vcl = getVoiceCallLog(row);
        		if (vcl != null) {        			
        			Calendar cl = Calendar.getInstance();
        			cl.setTimeInMillis(vcl.getTimestamp());
        			// Both bounds are exclusive: a call stamped exactly at the reset instant or
        			// the period end is not counted.
        			if (lastResetDate.before(cl) && periodEndDate.after(cl)) {
        				callDurationMs += vcl.getDuration();
        			}
        		}
        	}
        }
    	
    	/** Duration in millisecond, result in minute. */
    	return callDurationMs/60000;
    }
    
    /**
     * getVoiceCallLog
     * 
     * @param row
     * @return VoiceCallLog
     */
    private VoiceCallLog getVoiceCallLog(String row) {
		Log.d(TAG, "getVoiceCallLog(String row) [BEGIN]");
		VoiceCallLog calllog = null; 
		// Rows are split on '-' into four "label:value" fields in the order number, timestamp,
		// duration, status. StringTokenizer drops empty tokens, and a '-' inside any value changes
		// the count.
		StringTokenizer tokens = new StringTokenizer(row, "-");
		Log.d(TAG, "tokens found: " + tokens.countTokens());
		// Any other token count returns null, and the caller skips that row.
		if (tokens.countTokens() == 4) {
			calllog = new VoiceCallLog();
			String phoneNumberToken = tokens.nextToken();
			String timestampToken = tokens.nextToken();
			String durationToken = tokens.nextToken();
			String statusToken = tokens.nextToken();
			
			// nextToken never returns null, so these checks always pass. A field without ':' keeps
			// its default of null or 0.
			if (phoneNumberToken != null) {
				int pos = phoneNumberToken.indexOf(':');
				if (pos != -1) {
					calllog.setPhoneNumber(phoneNumberToken.substring(pos+1).trim());
					Log.d(TAG, "Phone number: " + calllog.getPhoneNumber());
				}
			}
			
			if (timestampToken != null) {
				int pos = timestampToken.indexOf(':');
				if (pos != -1) {
					// Long.parseLong throws NumberFormatException on a non-numeric value. Nothing
					// here catches it, so it reaches the caller.
					calllog.setTimestamp(Long.parseLong(timestampToken.substring(pos+1).trim()));
					Log.d(TAG, "Timestamp: " + calllog.getTimestamp());
				}
			}
			
			if (durationToken != null) {
				int pos = durationToken.indexOf(':');
				if (pos != -1) {
					calllog.setDuration(Long.parseLong(durationToken.substring(pos+1).trim()));
					Log.d(TAG, "Duration: " + calllog.getDuration());
				}
			}
			
			if (statusToken != null) {
				int pos = statusToken.indexOf(':');
				if (pos != -1) {
					calllog.setStatus(statusToken.substring(pos+1).trim());
					Log.d(TAG, "Status: " + calllog.getStatus());
				}
			}
			
		}
		Log.d(TAG, "getVoiceCallLog(String row) [END]");
		return calllog;
	}
    
    /**
     * getOutgoingSMSFromLog.
     * 
     * @param outgoingSMS
     * @return number of SMS sent in the current period
     */
    public int getOutgoingSMSFromLog(List<String> outgoingSMS) {
    
    	// Loads the current period bounds before any SMS row is compared.
    	verifyPeriod();
    	
    	int sms = 0;

    	if (outgoingSMS != null && !outgoingSMS.isEmpty()) {
        	for (String row : outgoingSMS) {
    			SMSLog smsLog = getSMSLog(row);
        		if (smsLog != null) {        			
        			Calendar cl = Calendar.getInstance();
        			cl.setTimeInMillis(smsLog.getTimestamp());
        			if (lastResetDate.before(cl) && periodEndDate.after(cl)) {
        				sms++;
        			}
        		}
        	}
        }

    	return sms;
    }
    
    /**
	 * getSMSLog.
	 * 
	 * @param row
	 * @return SMSLog
	 */
	private SMSLog getSMSLog(String row) {
		Log.d(TAG, "getSMSLog(String row) [BEGIN]");
		SMSLog smslog = null; 
		// SMS rows carry three '-' separated "label:value" fields: number, timestamp, body. A '-'
		// in the body gives more than three tokens, and the row is then dropped.
		StringTokenizer tokens = new StringTokenizer(row, "-");
		Log.d(TAG, "tokens found: " + tokens.countTokens());
		if (tokens.countTokens() == 3) {
			smslog = new SMSLog();
			String phoneNumberToken = tokens.nextToken();
			String timestampToken = tokens.nextToken();
			String bodyToken = tokens.nextToken();
			
			if (phoneNumberToken != null) {
				int pos = phoneNumberToken.indexOf(':');
				if (pos != -1) {
					smslog.setPhoneNumber(phoneNumberToken.substring(pos+1).trim());
					Log.d(TAG, "Phone number: " + smslog.getPhoneNumber());
				}
			}
			
			if (timestampToken != null) {
				int pos = timestampToken.indexOf(':');
				if (pos != -1) {
					smslog.setTimestamp(Long.parseLong(timestampToken.substring(pos+1).trim()));
					Log.d(TAG, "Timestamp: " + smslog.getTimestamp());
				}
			}
			
			if (bodyToken != null) {
				int pos = bodyToken.indexOf(':');
				if (pos != -1) {
					smslog.setBody(bodyToken.substring(pos+1).trim());
					Log.d(TAG, "Duration: " + smslog.getBody());
				}
			}
			
		}
		Log.d(TAG, "getSMSLog(String row) [END]");
		return smslog;
	}

	/**
     * getDataTraffic.
     */
    public long getDataTraffic() {
    	
    	// The period bounds must be current before they are used as the DAO query range.
    	verifyPeriod();
    	
    	long datatrafficBytes = 0;
    	
    	// Sums every stored sample the DAO returns for the period. If it returns null or an empty
    	// list, the result is 0.
    	List<DataTraffic> dataTrafficList = dataTrafficDAO.selectByRange(lastResetDate.getTimeInMillis(), periodEndDate.getTimeInMillis());
    	if (dataTrafficList != null && !dataTrafficList.isEmpty()) {
    		for (DataTraffic dataTraffic : dataTrafficList) {
    			datatrafficBytes += dataTraffic.getTotalByteTxRx();
    		}
    	   	Log.d(TAG, "Actual data traffic (bytes): " + datatrafficBytes);
    	}
    	
    	return datatrafficBytes;
    }
    
    /**
     * addDataTraffic.
     */
    public void addDataTraffic(long dataTrafficBytes) {
    	DataTraffic dataTraffic = new DataTraffic();
    	// Each sample is stamped with the current time, which places it in whichever period
    	// getDataTraffic later queries.
    	dataTraffic.setTimestamp(Calendar.getInstance().getTimeInMillis());
    	dataTraffic.setTotalByteTxRx(dataTrafficBytes);
    	
    	dataTrafficDAO.insert(dataTraffic);
    }
    
    /**
     * initDataTraffic.
     */
    public void initDataTraffic() {
    	// Sum of received and sent bytes on mobile networks as reported by TrafficStats.
    	long totalDataTraffic = TrafficStats.getMobileRxBytes()+ TrafficStats.getMobileTxBytes();

    	// The absence of START_DATE marks the first run. Only then are the baseline sample and the
    	// start date written.
    	if (!prefs.contains("START_DATE")) {
    		// Save first sample of data traffic
    		Log.d(TAG, "First start --> save first data traffic sample...");
			Editor editor = prefs.edit();
			// The same Editor holds both puts, and each commit writes everything pending, so both
			// keys end up persisted.
			editor.putLong("LAST_DATA_TRAFFIC_SAMPLE", totalDataTraffic).commit();
			editor.putLong("START_DATE", Calendar.getInstance().getTimeInMillis()).commit();
			editor.commit();
    	} else {
    		// Defaults to -1 when absent, so any counter value of 0 or more keeps the stored
    		// sample unchanged.
    		long lastDataTrafficSample = prefs.getLong("LAST_DATA_TRAFFIC_SAMPLE", -1);
    		
			/**
			 * When TrafficStats API returns a lower value than previous traffic sample 
			 * set the current traffic data as last sample, without writing in db.
			 */
			if (totalDataTraffic < lastDataTrafficSample) {
				Log.i(TAG, "Device rebooted. Save current data traffic sample...");
				prefs.edit().putLong("LAST_DATA_TRAFFIC_SAMPLE", totalDataTraffic).commit();
			} 
			
    	}
		
    }
    
    /**
     * Holds one parsed call row. Fields that were not found keep null or 0.
     */
    class VoiceCallLog {
    	
    	private String phoneNumber;
    	
    	private long timestamp;
    	
    	private long duration;
    	
    	private String status;

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
    }
    
	/**
	 * Holds one parsed SMS row. Only the timestamp is used for counting.
	 */
	class SMSLog {
    	
    	private String phoneNumber;
    	
    	private long timestamp;
    	
    	private String body;

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}
    }
}
