/*
 * Logs in with a fresh user marked as expired, then works through the notice and change-password
 * dialogs. Once the new password has been entered twice, the session loads under that user.
 */
package com.DORTAFEN.WAVE.application;

import static org.junit.Assert.assertEquals;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;

import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;

import org.junit.Test;

/** An expired password is changed in the client's dialog, and the log-in then goes on with the new one. */
public class WAVEapplicationPasswordExpiredTest extends GUISessionTestBase {

	@Test
	public void expiredPasswordIsChangedAndTheSessionLoads() throws Exception {
		// The user is added before the server starts, and its generated name is used for both the
		// log-in and the dialog title.
		String expired = addUser("exp", true);
		startServer();
		logIn(startSession(), expired, PASSWORD);
		Window notice = waitForWindow("Password Expired");
		click(find(notice, AbstractButton.class, "OK"));
		Window change = waitForWindow("Change Password for user " + expired);
		List<JPasswordField> fields = findAll(change, JPasswordField.class, null);
		onEDT(() -> {
			// Both password fields get the same value, so the change passes its match check.
			fields.get(0).setText("Renewed-2");
			fields.get(1).setText("Renewed-2");
		});
		click(find(change, AbstractButton.class, "Change Password"));
		waitForSessionLoaded();
		assertEquals(expired, WAVEvariables.getInstance().getCurrWAVEUserName());
	}
}
