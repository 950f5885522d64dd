/*
 * Creates a CPC through the menu dialog and waits until its row appears in the CPC table. The
 * @After method deletes the row by the same generated name.
 */
package com.DORTAFEN.WAVE.application.jobs;

import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** A CPC defined in the hardware screen reaches the server, which stores it. */
public class HardwareJobTest extends JobScreenTestBase {

	/**
	 * Millis modulo 100000 keeps the name short; for example, millis ending 1234567 gives
	 * "GC34567".
	 */
	private final String name = "GC" + System.currentTimeMillis() % 100000;

	@Test
	public void cpcIsCreated() throws Exception {
		clickMenu("Administrative", "Site Management", "Add New CPC");
		Window frame = waitForWindow("Create New CPC");
		// The low 24 bits of nanoTime as six uppercase hex digits; 0xABCD, for instance, gives
		// "00ABCD".
		String cpuid = String.format("%06X", System.nanoTime() & 0xFFFFFF);
		onEDT(() -> {
			fieldAfter(frame, "CPC Name").setText(name);
			fieldAfter(frame, "CPC CPUID").setText(cpuid);
			fieldAfter(frame, "Description").setText("test CPC");
		});
		click(waitForComponent(frame, AbstractButton.class, "Create"));
		confirmSubmitted();

		waitForStored("SELECT COUNT(*) FROM VM_CPC_Table WHERE VM_CPC_ID = ?", name);
	}

	/** The text field laid out right after the label. */
	private static JTextField fieldAfter(Window window, String label) {
		JLabel l = find(window, JLabel.class, label);
		Container row = l.getParent();
		// Stops before the last component so i + 1 stays in range. A label found last, or not
		// found, gives null.
		for (int i = 0; i < row.getComponentCount() - 1; i++)
			if (row.getComponent(i) == l)
				return (JTextField) row.getComponent(i + 1);
		return null;
	}

	@After
	public void removeCPC() throws Exception {
		sql("DELETE FROM VM_CPC_Table WHERE VM_CPC_ID = ?", name);
	}
}
