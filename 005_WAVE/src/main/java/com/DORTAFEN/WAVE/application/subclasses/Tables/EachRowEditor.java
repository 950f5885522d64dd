package com.DORTAFEN.WAVE.application.subclasses.Tables;

import java.awt.Component;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * A column editor that uses its own editor for each model row: setEditorAt registers one, and
 * rows without one get a plain text field editor. Calls are passed to the editor of the row being
 * edited.
 */
class EachRowEditor implements TableCellEditor {

	protected HashMap<Integer, TableCellEditor> editors = new HashMap<Integer, TableCellEditor>();
	protected TableCellEditor defaultEditor;
	protected TableCellEditor editor;
	JTable table;

	public EachRowEditor(JTable table) {
		this.table = table;
		defaultEditor = new DefaultCellEditor(new JTextField());
		editor = defaultEditor;
	}

	public void setEditorAt(int row, TableCellEditor editor) {
		editors.put(row, editor);
	}

	/**
	 * Picks the editor for the model row of the given view row.
	 */
	protected void selectEditor(int viewRow) {
		int modelRow = (viewRow < 0) ? viewRow : table.convertRowIndexToModel(viewRow);
		editor = editors.get(modelRow);
		if (editor == null) {
			editor = defaultEditor;
		}
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		selectEditor(row);
		return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	@Override
	public Object getCellEditorValue() {
		return editor.getCellEditorValue();
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof java.awt.event.MouseEvent) {
			java.awt.event.MouseEvent e = (java.awt.event.MouseEvent) anEvent;
			selectEditor(table.rowAtPoint(e.getPoint()));
		} else if (table.getEditingRow() >= 0) {
			selectEditor(table.getEditingRow());
		} else {
			selectEditor(table.getSelectedRow());
		}
		return editor.isCellEditable(anEvent);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return editor.shouldSelectCell(anEvent);
	}

	@Override
	public boolean stopCellEditing() {
		return editor.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		editor.cancelCellEditing();
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
		editor.addCellEditorListener(l);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		editor.removeCellEditorListener(l);
	}

}
