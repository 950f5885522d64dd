package com.DORTAFEN.WAVE.application.subclasses.Tables;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.DORTAFEN.WAVE.application.subclasses.TableModels.LinuxVirtualGroupTableModel;

/**
 * The volume group table of the storage screens, built headless: the sizes that arrive in KB
 * are shown in GB, also after the rows are sorted by a size column.
 */
public class LinuxVirualGroupTableTest {

	static String cellText(LinuxVirualGroupTable table, int row, int column) {
		Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
		return ((JLabel) c).getText();
	}

	@Test
	public void sizesInKBAreShownInGB() throws Exception {
		System.setProperty("java.awt.headless", "true");
		final String[][] cells = new String[2][3];
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				LinuxVirtualGroupTableModel model = new LinuxVirtualGroupTableModel();
				// VG name, storage type, number of PVs, total and free size in KB
				model.addRow(new String[] { "datavg", "FCP", "2", "5242880", "1048576" });
				model.addRow(new String[] { "rootvg", "DASD", "1", "1572864", "0" });
				LinuxVirualGroupTable table = new LinuxVirualGroupTable(model);
				table.setSize(600, 200);

				// Sort by total size, descending: datavg comes first.
				table.getRowSorter().toggleSortOrder(3);
				table.getRowSorter().toggleSortOrder(3);
				for (int row = 0; row < 2; row++) {
					cells[row][0] = cellText(table, row, 0);
					cells[row][1] = cellText(table, row, 3);
					cells[row][2] = cellText(table, row, 4);
				}
			}
		});
		assertEquals("datavg", cells[0][0]);
		assertEquals("5.00", cells[0][1]);
		assertEquals("1.00", cells[0][2]);
		assertEquals("rootvg", cells[1][0]);
		assertEquals("1.50", cells[1][1]);
		assertEquals("0.00", cells[1][2]);
	}
}
