package com.DORTAFEN.WAVE.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVELoginFrame;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JPasswordField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** G2: log-in through the client's dialog; a wrong password is refused and the dialog stays for another try. */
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
	public void b_logInLoadsTheSession() throws Exception {
		logIn(dialog, user, PASSWORD);
		waitForSessionLoaded();
		assertEquals(user, WAVEvariables.getInstance().getCurrWAVEUserName());
		assertTrue(!dialog.isShowing());
	}
}
