package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.Feedback;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamFeedback;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for the table TB_FEEDBACK and TB_PARAM_FEEDBACK of the M.D.M. Client DB.
 */
public class FeedbackDAO {

	private static final String TAG = FeedbackDAO.class.getName();

	public static final String FEEDBACK_TABLE_NAME="TB_FEEDBACK";
	public static final String PARAM_FEEDBACK_TABLE_NAME="TB_PARAM_FEEDBACK";

	public static final String FEEDBACK_ID_COLUMN="ID";
	public static final String FEEDBACK_COMMAND_TYPE_COLUMN="COMMAND_TYPE";
	public static final String FEEDBACK_COMMAND_ID_COLUMN="COMMAND_ID";
	public static final String FEEDBACK_RETURN_CODE_COLUMN="RETURN_CODE";
	public static final String FEEDBACK_SENT_COLUMN="SENT";
	
	public static final String PARAM_FEEDBACK_ID_COLUMN="ID";
	public static final String PARAM_FEEDBACK_ID_FEEDBACK_COLUMN="FEEDBACK";
	public static final String PARAM_FEEDBACK_NAME_COLUMN="NAME";
	public static final String PARAM_FEEDBACK_VALUE_COLUMN="VALUE";

	public static final String[] FEEDBACK_COLUMNS = {
		FEEDBACK_ID_COLUMN,
		FEEDBACK_COMMAND_TYPE_COLUMN,
		FEEDBACK_COMMAND_ID_COLUMN,
		FEEDBACK_RETURN_CODE_COLUMN,
		FEEDBACK_SENT_COLUMN
	};
	
	public static final String[] PARAM_FEEDBACK_COLUMNS = {
		PARAM_FEEDBACK_ID_COLUMN,
		PARAM_FEEDBACK_ID_FEEDBACK_COLUMN,
		PARAM_FEEDBACK_NAME_COLUMN,
		PARAM_FEEDBACK_VALUE_COLUMN		
	};


	private DbConnectorOpenHelper helper;

