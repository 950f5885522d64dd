/*
 * Lazily creates one shared viewer that wraps the shared workunit table model in a table and a
 * filtered frame. Rows are hidden when they match any edit-restricted user name, and the table is
 * sorted descending on column 2. The frame is created together with the table and shown through
 * showFrame. The table itself is reached through getTable. setFrameNull drops the cached instance,
 * so the next getInstance call builds a new model wrapper, table, sorter and frame.
 */
package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.application.subclasses.TableModels.BTSWorkunitTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.BTSWorkunitTable;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSWorkunitsViewer
{
	private static volatile BTSWorkunitsViewer me;
	protected BTSWorkunitsFilteredFrame frame;
	private BTSWorkunitTableModel model;
	protected BTSWorkunitTable mainTable;

	/**
	 * Get single instance of Workunits Viewer
	 * 
	 * @return the viewer instance
	 */
	public static BTSWorkunitsViewer getInstance()
	{
		// The viewer is created on first use, and again on the first call after setFrameNull has
		// cleared it.
		if (me == null)
		{
			me = new BTSWorkunitsViewer();
		}
		return me;
	}

	private BTSWorkunitsViewer()
	{
		initialize();
	}

	private void initialize()
	{
		model = BTSWorkunitTableModel.getInstance();
		mainTable = new BTSWorkunitTable(model);
		frame = new BTSWorkunitsFilteredFrame();

		// set filter
		TableRowSorter<BTSWorkunitTableModel> sorter = new TableRowSorter<BTSWorkunitTableModel>((BTSWorkunitTableModel) mainTable.getModel());

		// The list starts empty; with no restricted names, andFilter of an empty list passes every
		// row.
		List<RowFilter<BTSWorkunitTableModel, Object>> filters = new ArrayList<RowFilter<BTSWorkunitTableModel, Object>>();

		// user restriction
		Iterator<String> userNameIt = WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList().iterator();
		while (userNameIt.hasNext())
		{
			// Each name is used as a regular expression with no column indices, so a row matches
			// if any column's string value contains a match; characters such as '.' or '*' in a
			// name keep their regex meaning.
			RowFilter<BTSWorkunitTableModel, Object> filter = RowFilter.regexFilter(userNameIt.next());
			filter = RowFilter.notFilter(filter);
			filters.add(filter);
		}
		// The negated filters are combined with AND. A row is hidden when it matches any
		// restricted name.
		sorter.setRowFilter(RowFilter.andFilter(filters));
		mainTable.setRowSorter(sorter);
		// set sort order
		mainTable.getRowSorter().toggleSortOrder(2); // moving to ascending
		mainTable.getRowSorter().toggleSortOrder(2); // moving to descending

		mainTable.getModel().addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent e)
			{
				switch (e.getType())
				{
				case TableModelEvent.INSERT:
				case TableModelEvent.DELETE:
					if (mainTable.getRowCount() > 0)
					{
					}
					break;
				case TableModelEvent.UPDATE:
					break;
				}
			}
		});
	}

	/**
	 * Only the cached reference is cleared; the next getInstance call builds a new viewer.
	 */
	public static void setFrameNull()
	{
		me = null;
	}

	public JTable getTable()
	{
		return mainTable;
	}

	/**
	 * Shows the frame built in initialize; the table is handed out separately by getTable.
	 */
	public void showFrame()
	{
		frame.setFrameVisability(true);
	}
}
