/*
 * Seeds one scheduled request with two workunits that ended three days ago, one Done and one
 * Error, then starts the session so the server loads them. One test generates the user report and
 * opens its print preview. The other cleans the failed workunits of the seeded statistics row from
 * the BTS manager's popup menu and checks that only the Done workunit is left. Every seeded row
 * carries PARMS, and the cleanup after the class matches on that value.
 */
package com.DORTAFEN.WAVE.application.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.application.actions.reports.PrintReportAction;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportGeneratorFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.RequestStatsTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.BTSRequestStatisticsTable;
import com.DORTAFEN.WAVE.managers.ReportManager;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A report generated from the loaded session, with the server's time, and its print preview (jfreereport). */
public class ReportsJobTest extends JobScreenTestBase {

	/**
	 * PARMS ends in the current millisecond count, so a run's seeded rows can be found and deleted
	 * by this value alone.
	 */
	private static final String TYPE = BTSQueueableRequestUpdateUsers.class.getName(), PARMS = "Report=" + System.currentTimeMillis();

	/** Hides JobScreenTestBase.start: first the statistics of a scheduled request, with an ended-OK and a failed workunit of three days ago, for the server to load. */
	@BeforeClass
	public static void start() throws Exception {
		sql("INSERT INTO BTS_Request_Statistics_Table (Request_Initiator, Request_Type, Request_Parameters, Run_Count, Error_Count, Permanent_Ignore, Temporary_Ignore) VALUES ('WAVEBTSScheduler', ?, ?, 2, 1, 0, 0)", TYPE, PARMS);
		for (String status : new String[] { "Done", "Error" }) {
			sql("INSERT INTO BTS_Workunit_Table (Workunit_ID, Workunit_Name, Workunit_Initiator, Workunit_Status, Workunit_End_Time) VALUES (?, 'Report', 'WAVEBTSScheduler', ?, NOW() - INTERVAL 3 DAY)", PARMS + status, status);
			// Each request row takes its workunit's auto key in the same statement, so the
			// workunit insert must come first. Done gets final RC 0 and Error gets 8. The
			// parameters are stored with a leading newline, and the delete after the class uses
			// the same prefix.
			sql("INSERT INTO BTS_Request_Table (Request_Class, Request_Parameters, Request_Final_RC, Request_Workunit_AutoKey) SELECT ?, ?, ?, Workunit_AutoKEY FROM BTS_Workunit_Table WHERE Workunit_ID = ?", TYPE, "\n" + PARMS, status.equals("Done") ? 0 : 8, PARMS + status);
		}
		startSessionAndLogIn();
	}

