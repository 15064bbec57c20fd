/*
 * Writes the settings download request from what the local database holds. build reads all
 * feedback rows and user commands from their DAOs and writes them as feedback and userCommand
 * elements with param children. After closing the request it marks exactly those rows as sent.
 * Both list elements are always written, and are empty when nothing is pending.
 */
package com.accenture.amos.android.mdmclient.web.xml.builder;

import android.content.Context;

import com.accenture.amos.android.mdmclient.persistence.bean.Feedback;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamFeedback;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamUserCommand;
import com.accenture.amos.android.mdmclient.persistence.bean.UserCommand;
import com.accenture.amos.android.mdmclient.persistence.dao.FeedbackDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserCommandDAO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds a downloadSettings request: a header, then the pending command feedback and user commands.
 * What is written is flagged as sent, so that it is deleted once the server has answered "0".
 */
public class ClientSettingsSOAPBuilder extends AbstractSOAPBuilder {

	public ClientSettingsSOAPBuilder(Context context) {
		super(context);
	}

	@Override
	public void build(OutputStream os) throws IOException {
		FeedbackDAO feedbackDao = new FeedbackDAO(context);
		UserCommandDAO userCommandDao = new UserCommandDAO(context);
		// Read once, before writing, so the rows flagged at the end are the ones that were written
		// even if new rows arrive meanwhile.
		List<Feedback> feedbacks = feedbackDao.selectAll();
		List<UserCommand> userCommands = userCommandDao.selectAll();

		XmlSerializer serializer = startRequest(os, "xs:downloadSettings");
		putHeader(serializer, getXmlFileName("D00"));
		serializer.startTag(null, "body");

		serializer.startTag(null, "feedbackList");
		for (Feedback feedback : feedbacks) {
			serializer.startTag(null, "feedback");
			putAttribute(serializer, "commandType", feedback.getCommandType());
			putAttribute(serializer, "commandId", String.valueOf(feedback.getCommandId()));
			putAttribute(serializer, "returnCode", String.valueOf(feedback.getReturnCode()));
			// Parameters are optional on both feedback and user commands.
			if (feedback.getParams() != null) {
				for (ParamFeedback param : feedback.getParams()) {
					putParam(serializer, param.getName(), param.getValue());
				}
			}
			serializer.endTag(null, "feedback");
		}
		serializer.endTag(null, "feedbackList");

		serializer.startTag(null, "userCommandList");
		for (UserCommand userCommand : userCommands) {
			serializer.startTag(null, "userCommand");
			putAttribute(serializer, "type", userCommand.getType());
			if (userCommand.getParams() != null) {
				for (ParamUserCommand param : userCommand.getParams()) {
					putParam(serializer, param.getName(), param.getValue());
				}
			}
			serializer.endTag(null, "userCommand");
		}
		serializer.endTag(null, "userCommandList");

		serializer.endTag(null, "body");
		endRequest(serializer, "xs:downloadSettings");

		// Reached only after endRequest succeeds, so nothing is flagged if writing throws. It also
		// runs before the server's reply is read, since ServiceHandler.call builds the body before
		// it checks the status.
		feedbackDao.setSentFlag(1, feedbacks);
		userCommandDao.setSentFlag(1, userCommands);
	}

	private static void putParam(XmlSerializer serializer, String name, String value) throws IOException {
		serializer.startTag(null, "param");
		putAttribute(serializer, "name", name);
		putAttribute(serializer, "value", value);
		serializer.endTag(null, "param");
	}

	/**
	 * A null value drops the attribute, so a param may lack its name or value.
	 */
	private static void putAttribute(XmlSerializer serializer, String name, String value) throws IOException {
		if (value != null) {
			serializer.attribute(null, name, value);
		}
	}
}
