/*
 * Drives the project manager screen through the base class's helpers. It opens the Add Project
 * dialog, fills in a name and a description, submits and confirms, then waits for a row with that
 * name in Site_Project_Table. The row is deleted after each test.
 */
package com.DORTAFEN.WAVE.application.jobs;

import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** A project added in the project manager reaches the server, which stores it. */
public class ProjectsJobTest extends JobScreenTestBase {

	/**
	 * Only the last five digits of the millisecond count are kept, so a count ending in 12345
	 * gives GUIPROJ12345; the delete after the test matches this same value.
	 */
	private final String name = "GUIPROJ" + System.currentTimeMillis() % 100000;

	@Test
	public void projectIsAddedOnTheServer() throws Exception {
		clickMenu("Administrative", "Project Manager");
		Window manager = waitForWindow("Project Manager");
		click(waitForComponent(manager, AbstractButton.class, "Add New Project"));
		Window add = waitForWindow("Add Project");
		// The first field takes the name and the second the description, in that order.
		List<JTextField> fields = textFields(add);
		onEDT(() -> {
			fields.get(0).setText(name);
			fields.get(1).setText("added by the project test");
		});
		click(find(add, AbstractButton.class, "Add"));
		confirmSubmitted();

		waitForStored("SELECT COUNT(*) FROM Site_Project_Table WHERE Site_Project_Name = ?", name);
	}

	@After
	public void removeProject() throws Exception {
		sql("DELETE FROM Site_Project_Table WHERE Site_Project_Name = ?", name);
	}
}