	@Test
	public void userReportIsGeneratedAndPreviewed() throws Exception {
		clickMenu("Reports", "Manage Report Templates");
		Window manager = waitForWindow("Manage Report Templates");
		// "Create New Report" opens its menu on a mouse press
		JButton create = waitForComponent(manager, JButton.class, "Create New Report   ");
		onEDT(() -> create.dispatchEvent(new MouseEvent(create, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		click(waitFor("menu item", () -> inAnyWindow(JMenuItem.class, "New " + ReportManager.WAVE_USER_REPORT)));

		WAVEReportGeneratorFrame generator = (WAVEReportGeneratorFrame) waitForWindow("Report Generator - " + ReportManager.WAVE_USER_REPORT);
		click(waitForComponent(generator, JButton.class, "Generate Report"));
		JPanel results = generator.getCurrentReportPanel().getResultPanel();
		// Polls the result panel's border title until it contains "Generated At"; returning null
		// means the report is not there yet.
		String title = waitFor("generated report", () -> {
			String t = ((TitledBorder) results.getBorder()).getTitle();
			return t.contains("Generated At") ? t : null;
		});
		JTable table = generator.getCurrentReportPanel().getTable();
		assertTrue(table.getRowCount() > 0);
		// The title must give the same count as the table, so 7 rows require "(7 Records Shown)".
		assertTrue(title, title.contains("(" + table.getRowCount() + " Records Shown)"));
		// the server answered the time request
		assertFalse(title, title.endsWith("null"));
		// Column 0 holds the user name; each row is ORed in, so one matching row is enough.
		boolean listed = false;
		for (int r = 0; r < table.getRowCount(); r++)
			listed |= user.equals(table.getValueAt(r, 0));
		assertTrue("the session's user is in the report", listed);

		// Print is found by its action class, not by its label, and is polled until it is enabled
		// before it is clicked.
		AbstractButton print = waitFor("print enabled", () -> {
			AbstractButton b = findWithAction(generator, PrintReportAction.class);
			return b != null && b.isEnabled() ? b : null;
		});
		click(print);
		waitForWindow(ReportManager.WAVE_USER_REPORT + " - Print Preview");
	}

	@Test
	public void uncheckingTheErrorThenTheOKBoxCleansTheFailedWorkunits() throws Exception {
		clickMenu("Administrative", "BTS Manager");
		BTSRequestStatisticsTable stats = waitForComponent(waitForWindow("BTS Manager"), BTSRequestStatisticsTable.class, null);
		// Each view row is converted to a model index before its parameters are compared, because
		// the table may be sorted. The returned r stays a view index, which getCellRect below
		// needs.
		int row = waitFor("seeded statistics", 60, () -> {
			for (int r = 0; r < stats.getRowCount(); r++)
				if (PARMS.equals(((RequestStatsTableModel) stats.getModel()).getDescAtRow(stats.convertRowIndexToModel(r)).getReqStatParms()))
					return r;
			return null;
		});
		// the statistics tab, and the right click that opens the row's popup menu
		onEDT(() -> {
			JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, stats);
			tabs.setSelectedIndex(tabs.indexOfTab("Internal BTS Requests statistics"));
		});
		// The press lands 5 pixels inside column 1 of the found row, with the popup-trigger flag
		// set and the right button.
		Rectangle cell = stats.getCellRect(row, 1, true);
		onEDT(() -> stats.dispatchEvent(new MouseEvent(stats, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3)));
		click(waitFor("menu item", () -> inAnyWindow(JMenuItem.class, "Clean Workunits For Stats")));

		Window clean = waitForWindow("Clean BTS Workunits");
		JRadioButton byDays = waitForComponent(clean, JRadioButton.class, "Delete workunits older than");
		click(byDays);
		// The days field is looked up inside the radio button's own parent. A limit of 1 day puts
		// the three-day-old seeded workunits in range.
		onEDT(() -> find(byDays.getParent(), JTextField.class, null).setText("1"));
		click(find(clean, JCheckBox.class, "Delete workunits ended in error"));
		// unchecking the last box checks the error box again: only failed workunits are to go
		click(find(clean, JCheckBox.class, "Delete workunits ended OK"));
		click(find(clean, JButton.class, "Go"));
		confirmSubmitted();
		// Polls until fewer than two seeded workunits are left, then returns the statuses that
		// remain.
		List<String> left = waitFor("a seeded workunit cleaned", 60, () -> {
			List<String> statuses = query("SELECT Workunit_Status FROM BTS_Workunit_Table WHERE Workunit_ID LIKE ?", PARMS + "%");
			return statuses.size() < 2 ? statuses : null;
		});
		// Only Done may remain, which shows that the Error workunit alone was removed.
		assertEquals(Arrays.asList("Done"), left);
	}

	@AfterClass
	public static void removeStatistics() throws Exception {
		sql("DELETE FROM BTS_Request_Statistics_Table WHERE Request_Parameters = ?", PARMS);
		sql("DELETE FROM BTS_Request_Table WHERE Request_Parameters = ?", "\n" + PARMS);
		sql("DELETE FROM BTS_Workunit_Table WHERE Workunit_ID LIKE ?", PARMS + "%");
	}
}
