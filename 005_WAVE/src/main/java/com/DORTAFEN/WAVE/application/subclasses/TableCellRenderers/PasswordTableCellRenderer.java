/*
 * Renders a table cell as a password field, so its text is drawn as echo characters, and colours
 * the cell by the status of the task in the same row. The task list passed in is indexed by model
 * row, so it must stay in step with the table model.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

@Copyright("Licensed Materials - Property of Northwind Ltd. 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class PasswordTableCellRenderer extends JPasswordField implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	private List<AbstractMultipleTask> taskList;

	public PasswordTableCellRenderer(List<AbstractMultipleTask> taskList) {
		this.taskList = taskList;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// A null value becomes empty text, so the cell shows no echo characters.
		setText((value == null) ? "" : value.toString());
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setToolTipText("<Hidden>");

		// Converting the view row to a model row keeps the task lookup right when the table is
		// sorted or filtered; the task's Status property is read as a String.
		AbstractMultipleTask currTask = this.taskList.get(table.convertRowIndexToModel(row));
		String currStatus = (String) currTask.getPropertyValue("Status");
		// Selection wins over status. Done, Error, Warning and Skipped match by prefix, so "Error:
		// timeout" is red, while Ready must match exactly; any other status, such as "Running",
		// falls through to orange.
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else if (currStatus.startsWith("Done")) {
			setForeground(Color.DARK_GRAY);
			setBackground(Color.GREEN);
		} else if (currStatus.startsWith("Error")) {
			setForeground(Color.BLACK);
			setBackground(Color.RED);
		} else if (currStatus.startsWith("Warning")) {
			setForeground(Color.BLACK);
			setBackground(Color.YELLOW);
		} else if (currStatus.startsWith("Skipped")) {
			setForeground(Color.BLACK);
			setBackground(Color.WHITE);
		} else if (currStatus.equals("Ready")) {
			setForeground(Color.BLACK);
			setBackground(Color.WHITE);
		} else {
			setForeground(Color.BLACK);
			setBackground(Color.ORANGE);
		}

		return this;
	}
}
