/*
 * Queues commands in TB_USER_COMMAND with their name/value parameters in TB_PARAM_USER_COMMAND,
 * and each parameter row points to its command through the command's ID in the USER_COMMAND
 * column. Commands are inserted with SENT 0 and read back with their parameters by selectAll.
 * setSentFlag changes the flag, and deleteUserCommandSent then removes the commands with SENT 1
 * together with their parameters.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamUserCommand;
import com.accenture.amos.android.mdmclient.persistence.bean.UserCommand;

import java.util.ArrayList;
import java.util.List;

public class UserCommandDAO {

	private DbConnectorOpenHelper helper;

	private static final String TAG = UserCommandDAO.class.getName();
	public static final String USER_COMMAND_TABLE_NAME = "TB_USER_COMMAND";
	public static final String USER_COMMAND_ID_COLUMN = "ID";
	public static final String USER_COMMAND_TYPE_COLUMN = "COMMAND_TYPE";
	public static final String USER_COMMAND_SENT_COLUMN = "SENT";
	public static final String[] USER_COMMAND_COLUMNS = { USER_COMMAND_ID_COLUMN, USER_COMMAND_TYPE_COLUMN, USER_COMMAND_SENT_COLUMN };

	public static final String PARAM_USER_COMMAND_TABLE_NAME = "TB_PARAM_USER_COMMAND";
	public static final String PARAM_USER_COMMAND_ID_COLUMN = "ID";
	public static final String PARAM_USER_COMMAND_CMD_COLUMN = "USER_COMMAND";
	public static final String PARAM_USER_COMMAND_PARAM_NAME_COLUMN = "NAME";
	public static final String PARAM_USER_COMMAND_PARAM_VALUE_COLUMN = "VALUE";
	public static final String[] PARAM_USER_COMMAND_COLUMNS = { PARAM_USER_COMMAND_ID_COLUMN, PARAM_USER_COMMAND_CMD_COLUMN, PARAM_USER_COMMAND_PARAM_NAME_COLUMN, PARAM_USER_COMMAND_PARAM_VALUE_COLUMN };

	public UserCommandDAO(Context context) {
		this.helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * The command row is written first because its returned ID becomes the USER_COMMAND value of
	 * each parameter row. A null or empty parameter list stores the command alone.
	 */
	public void insert(UserCommand userCommand) {
		ContentValues values = new ContentValues();
		values.put(USER_COMMAND_TYPE_COLUMN, userCommand.getType());
		values.put(USER_COMMAND_SENT_COLUMN, 0);
		long idUserCommand = this.helper.insert(USER_COMMAND_TABLE_NAME, values);
		if (userCommand.getParams() != null) {
			for (ParamUserCommand param : userCommand.getParams()) {
				// The same ContentValues is reused, so clearing it drops the command's columns
				// before each parameter row is filled.
				values.clear();
				values.put(PARAM_USER_COMMAND_PARAM_NAME_COLUMN, param.getName());
				values.put(PARAM_USER_COMMAND_PARAM_VALUE_COLUMN, param.getValue());
				values.put(PARAM_USER_COMMAND_CMD_COLUMN, idUserCommand);
				this.helper.insert(PARAM_USER_COMMAND_TABLE_NAME, values);
			}
		} else {
			return;
		}
	}

	/**
	 * Runs one extra parameter query per command row, so n commands cost n + 1 queries. A command
	 * with no parameters gets an empty list, not null.
	 */
	public List<UserCommand> selectAll() {
		List<UserCommand> list = new ArrayList<UserCommand>();
		Cursor c = this.helper.select(USER_COMMAND_TABLE_NAME, USER_COMMAND_COLUMNS, null, null, null, null, null);
		if (c.getCount() != 0) {
			c.moveToFirst();
			do {
				UserCommand userCommand = new UserCommand();
				List<ParamUserCommand> params = new ArrayList<ParamUserCommand>();
				userCommand.setId(c.getInt(c.getColumnIndex(USER_COMMAND_ID_COLUMN)));
				userCommand.setType(c.getString(c.getColumnIndex(USER_COMMAND_TYPE_COLUMN)));
				userCommand.setSent(c.getInt(c.getColumnIndex(USER_COMMAND_SENT_COLUMN)));
				// Parameters are matched on the command ID as text, which is the value insert
				// stored for them.
				Cursor paramCursor = this.helper.select(PARAM_USER_COMMAND_TABLE_NAME, PARAM_USER_COMMAND_COLUMNS, PARAM_USER_COMMAND_CMD_COLUMN + "=?", new String[] { String.valueOf(userCommand.getId()) }, null, null, null);
				if (paramCursor.getCount() != 0) {
					paramCursor.moveToFirst();
					do {
						String name = paramCursor.getString(paramCursor.getColumnIndex(PARAM_USER_COMMAND_PARAM_NAME_COLUMN));
						String value = paramCursor.getString(paramCursor.getColumnIndex(PARAM_USER_COMMAND_PARAM_VALUE_COLUMN));
						ParamUserCommand param = new ParamUserCommand();
						param.setName(name);
						param.setValue(value);
						params.add(param);
					} while (paramCursor.moveToNext());
				} else {
					Log.d(TAG, "tb_param_user_command is empty");
				}
				paramCursor.close();
				userCommand.setParams(params);
				list.add(userCommand);
			} while (c.moveToNext());
		} else {
			Log.d(TAG, "tb_user_command is empty");
		}
		c.close();
		return list;
	}

	/**
	 * For each command with SENT 1, its parameters are deleted before the command itself. The
	 * result is only the sum of the two helper results for the last command processed; with no
	 * sent commands both stay -1, so it returns -2.
	 */
	public int deleteUserCommandSent() {
		Cursor c = this.helper.select(USER_COMMAND_TABLE_NAME, USER_COMMAND_COLUMNS, "sent=?", new String[] { String.valueOf(1) }, null, null, null);
		int ret1 = -1;
		int ret2 = -1;
		if (c.getCount() != 0) {
			c.moveToFirst();
			do {
				int idUserCommand = c.getInt(c.getColumnIndex(USER_COMMAND_ID_COLUMN));
				ret1 = this.helper.delete(PARAM_USER_COMMAND_TABLE_NAME, PARAM_USER_COMMAND_CMD_COLUMN + "=?", new String[] { String.valueOf(idUserCommand) });
				ret2 = this.helper.delete(USER_COMMAND_TABLE_NAME, "id=?", new String[] { String.valueOf(idUserCommand) });
				Log.d(TAG, "UserCommandDAO.deleteUserCommandSent(), ret1=" + ret1 + ", ret2=" + ret2);
			} while (c.moveToNext());
		} else {
			Log.d(TAG, "tb_user_command has no command sent.");
		}
		c.close();
		return ret1 + ret2;
	}

	/**
	 * One ContentValues holding the flag is applied to each command by its ID. The loop stops at
	 * the first update the helper reports as failed and returns false, leaving later commands
	 * unchanged. An empty list returns true.
	 */
	public boolean setSentFlag(int sentFlag, List<UserCommand> userCommands) {
		boolean allUpdated = true;
		ContentValues values = new ContentValues();
		values.put(USER_COMMAND_SENT_COLUMN, sentFlag);
		for (UserCommand uc : userCommands) {
			boolean ret = this.helper.update(USER_COMMAND_TABLE_NAME, uc.getId(), values);
			if (!ret) {
				allUpdated = false;
				break;
			}
		}
		return allUpdated;
	}

}
