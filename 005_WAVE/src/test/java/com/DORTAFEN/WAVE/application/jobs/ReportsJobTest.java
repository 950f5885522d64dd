package com.DORTAFEN.WAVE.application.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.application.actions.reports.PrintReportAction;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportGeneratorFrame;
import com.DORTAFEN.WAVE.managers.ReportManager;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import org.junit.Test;

/** G9: a report generated from the loaded session, with the server's time, and its print preview (jfreereport). */
public class ReportsJobTest extends JobScreenTestBase {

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
		String title = waitFor("generated report", () -> {
			String t = ((TitledBorder) results.getBorder()).getTitle();
			return t.contains("Generated At") ? t : null;
		});
		JTable table = generator.getCurrentReportPanel().getTable();
		assertTrue(table.getRowCount() > 0);
		assertTrue(title, title.contains("(" + table.getRowCount() + " Records Shown)"));
		// the server answered the time request
		assertFalse(title, title.endsWith("null"));
		boolean listed = false;
		for (int r = 0; r < table.getRowCount(); r++)
			listed |= user.equals(table.getValueAt(r, 0));
		assertTrue("the session's user is in the report", listed);

		AbstractButton print = waitFor("print enabled", () -> {
			AbstractButton b = findWithAction(generator, PrintReportAction.class);
			return b != null && b.isEnabled() ? b : null;
		});
		click(print);
		waitForWindow(ReportManager.WAVE_USER_REPORT + " - Print Preview");
	}
}
