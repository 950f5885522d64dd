package com.DORTAFEN.WAVE.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVELoginFrame;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Log-in through the client's dialog; a wrong password is refused and the dialog stays for another try;
 * a forgotten password is reset with the answer to the user's security question, and the log-in goes on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WAVEapplicationLogInTest extends GUISessionTestBase {

	private static WAVELoginFrame dialog;

	@BeforeClass
	public static void start() throws Exception {
		startServer();
		dialog = startSession();
		Thread.sleep(500);
		Rectangle bounds = dialog.getBounds();
		ImageIO.write(new Robot().createScreenCapture(bounds), "png", new File("target/login-dialog.png"));
	}

	@Test
	public void a_wrongPasswordIsRefusedWithItsDialog() throws Exception {
		logIn(dialog, user, "Wrong-pw1");
		Window refused = waitForWindow("Username/Password");
		assertTrue(find(refused, javax.swing.JLabel.class, "Username/Password incorrect") != null);
		click(find(refused, AbstractButton.class, "OK"));
		waitFor("refusal closed", () -> findWindow("Username/Password") == null ? Boolean.TRUE : null);
		// the dialog stays for another try, with the password cleared; no session started
		assertTrue(dialog.isShowing());
		assertEquals(0, find(dialog, JPasswordField.class, null).getPassword().length);
		assertEquals(null, WAVEvariables.getInstance().getCurrWAVEUser());
	}

	@Test
	public void b_forgottenPasswordIsResetByTheAnswerAndTheLogInLoadsTheSession() throws Exception {
		onEDT(() -> find(dialog, JTextField.class, null).setText(user));
		click(find(dialog, AbstractButton.class, "Forgot Password"));
		// the server's question for the user, answered in its dialog with a new password
		Window reset = waitForWindow("Change Password for user " + user);
		assertNotNull(find(reset, JTextField.class, "Pet?"));
		List<JPasswordField> fields = findAll(reset, JPasswordField.class, null);
		onEDT(() -> {
			fields.get(0).setText("Rex");
			fields.get(1).setText("Renewed-3");
			fields.get(2).setText("Renewed-3");
		});
		click(find(reset, AbstractButton.class, "Change Password"));
		// the dialog then logs in with the new password
		waitForSessionLoaded();
		assertEquals(user, WAVEvariables.getInstance().getCurrWAVEUserName());
		assertTrue(!dialog.isShowing());
	}
}
