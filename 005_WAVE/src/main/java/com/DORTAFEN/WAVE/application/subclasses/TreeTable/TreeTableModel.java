package com.DORTAFEN.WAVE.application.subclasses.TreeTable;

import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.tree.TreeModel;

/**
 * Extends TreeModel with table columns, so every tree node is also a table row. Cells are
 * addressed by node and column index rather than by row number, and column indexes run from 0 to
 * getColumnCount() - 1.
 */
@Copyright(value="Licensed Materials - Property of Sample Vendor 0000-XX0 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public interface TreeTableModel extends TreeModel {
		/**
		 * Returns the number of columns.
		 */
		public int getColumnCount();
		/**
		 * Returns the name for column number <code>column</code>.
		 */
		public String getColumnName(int column);
		/**
		 * Returns the type for column number <code>column</code>.
		 */
		public Class<?> getColumnClass(int column);
		/**
		 * Returns the value to be displayed for node
		 * <code>node</code>, at column number <code>column</code>.
		 */
		public Object getValueAt(Object node, int column);
		/*
		 * Indicates whether the the value for node <code>node</code>,
		 * at column number <code>column</code> is editable.
		 */
		public boolean isCellEditable(Object node, int column);
		/*
		 * Sets the value for node <code>node</code>,
		 * at column number <code>column</code>.
		 */
		public void setValueAt(Object value, Object node, int column);
	}
