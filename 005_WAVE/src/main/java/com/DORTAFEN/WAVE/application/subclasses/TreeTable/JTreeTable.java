package com.DORTAFEN.WAVE.application.subclasses.TreeTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

/**
 * A table whose tree column (the column of class TreeTableModel) draws a JTree, one tree row
 * per table row. The table model is a TreeTableModelAdapter over the given TreeTableModel, and
 * the tree and the table share their row selection.
 */
public class JTreeTable extends JTable {

	private static final long serialVersionUID = 1L;

	protected TreeTableCellRenderer tree;

	public JTreeTable(TreeTableModel treeTableModel) {
		super();

		tree = new TreeTableCellRenderer(treeTableModel);

		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

		// Tree and table select the same rows.
		ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
		tree.setSelectionModel(selectionWrapper);
		setSelectionModel(selectionWrapper.getListSelectionModel());

		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));

		if (tree.getRowHeight() < 1) {
			setRowHeight(18);
		} else {
			setRowHeight(tree.getRowHeight());
		}
	}

	public JTree getTree() {
		return tree;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (tree != null) {
			tree.updateUI();
		}
	}

	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(getRowHeight());
		}
	}

	/**
	 * The tree column is edited only to pass clicks on to the tree, so the table never shows an
	 * editor there.
	 */
	@Override
	public int getEditingRow() {
		return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
	}

	/**
	 * The renderer of the tree column: the tree paints only the row being rendered.
	 */
	public class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		protected int visibleRow;

		public TreeTableCellRenderer(TreeModel model) {
			super(model);
			setRootVisible(true);
			setShowsRootHandles(true);
		}

		@Override
		public void updateUI() {
			super.updateUI();
			if (getCellRenderer() instanceof DefaultTreeCellRenderer) {
				DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) getCellRenderer();
				renderer.setBackgroundSelectionColor(null);
				renderer.setBackgroundNonSelectionColor(null);
			}
		}

		@Override
		public void setRowHeight(int rowHeight) {
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this.getRowHeight() != rowHeight) {
					JTreeTable.this.setRowHeight(getRowHeight());
				}
			}
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * The editor of the tree column: a click on it is passed to the tree (to expand or collapse
	 * a node) and no editing starts.
	 */
	public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
			return tree;
		}

		@Override
		public Object getCellEditorValue() {
			return null;
		}

		@Override
		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
					if (getColumnClass(counter) == TreeTableModel.class) {
						MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
								me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
								me.isPopupTrigger(), me.getButton());
						tree.dispatchEvent(newME);
						if ((me.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0 && me.getID() == MouseEvent.MOUSE_PRESSED) {
							newME = new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, me.getWhen(), me.getModifiersEx(),
									me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
									me.isPopupTrigger(), me.getButton());
							tree.dispatchEvent(newME);
						}
						break;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Tree selection model that follows the table's list selection, so that a row selected in
	 * the table is the one selected in the tree.
	 */
	class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {

		private static final long serialVersionUID = 1L;

		protected boolean updatingListSelectionModel;

		public ListToTreeSelectionModelWrapper() {
			super();
			getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedPathsFromSelectedRows();
				}
			});
		}

		ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		@Override
		public void resetRowSelection() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					super.resetRowSelection();
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}

		protected void updateSelectedPathsFromSelectedRows() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					int min = listSelectionModel.getMinSelectionIndex();
					int max = listSelectionModel.getMaxSelectionIndex();
					clearSelection();
					if (min != -1 && max != -1) {
						for (int counter = min; counter <= max; counter++) {
							if (listSelectionModel.isSelectedIndex(counter)) {
								javax.swing.tree.TreePath selPath = tree.getPathForRow(counter);
								if (selPath != null) {
									addSelectionPath(selPath);
								}
							}
						}
					}
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}
	}

}
