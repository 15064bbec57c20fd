package com.accenture.amos.android.mdmclient.persistence.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.accenture.amos.android.mdmclient.persistence.Singletons;
import com.accenture.amos.android.mdmclient.persistence.bean.Feedback;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamFeedback;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamUserCommand;
import com.accenture.amos.android.mdmclient.persistence.bean.UserCommand;

/** Feedback and user commands wait in the database until the server has them, then are deleted. */
@RunWith(RobolectricTestRunner.class)
public class OutboxTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshDatabase() throws Exception {
		Singletons.reset();
	}

	@Test
	public void feedbackIsKeptUntilSentThenDeleted() {
		FeedbackDAO dao = new FeedbackDAO(context);
		ParamFeedback param = new ParamFeedback();
		param.setName("contacts");
		param.setValue("12");
		Feedback feedback = new Feedback();
		feedback.setCommandType("RESTORE");
		feedback.setCommandId(7);
		feedback.setReturnCode(200);
		feedback.setParams(Arrays.asList(param));
		dao.insert(feedback);

		List<Feedback> unsent = dao.selectAll();
		assertEquals(1, unsent.size());
		Feedback stored = unsent.get(0);
		assertEquals("RESTORE", stored.getCommandType());
		assertEquals(7, stored.getCommandId());
		assertEquals(200, stored.getReturnCode());
		assertEquals("contacts", stored.getParams().get(0).getName());
		assertEquals("12", stored.getParams().get(0).getValue());
		assertEquals(-2, dao.deleteFeedbackSent());
		assertEquals(1, dao.selectAll().size());

		dao.setSentFlag(1, unsent);
		assertEquals(2, dao.deleteFeedbackSent());
		assertEquals(0, dao.selectAll().size());
	}

	@Test
	public void userCommandIsKeptUntilSentThenDeleted() {
		UserCommandDAO dao = new UserCommandDAO(context);
		ParamUserCommand param = new ParamUserCommand();
		param.setName("data");
		param.setValue("CONTACTS");
		UserCommand command = new UserCommand();
		command.setType("MANUAL_BACKUP");
		command.setParams(Arrays.asList(param));
		dao.insert(command);

		List<UserCommand> unsent = dao.selectAll();
		assertEquals(1, unsent.size());
		UserCommand stored = unsent.get(0);
		assertEquals("MANUAL_BACKUP", stored.getType());
		assertEquals(0, stored.getSent());
		assertEquals("data", stored.getParams().get(0).getName());
		assertEquals("CONTACTS", stored.getParams().get(0).getValue());
		assertEquals(-2, dao.deleteUserCommandSent());

		dao.setSentFlag(1, unsent);
		assertEquals(1, dao.selectAll().get(0).getSent());
		assertEquals(2, dao.deleteUserCommandSent());
		assertEquals(0, dao.selectAll().size());
	}
}
