package com.DORTAFEN.WAVE.application;

import static org.junit.Assert.assertEquals;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;

import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * On a database with no WAVE users the client shows its first-user dialog and the server makes that user.
 * (The session's lock and unlock are not tested yet: the unlock request does not carry the client type the server reads.)
 */
public class WAVEapplicationFirstUserTest extends GUISessionTestBase {

	/** Holds the users moved aside (in a temporary table of this connection) until they are put back. */
	private static Connection aside;

	@Test
	public void firstUserIsMadeThroughItsDialog() throws Exception {
		startServer();
		moveUsersAside();
		String first = "first" + System.currentTimeMillis() % 100000;
		removedAfterClass(first);
		// startSession waits for the log-in dialog, which the client does not show here: that wait runs out on its own
		Thread client = new Thread(() -> {
			try {
				startSession();
			} catch (Throwable noLogInDialog) {
			}
		});
		client.setDaemon(true);
		client.start();
		Window dialog = waitForWindow("First Account");
		List<JTextField> fields = findAll(dialog, JTextField.class, null);
		onEDT(() -> {
			fields.get(0).setText(first);
			fields.get(1).setText(PASSWORD);
			fields.get(2).setText(PASSWORD);
			fields.get(3).setText("Pet?");
			fields.get(4).setText("Rex");
		});
		click(find(dialog, AbstractButton.class, "Go"));
		waitForSessionLoaded();
		assertEquals(first, WAVEvariables.getInstance().getCurrWAVEUserName());
		assertEquals(Collections.singletonList("Pet?"), query("SELECT WAVE_User_Question FROM WAVE_User_Table WHERE WAVE_User_Name = ?", first));
	}

	/** Moves every user but the internal ones into a temporary table, so the server sees a database with no WAVE users. */
	private static void moveUsersAside() throws Exception {
		List<String> internal = WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList();
		String notInternal = " WHERE WAVE_User_Name NOT IN (" + String.join(",", Collections.nCopies(internal.size(), "?")) + ")";
		aside = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB());
		for (String statement : new String[] { "CREATE TEMPORARY TABLE WAVE_User_Aside AS SELECT * FROM WAVE_User_Table" + notInternal, "DELETE FROM WAVE_User_Table" + notInternal })
			try (PreparedStatement st = aside.prepareStatement(statement)) {
				for (int i = 0; i < internal.size(); i++)
					st.setString(i + 1, internal.get(i));
				st.executeUpdate();
			}
	}

	@After
	public void putUsersBack() throws Exception {
		if (aside != null)
			try (PreparedStatement st = aside.prepareStatement("INSERT INTO WAVE_User_Table SELECT * FROM WAVE_User_Aside")) {
				st.executeUpdate();
			} finally {
				aside.close();
				aside = null;
			}
	}

	/** Adds a user the test did not make through addUser to the ones the base class removes after the class. */
	@SuppressWarnings("unchecked")
	private static void removedAfterClass(String name) throws Exception {
		Field users = GUISessionTestBase.class.getDeclaredField("users");
		users.setAccessible(true);
		((List<String>) users.get(null)).add(name);
	}
}