	public FeedbackDAO(Context context) {
		helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * Insert a new Feedback in DB.
	 * @param feedback Feedback
	 * @return id of the Feedback inserted in the table, -1 if insert fail
	 */
	public long insert(Feedback feedback){
		ContentValues values = new ContentValues();
		values.put(FeedbackDAO.FEEDBACK_COMMAND_TYPE_COLUMN, feedback.getCommandType());
		values.put(FeedbackDAO.FEEDBACK_COMMAND_ID_COLUMN, feedback.getCommandId());
		values.put(FeedbackDAO.FEEDBACK_RETURN_CODE_COLUMN, feedback.getReturnCode());
		// Every new feedback starts unsent; setSentFlag later marks it 1.
		values.put(FeedbackDAO.FEEDBACK_SENT_COLUMN, 0);

		// Params are written in later, separate inserts, so a failure part way leaves the feedback
		// with only some of its params.
		long idFeedback = helper.insert(
				FEEDBACK_TABLE_NAME, 
				values);

		//put the id feedback as foreign key into TB_PARAM_FEEDBACK
		if(feedback.getParams() != null) {
			for(ParamFeedback param: feedback.getParams()){
				// The same map is reused; clearing drops the feedback columns so they are not
				// written into TB_PARAM_FEEDBACK.
				values.clear();
				// idFeedback links each param to its feedback and is what selectAll and
				// deleteFeedbackSent match on.
				values.put(PARAM_FEEDBACK_ID_FEEDBACK_COLUMN, idFeedback);
				values.put(PARAM_FEEDBACK_NAME_COLUMN, param.getName());
				values.put(PARAM_FEEDBACK_VALUE_COLUMN, param.getValue());
				helper.insert(
					PARAM_FEEDBACK_TABLE_NAME,
					values);
			}
		}

		return idFeedback;
	}

	/**
	 * Sets a SENT flag on all of the feedbacks whose id is in feedbacks list
	 * @param sentFlag	the value (1/0) of sent
	 * @param feedbacks	the feedback to be updated
	 * @return true if all updated, false otherwise
	 */
	public boolean setSentFlag(int sentFlag, List<Feedback> feedbacks){

		ContentValues values = new ContentValues();
		values.put(FeedbackDAO.FEEDBACK_SENT_COLUMN, sentFlag);

		
		// Stops at the first failed update; feedbacks already updated keep the new flag. An empty
		// list returns true.
		for(Feedback f : feedbacks) {
			boolean ret = helper.update(FEEDBACK_TABLE_NAME, f.getId(), values);
			if(!ret)
				return false;
		}
		
		return true;
	}

	/**
	 * Return all feedback
	 * @return the List of all feedbacks with their params
	 */
	public List<Feedback> selectAll() {

		List<Feedback> list = new ArrayList<Feedback>();

		Cursor c = helper.select(
				FEEDBACK_TABLE_NAME, 
				FEEDBACK_COLUMNS, 
				null,
				null, 
				null, 
				null, 
				null);

		if(c.getCount() != 0) {
			c.moveToFirst();
			do{
				Feedback feedback = new Feedback();
				feedback.setId(c.getInt(c.getColumnIndex(FEEDBACK_ID_COLUMN)));
				feedback.setCommandType(c.getString(c.getColumnIndex(FEEDBACK_COMMAND_TYPE_COLUMN)));
				feedback.setCommandId(c.getInt(c.getColumnIndex(FEEDBACK_COMMAND_ID_COLUMN)));
				feedback.setReturnCode(c.getInt(c.getColumnIndex(FEEDBACK_RETURN_CODE_COLUMN)));

				List<ParamFeedback> params = new ArrayList<ParamFeedback>();
				// One extra query per feedback; "feedback" matches the FEEDBACK column because
				// SQLite column names ignore case.
				Cursor paramCursor = helper.select(
						PARAM_FEEDBACK_TABLE_NAME, 
						PARAM_FEEDBACK_COLUMNS, 
						"feedback=?",
						new String[]{String.valueOf(feedback.getId())},
						null, 
						null, 
						null);
				if(paramCursor.getCount()!=0){
					//fill the params for this feedback
					paramCursor.moveToFirst();
					do{
						ParamFeedback param = new ParamFeedback();
						param.setName(paramCursor.getString(paramCursor.getColumnIndex(PARAM_FEEDBACK_NAME_COLUMN)));
						param.setValue(paramCursor.getString(paramCursor.getColumnIndex(PARAM_FEEDBACK_VALUE_COLUMN)));
						params.add(param);
					} while(paramCursor.moveToNext());
				}
				else
					Log.d(TAG, "tb_param_feedback is empty");

				// Closed before the next feedback so only the outer cursor stays open across the
				// loop.
				paramCursor.close();

				feedback.setParams(params);
				list.add(feedback);
			} while(c.moveToNext());
		}
		else
			Log.d(TAG, "tb_feedback is empty");

		c.close();
		return list;
	}

	/**
	 * Delete the feedback marked as sent
	 * @return the sum of the last delete results, -2 if nothing was sent
	 */
	public int deleteFeedbackSent() {
		
		// Both start at -1, so with no sent feedback the method returns -2.
		int ret2 = -1;
		int ret1 = -1;
		
		Cursor c = helper.select(
				FEEDBACK_TABLE_NAME, 
				FEEDBACK_COLUMNS, 
				"sent=?",
				new String[]{String.valueOf(1)}, 
				null, 
				null, 
				null);

		// The counts are overwritten each pass, so only the last feedback's are returned, e.g. 2
		// params plus 1 feedback row gives 3.
		if(c.getCount() != 0) {
			c.moveToFirst();
			do{
				int idFeedback = c.getInt(c.getColumnIndex(FEEDBACK_ID_COLUMN));
				
				// Params are removed before their feedback row, so no param is left pointing at a
				// deleted id.
				ret1 = helper.delete(
						PARAM_FEEDBACK_TABLE_NAME,
						"feedback=?",
						new String[]{String.valueOf(idFeedback)});
				
				ret2 = helper.delete(
						FEEDBACK_TABLE_NAME,
						"id=?",
						new String[]{String.valueOf(idFeedback)});
		
				Log.d(TAG, "FeedbackDAO.deleteUserCommandSent(), ret1="+ret1+", ret2="+ret2);
				
			} while(c.moveToNext());
		}
		else{
			Log.d(TAG, "tb_feedback has no feedback sent.");
		}
		
		c.close();
		return ret1+ret2;
	}
	
	/**
	 * Update a feedback
	 * @param feedback the feedback to update, matched by its id
	 */
	public void updateFeedback(Feedback feedback) {

		ContentValues values = new ContentValues();
		// SENT is not put, so an update keeps the stored sent flag; the update result is ignored.
		values.put(FeedbackDAO.FEEDBACK_COMMAND_TYPE_COLUMN, feedback.getCommandType());
		values.put(FeedbackDAO.FEEDBACK_COMMAND_ID_COLUMN, feedback.getCommandId());
		values.put(FeedbackDAO.FEEDBACK_RETURN_CODE_COLUMN, feedback.getReturnCode());

		helper.update(FeedbackDAO.FEEDBACK_TABLE_NAME, feedback.getId(), values);

	}
}
