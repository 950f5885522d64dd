package com.DORTAFEN.WAVE.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.main.BTSMain;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.Interfaces.SRFwrsSQLGUI;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVELoginFrame;
import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Assume;

/**
 * The desktop client's session behind the graph library's licence check: the server (BTSMain in its
 * own JVM, as its users run it), a WAVE user with the first user's profile and permissions (made
 * through the server's own classes), the client started in this JVM as main starts it after the
 * licence call, and its real log-in dialog filled and confirmed through its Swing components.
 */
public abstract class GUISessionTestBase {

	protected static final String PASSWORD = "Secret-1";
	protected static Process server;
	protected static int port;
	/** The user made by {@link #startServer()}; {@link #addUser} makes more. */
	protected static String user;
	private static final java.util.List<String> users = new java.util.ArrayList<String>();

	/** Starts the server and the session, logs in through the dialog and waits until the session has loaded. */
	protected static void startSessionAndLogIn() throws Exception {
		startServer();
		logIn(startSession(), user, PASSWORD);
		waitForSessionLoaded();
	}

	/** Prepares a user (password {@link #PASSWORD}) and starts the server on its port from the DB. */
	protected static void startServer() throws Exception {
		user = addUser("gui", false);
		assertFalse("a server already listens on port " + port, isListening());

		File log = new File(System.getProperty("user.dir"), "target/" + GUISessionTestBase.class.getSimpleName() + "-server.log");
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), BTSMain.class.getName())
				.directory(new File(System.getProperty("user.dir")).getParentFile()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
		long end = System.currentTimeMillis() + 40000;
		while (!isListening()) {
			assertTrue("server ended, see " + log, server.isAlive());
			assertTrue("server did not listen within 40 s, see " + log, System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
	}

	/** A user with the first user's profile and permissions, as the first log-in makes it; removed after the class (make them before the server starts). */
	protected static String addUser(String prefix, boolean mustChangePassword) throws Exception {
		if (port == 0) {
			Assume.assumeTrue("needs a display (CI runs tests under xvfb-run)", System.getenv("DISPLAY") != null);
			ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
			WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
			WAVEParametersManager.getInstance().loadParametersFromDB();
			port = WAVEParametersManager.getInstance().getParameterInt("BTS_PARM_ListeningPort");
		}
		String name = prefix + System.currentTimeMillis() % 100000;
		String encrypted = new SecureStringDB(PASSWORD.getBytes()).getEncryptionStringAndIV();
		assertTrue(ConnectionToSQLWAVEUser.getInstance().addWAVEuser(name, encrypted, "Pet?", "Rex", "Active", "", "", -1, mustChangePassword, "WAVEinit").getReturnData());
		users.add(name);
		assertTrue(WAVEUserProfileManager.getInstance().addWaveUserProfile(name, "", 1, 11, name) >= 0);
		WaveUser waveUser = new WaveUser(name);
		waveUser.initPermissions();
		assertTrue(waveUser.addFirstUserDefaultPermissions());
		return name;
	}

	/**
	 * Does what main does before the licence call (debug output, WRS wrapper, look-and-feel defaults
	 * with the BTS address and port), then runs startNewSession on the event thread as main would
	 * after it, and returns the log-in dialog it shows.
	 */
	protected static WAVELoginFrame startSession() throws Exception {
		WAVEvariables.getInstance().setBTSurl("127.0.0.1");
		WAVEvariables.getInstance().setBTSport(port);
		WAVEDebug.registerOutputHandler(new DebugInterface() {
			@Override
			public void writeOutput(String content, int debugLevel) {
				System.out.println(content);
			}

			@Override
			public void writeOutput(Throwable t, int debugLevel) {
				t.printStackTrace();
			}
		});
		WAVEDebug.setDebugLevel(9);
		WRS.getInstance().setWRSsql(new SRFwrsSQLGUI(WAVEBTSConnectionManager.getInstance()));
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		defaults.put("SplitPane.background", new ColorUIResource(new Color(198, 214, 255)));
		defaults.put("SplitPane.shadow", new ColorUIResource(Color.BLACK));
		defaults.put("SplitPane.darkShadow", new ColorUIResource(Color.BLACK));
		defaults.put("SplitPane.highlight", new ColorUIResource(new Color(198, 214, 255)));
		final Method start = WAVEapplication.class.getDeclaredMethod("startNewSession");
		start.setAccessible(true);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					start.invoke(WAVEapplication.getInstance());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return (WAVELoginFrame) waitFor("log-in dialog", new Callable<Window>() {
			@Override
			public Window call() {
				for (Window w : Window.getWindows())
					if (w instanceof WAVELoginFrame && w.isShowing())
						return w;
				return null;
			}
		});
	}

	/** Types the user and password into the dialog's fields and presses its "Log In" button. */
	protected static void logIn(WAVELoginFrame dialog, String name, String password) throws Exception {
		final JTextField nameField = find(dialog, JTextField.class, null);
		final JPasswordField passField = find(dialog, JPasswordField.class, null);
		onEDT(() -> {
			nameField.setText(name);
			passField.setText(password);
		});
		click(find(dialog, AbstractButton.class, "Log In"));
	}

	/**
	 * Waits until the main window shows with its menus and the welcome dialog's background work has
	 * ended, then lets the event thread run what that work published. The work's done() step follows
	 * there, unless the graph library's refusal, thrown by a view step of the same batch, drops it
	 * (the README's "the graph views stop at the library's refusal").
	 */
	protected static MainApplicationFrame waitForSessionLoaded() throws Exception {
		waitFor("session loaded", 120, () -> MainApplicationFrame.getInstance().isShowing() && MainApplicationFrame.getInstance().getJMenuBar() != null && !loading() ? Boolean.TRUE : null);
		Thread.sleep(500);
		onEDT(() -> {
		});
		return MainApplicationFrame.getInstance();
	}

	/** Whether a thread still runs the session load's doInBackground. */
	private static boolean loading() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(MainApplicationFrame.class.getName() + "$") && frame.getMethodName().equals("doInBackground"))
					return true;
		return false;
	}

	// ---- small Swing helpers ----

	/** Polls (30 s) until the callable gives a value. */
	protected static <T> T waitFor(String what, Callable<T> probe) throws Exception {
		return waitFor(what, 30, probe);
	}

	protected static <T> T waitFor(String what, int seconds, Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			AtomicReference<T> value = new AtomicReference<T>();
			onEDT(() -> {
				try {
					value.set(probe.call());
				} catch (Exception e) {
					// not there yet
				}
			});
			if (value.get() != null)
				return value.get();
			if (System.currentTimeMillis() > end) {
				StringBuilder windows = new StringBuilder();
				for (Window w : Window.getWindows())
					if (w.isShowing())
						windows.append(w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : w.getClass().getSimpleName()).append("; ");
				throw new AssertionError("no " + what + " within " + seconds + " s (windows: " + windows + ")");
			}
			Thread.sleep(250);
		}
	}

	/** Waits for a showing window whose title contains the text. */
	protected static Window waitForWindow(String title) throws Exception {
		return waitFor("window \"" + title + "\"", () -> findWindow(title));
	}

	/** A showing window whose title contains the text, or null. */
	protected static Window findWindow(String title) {
		for (Window w : Window.getWindows()) {
			String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
			if (w.isShowing() && t != null && t.contains(title))
				return w;
		}
		return null;
	}

	/** The first component of the type inside the container whose text or name equals the text (any if null), or null. */
	protected static <T extends Component> T find(Container root, Class<T> type, String text) {
		java.util.List<T> all = findAll(root, type, text);
		return all.isEmpty() ? null : all.get(0);
	}

	/** All components of the type inside the container whose text or name equals the text (any if null), in tree order. */
	protected static <T extends Component> java.util.List<T> findAll(Container root, Class<T> type, String text) {
		java.util.List<T> all = new java.util.ArrayList<T>();
		for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(c.getName()) || text.equals(textOf(c))))
				all.add(type.cast(c));
			if (c instanceof Container)
				all.addAll(findAll((Container) c, type, text));
		}
		return all;
	}

	/** As {@link #find}, waiting up to 30 s. */
	protected static <T extends Component> T waitForComponent(Container root, Class<T> type, String text) throws Exception {
		return waitFor(type.getSimpleName() + " \"" + text + "\"", () -> find(root, type, text));
	}

	protected static String textOf(Component c) {
		return c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText()
				: c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
	}

	/** Clicks a button or menu item on the event thread without waiting (it may open a modal dialog). */
	protected static void click(AbstractButton button) {
		assertNotNull("no such button or menu item", button);
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Clicks the main window's menu item at the path of texts, e.g. clickMenu("File", "Log Off"). */
	protected static void clickMenu(String... path) throws Exception {
		click(waitFor("menu " + String.join(" > ", path), () -> {
			MenuElement at = MainApplicationFrame.getInstance().getJMenuBar();
			for (String text : path) {
				MenuElement next = null;
				for (MenuElement e : at.getSubElements())
					for (MenuElement m : e instanceof AbstractButton ? new MenuElement[] { e } : e.getSubElements())
						if (m instanceof AbstractButton && text.equals(((AbstractButton) m).getText()))
							next = m;
				if (next == null)
					return null;
				at = next;
			}
			return (AbstractButton) at;
		}));
	}

	/** Runs an action of the application's action list (by name) on the event thread without waiting. */
	protected static void runAction(String name) {
		javax.swing.Action action = WAVEapplication.getInstance().getActionList().get(name);
		assertNotNull("no action " + name, action);
		SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(MainApplicationFrame.getInstance(), ActionEvent.ACTION_PERFORMED, name)));
	}

	protected static void onEDT(Runnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeAndWait(r);
	}

	@AfterClass
	public static void stopServerAndRemoveUsers() throws Exception {
		try {
			// the client ends its session (and the JVM) when the server goes; with no current user it only disconnects
			WAVEvariables.getInstance().setCurrWAVEUser(null);
			WAVEBTSConnectionManager.getInstance().disconnect();
			for (String name : users) {
				sql("DELETE FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID IN (SELECT WAVE_User_Profile_ID FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?)", name);
				sql("DELETE FROM WAVE_User_Profile_User_Table WHERE WAVE_User_Profile_User_Name = ?", name);
				sql("DELETE FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?", name);
				sql("DELETE FROM WAVE_Personalization_Table WHERE WAVE_User_ID = ?", name);
				sql("DELETE FROM WAVE_User_Table WHERE WAVE_User_Name = ?", name);
			}
			users.clear();
		} finally {
			if (server != null) {
				server.destroy();
				if (!server.waitFor(30, TimeUnit.SECONDS))
					server.destroyForcibly().waitFor();
				server = null;
			}
		}
	}

	private static boolean isListening() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** One statement on the WAVE database, with parameters; returns the update count. */
	protected static int sql(String statement, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB());
				PreparedStatement st = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			return st.executeUpdate();
		}
	}

	/** The first column of the rows a query gives, as strings. */
	protected static java.util.List<String> query(String statement, Object... values) throws Exception {
		java.util.List<String> rows = new java.util.ArrayList<String>();
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB());
				PreparedStatement st = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			try (java.sql.ResultSet rs = st.executeQuery()) {
				while (rs.next())
					rows.add(rs.getString(1));
			}
		}
		return rows;
	}
}
