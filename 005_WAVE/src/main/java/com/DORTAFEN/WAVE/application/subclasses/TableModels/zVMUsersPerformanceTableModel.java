/*
 * Table model over a CopyOnWriteArrayList of per-user performance entries that callers reach
 * through getList. Callers fill or change that list and then call update to fire a data-changed
 * event. The row count, removeRow and setRowCount(0) all work on this list rather than on the
 * DefaultTableModel data vector. Columns 2 to 4 are converted to integers and declared as Integer
 * in getColumnClass.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.VM.Object.Performance.zVMPerformanceUserDetails;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.table.DefaultTableModel;

@Copyright ("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class zVMUsersPerformanceTableModel extends DefaultTableModel{


	private static final long serialVersionUID = 1L;
	
	static final String PerformanceCols[] = new String[]
		{
			"User Name", "Share Type", "Share Value", "# Of CPUs", "%CPU"
	};

	
		
	// Iterators of this list work on a snapshot, so getRowForUser does not throw
	// ConcurrentModificationException if the list changes while it runs. Each write copies the
	// backing array.
	private List<zVMPerformanceUserDetails> entryList = new CopyOnWriteArrayList<zVMPerformanceUserDetails>();
	
	public zVMUsersPerformanceTableModel ()
	{
		super(PerformanceCols,0);		
	}
	
	// This returns the live list, not a copy. Changes made to it appear after update is called.
	public List<zVMPerformanceUserDetails> getList ()
	{
		return entryList;
	}
	
	@Override
	public int getRowCount() {
		// called from the superclass constructor before entryList is set
		if ( entryList == null )
			return 0;
		
		return entryList.size();
	}

	
	@Override
	public int getColumnCount ()
	{
		return PerformanceCols.length;
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		// A row or column out of range gives null rather than an exception, and the row is checked
		// against the current list size.
		if ( row < 0 || column < 0 || column >= PerformanceCols.length || row >= getRowCount())
			return null;
		
		zVMPerformanceUserDetails tmpEntry = entryList.get(row);		
		switch(column)
		{
			case 0: 
				
				return tmpEntry.getUserName();
				
			case 1:
				
				return tmpEntry.getShareType();
				
			case 2:
				// "N/A" is passed through as text. Other share values are rounded to an int, so
				// "12.6" gives 13.
				if ( tmpEntry.getShareValue().equals("N/A") ) {
					return tmpEntry.getShareValue();
				}
				double tmpDouble = WAVEconv.str2double(tmpEntry.getShareValue());
				return (int) Math.round(tmpDouble);
								
			case 3:
				return WAVEconv.str2int(tmpEntry.getNumberOfCPUs());
				
			case 4:
				// The CPU percentage is rounded to the nearest int, so "37.5" gives 38.
				tmpDouble = WAVEconv.str2double(tmpEntry.getAverageCPUUtilization());				
				return (int)  Math.round(tmpDouble);				
		
		};
		
		return null;
	}
	
	@Override
	public void removeRow (int row)
	{
		entryList.remove(row);
		fireTableDataChanged();
	}

	
	@Override
	public void setRowCount (int rowCount)
	{
		// Zero clears the list, and the null check covers calls made while the superclass
		// constructor runs. Any other count goes to the base model and leaves entryList, and so
		// getRowCount, unchanged.
		if ( rowCount == 0 )
		{
			if ( entryList != null ) {
				entryList.clear();
				fireTableDataChanged();				
			}
		}
		else
		{
			super.setRowCount(rowCount);
		}
	}
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch ( columnIndex ) {
		
			case 0:  
				return String.class;				
			case 1:
				return String.class;					
			case 2:
			case 3:
			case 4: 
				return Integer.class;				
		
		
		};
		
		// Column indices outside 0 to 4 give null.
		return null;
	}
	
	public void update ()
	{		
		fireTableDataChanged();	
	}
	
	public int getRowForUser (String selectedUser)
	{
		if ( selectedUser == null )
			return -1;
		
		// The scan returns the index of the first entry whose user name matches, so a match on the
		// second entry gives 1. It returns -1 when nothing matches.
		Iterator<zVMPerformanceUserDetails> it = entryList.iterator();
		int cnt = 0;
		while ( it.hasNext() )
		{
			zVMPerformanceUserDetails entry = it.next();
			if ( selectedUser.equals(entry.getUserName())) {
				return  cnt;									
			}
			else
			{
				cnt++;
			}
		}		
		return -1;
	}


}
