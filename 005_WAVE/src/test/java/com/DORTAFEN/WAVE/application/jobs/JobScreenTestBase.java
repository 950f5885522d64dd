package com.DORTAFEN.WAVE.application.jobs;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.application.GUISessionTestBase;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEWorkUnitSubmittedDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;

/** The screen tests: a loaded session, and the lookups their screens need. */
public abstract class JobScreenTestBase extends GUISessionTestBase {

	@BeforeClass
	public static void start() throws Exception {
		startSessionAndLogIn();
	}

	/** Confirms the "Submit Work Unit" dialog the client shows after a work unit was accepted. */
	protected static void confirmSubmitted() throws Exception {
		Window dialog = waitForWindow(WAVEWorkUnitSubmittedDialog.SUBMIT_WORKUNIT_TITLE);
		click(find(dialog, AbstractButton.class, "OK"));
	}

	/** Waits until the server has stored the object: the count query gives 1. */
	protected static void waitForStored(String countQuery, String name) throws Exception {
		waitFor("stored " + name, () -> {
			try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB());
					PreparedStatement st = c.prepareStatement(countQuery)) {
				st.setString(1, name);
				ResultSet rs = st.executeQuery();
				return rs.next() && rs.getInt(1) == 1 ? Boolean.TRUE : null;
			}
		});
	}

	/** Waits until a table of the window shows a cell with the text (the screen's own list, kept by the server's change messages). */
	protected static void waitForListed(Container root, String text) throws Exception {
		waitFor("\"" + text + "\" listed", 60, () -> {
			for (JTable table : findAll(root, JTable.class, null))
				for (int row = 0; row < table.getRowCount(); row++)
					for (int col = 0; col < table.getColumnCount(); col++)
						if (text.equals(String.valueOf(table.getValueAt(row, col))))
							return Boolean.TRUE;
			return null;
		});
	}

	/** The editable text fields of the window, in the order its panels hold them. */
	protected static List<JTextField> textFields(Container root) {
		List<JTextField> fields = new ArrayList<JTextField>();
		for (Component c : root.getComponents()) {
			if (c instanceof JTextField && ((JTextField) c).isEditable() && c.isEnabled())
				fields.add((JTextField) c);
			else if (c instanceof Container)
				fields.addAll(textFields((Container) c));
		}
		return fields;
	}

	protected static <T extends Component> T inAnyWindow(Class<T> type, String text) {
		for (Window w : Window.getWindows()) {
			T c = w.isShowing() ? find(w, type, text) : null;
			if (c != null)
				return c;
		}
		return null;
	}

	protected static AbstractButton findWithAction(Container root, Class<?> actionType) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && actionType.isInstance(((AbstractButton) c).getAction()))
				return (AbstractButton) c;
			AbstractButton b = c instanceof Container ? findWithAction((Container) c, actionType) : null;
			if (b != null)
				return b;
		}
		return null;
	}
}
