/*
 * Drives a logged-in session into its lock state and back out. The test reads the timeout listener
 * out of the timer singleton by reflection and fires it on a separate thread. It then works the
 * lock dialog: a wrong password is refused with an error window, and the right one closes the
 * dialog. The handler thread is joined last, which checks that firing the timeout returns once the
 * session is unlocked.
 */
package com.DORTAFEN.WAVE.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.Interface.TimeoutListener;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVELoginFrame;
import com.DORTAFEN.WAVE.application.threads.WAVESessionTimeoutTimer;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import org.junit.Test;

/**
 * The session's lock and unlock. The client's session-timeout handler shows the log-in dialog in lock mode;
 * a wrong password is refused and the dialog stays; the user's password unlocks the same session.
 */
public class WAVEapplicationLockUnlockTest extends GUISessionTestBase {

	@Test
	public void timeoutLocksTheSessionAndOnlyTheUsersPasswordUnlocksIt() throws Exception {
		// Must come first: the listener read below is only expected to be set once a session has
		// started.
		startSessionAndLogIn();
		// the handler startNewSession set, fired from its own thread as the timeout thread fires it
		Field handler = WAVESessionTimeoutTimer.class.getDeclaredField("timeoutListener");
		// Lets the reflective read succeed whatever access the field is declared with.
		handler.setAccessible(true);
		TimeoutListener timeout = (TimeoutListener) handler.get(WAVESessionTimeoutTimer.getInstance());
		assertNotNull(timeout);
		// Run off the test thread because the handler is expected to stay inside fireTimeout while
		// the lock dialog is up.
		Thread timeoutThread = new Thread(timeout::fireTimeout, "session timeout");
		// Daemon, so a handler that never returns cannot keep the test JVM alive.
		timeoutThread.setDaemon(true);
		timeoutThread.start();

		// Any log-in frame may exist; only a showing one carrying the "Session Locked" label
		// counts as the lock dialog.
		WAVELoginFrame lock = (WAVELoginFrame) waitFor("lock dialog", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof WAVELoginFrame && w.isShowing() && find((WAVELoginFrame) w, JLabel.class, "Session Locked") != null)
					return w;
			return null;
		});
		AbstractButton unlock = find(lock, AbstractButton.class, "Unlock");
		assertNotNull(unlock);
		assertNotNull(find(lock, AbstractButton.class, "Logoff"));

		JPasswordField pass = find(lock, JPasswordField.class, null);
		onEDT(() -> pass.setText("Wrong-pw1"));
		click(unlock);
		Window refused = waitForWindow("Error");
		assertNotNull(find(refused, JLabel.class, "Password incorrect."));
		click(find(refused, AbstractButton.class, "OK"));
		waitFor("refusal closed", () -> findWindow("Error") == null ? Boolean.TRUE : null);
		assertTrue("a wrong password leaves the session locked", lock.isShowing());

		onEDT(() -> pass.setText(PASSWORD));
		click(unlock);
		waitFor("lock dialog closed", () -> lock.isShowing() ? null : Boolean.TRUE);
		// Waits at most 30 s; a handler still running then fails the next assertion.
		timeoutThread.join(30000);
		assertFalse("the timeout handler returned", timeoutThread.isAlive());
		assertEquals(user, WAVEvariables.getInstance().getCurrWAVEUserName());
		assertTrue(MainApplicationFrame.getInstance().isShowing());
	}
}
