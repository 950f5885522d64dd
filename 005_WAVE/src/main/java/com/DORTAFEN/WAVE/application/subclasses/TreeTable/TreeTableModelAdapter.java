package com.DORTAFEN.WAVE.application.subclasses.TreeTable;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Shows a TreeTableModel as a table: each visible row of the tree is a table row, so the row
 * count changes as nodes are expanded and collapsed.
 */
public class TreeTableModelAdapter extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	JTree tree;
	TreeTableModel treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
		this.tree = tree;
		this.treeTableModel = treeTableModel;

		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});

		treeTableModel.addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}
		});
	}

	/**
	 * Expands every node of the tree, so that every node is a row of the table. Rows appended by
	 * an expansion are reached by the same loop.
	 */
	public void expandAll() {
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	@Override
	public int getColumnCount() {
		return treeTableModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return treeTableModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return treeTableModel.getColumnClass(column);
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	protected Object nodeForRow(int row) {
		TreePath treePath = tree.getPathForRow(row);
		return (treePath == null) ? null : treePath.getLastPathComponent();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object node = nodeForRow(row);
		return (node == null) ? null : treeTableModel.getValueAt(node, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		Object node = nodeForRow(row);
		return (node != null) && treeTableModel.isCellEditable(node, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		Object node = nodeForRow(row);
		if (node != null) {
			treeTableModel.setValueAt(value, node, column);
		}
	}

	/**
	 * The tree updates its rows on the same model event, so the table is told after it.
	 */
	protected void delayedFireTableDataChanged() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				fireTableDataChanged();
			}
		});
	}

}
