package com.accenture.amos.android.mdmclient.cmd;

import android.content.Context;

import com.accenture.amos.android.mdmclient.persistence.bean.Feedback;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamFeedback;
import com.accenture.amos.android.mdmclient.persistence.dao.FeedbackDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A command of the server (or of the client itself), queued to CmdProcessorService and run
 * there with execute().
 */
public abstract class Command {

	private int idCommand;

	private Map<String, String> params;

	public abstract void execute() throws Exception;

	public int getIdCommand() {
		return idCommand;
	}

	public void setIdCommand(int idCommand) {
		this.idCommand = idCommand;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * Stores the feedback in TB_FEEDBACK and queues a forced connection, which sends it at once.
	 */
	protected void sendFeedback(Context context, Feedback feedback) {
		new FeedbackDAO(context).insert(feedback);
		CmdProcessorService.getInstance().addCommand(CommandFactory.parse("FORCED CONNECTION", context));
	}

	/**
	 * One param per non-null value; a null means the data type was not asked for.
	 */
	protected List<ParamFeedback> buildParamFeedback(String countContacts, String countEvents,
			String flagContacts, String flagEvents, String timestamp) {
		String[] names = {"contacts_count", "events_count", "contacts_flag", "events_flag", "timestamp"};
		String[] values = {countContacts, countEvents, flagContacts, flagEvents, timestamp};
		List<ParamFeedback> list = new ArrayList<ParamFeedback>();
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				ParamFeedback param = new ParamFeedback();
				param.setName(names[i]);
				param.setValue(values[i]);
				list.add(param);
			}
		}
		return list;
	}
}
