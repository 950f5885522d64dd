package com.DORTAFEN.WAVE.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JMenuBar;

import org.junit.BeforeClass;
import org.junit.Test;

/** G3: the main window of a loaded session (its graph views stop at the library's licence refusal). */
public class WAVEapplicationMainWindowTest extends GUISessionTestBase {

	@BeforeClass
	public static void start() throws Exception {
		startSessionAndLogIn();
	}

	@Test
	public void g3MainWindowOpensWithItsMenus() throws Exception {
		MainApplicationFrame main = MainApplicationFrame.getInstance();
		assertTrue(main.getTitle(), main.isShowing() && main.getTitle().contains("127.0.0.1"));
		JMenuBar bar = main.getJMenuBar();
		String[] menus = new String[bar.getMenuCount()];
		for (int i = 0; i < menus.length; i++)
			menus[i] = bar.getMenu(i).getText();
		assertEquals(Arrays.asList("File", "Auto Detect", "User-Group Management", "Network Management", "Prototype Management", "Storage Management",
				"Administrative", "User Tasks", "Reports", "Window", "Help"), Arrays.asList(menus));
	}
}
