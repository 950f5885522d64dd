/*
 * Starts the tester's GUI on the event thread and picks out its visible frame by title. It then
 * searches the frame's component tree for the tab pane and checks the two tab titles and the first
 * menu. Finally it disposes the frame on the event thread. It is skipped without a display.
 */
package com.DORTAFEN.WAVE.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The tester's window opens with its two tabs. Needs a display (such as Xvfb); skipped when headless.
 */
public class TestAppTest {

	/**
	 * Depth-first search that returns the first JTabbedPane in child order, or null when the tree
	 * has none.
	 */
	private static JTabbedPane findTabs(Component c) {
		if (c instanceof JTabbedPane) {
			return (JTabbedPane) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JTabbedPane found = findTabs(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void windowOpensWithApiAndLdapTabs() throws Exception {
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());

		// invokeAndWait returns only after main has run on the event thread, so the frame exists
		// before the lookup below.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				TestApp.main(new String[0]);
			}
		});

		JFrame frame = null;
		// If several visible frames match the title, the last one found is the one tested.
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && f.getTitle().contains("Configuration Testing Application")) {
				frame = (JFrame) f;
			}
		}
		assertNotNull("no TestApp window", frame);
		try {
			JTabbedPane tabs = findTabs(frame.getContentPane());
			assertNotNull(tabs);
			assertEquals(2, tabs.getTabCount());
			assertEquals("Test API", tabs.getTitleAt(0));
			assertEquals("Test LDAP", tabs.getTitleAt(1));
			assertTrue(frame.getJMenuBar().getMenu(0).getText().equals("Help"));
		} finally {
			// dispose, not close: closing the window would end the JVM (EXIT_ON_CLOSE)
			final JFrame toDispose = frame;
			// Disposal also runs on the event thread, and the finally block does it even when an
			// assertion has failed.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					toDispose.dispose();
				}
			});
		}
	}
}
