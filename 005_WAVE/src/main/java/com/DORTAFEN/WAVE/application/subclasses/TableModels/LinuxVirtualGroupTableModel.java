/*
 * Holds volume group rows whose cells are stored as strings and converts them when read. The PV
 * count comes back as an Integer, the two size columns as doubles from
 * WAVEconv.parseDoubleAnyFormat, and the name and storage type stay strings. getFreeForName
 * searches the name column and returns the converted free size.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class LinuxVirtualGroupTableModel extends DefaultTableModel{

	

	private static final long serialVersionUID = 1L;
	/**
	 * These indices match the positions in FScolumns, and getValueAt and getColumnClass test
	 * ranges of them, so reordering either one moves which columns get converted.
	 */
	public static final int TABLE_VG_NAME_COL_ID = 0;
	
	public static final int TABLE_VG_STORAGE_TYPE_COL_ID = 1;
	public static final int TABLE_VG_NUMBER_OF_PVS_COL_ID = 2;
	public static final int TABLE_VG_TOTAL_SIZE_COL_ID = 3;
	public static final int TABLE_VG_TOTAL_FREE_SIZE_COL_ID = 4;
	
	
	
	static final String[] FScolumns = 
	{
			"VG Name", 
			"Storage Type", 
			"Number of PVs", 
			"Total Size (GB)", 
			"Total Free (GB)", 
	};
	
	
	
	
	public LinuxVirtualGroupTableModel() {
		super(FScolumns, 0);
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		// Every stored cell is taken to be a String; a cell of any other type throws
		// ClassCastException here.
		String strVal = (String) super.getValueAt(row, column);
		// Column 2 comes back as an Integer, so "2" gives 2, and columns 3 and 4 come back as
		// doubles; a string that does not parse throws.
		if (column == TABLE_VG_NUMBER_OF_PVS_COL_ID) {
			// The devices count, use integer.parse
			int intValue = Integer.parseInt(strVal);
			return intValue;			
		} else if ((column >= TABLE_VG_TOTAL_SIZE_COL_ID) && (column <= TABLE_VG_TOTAL_FREE_SIZE_COL_ID)) {
			// Size in GB, parse the double value
			double dblValue = WAVEconv.parseDoubleAnyFormat(strVal);
			return dblValue;						
		}
		return strVal;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if ((columnIndex >= TABLE_VG_NUMBER_OF_PVS_COL_ID) && (columnIndex <= TABLE_VG_TOTAL_FREE_SIZE_COL_ID)) {
			return Integer.class;
		}
		
		return super.getColumnClass(columnIndex);
	}
	
	
	public Double getFreeForName(String name) {
		// A null name or no matching row returns 0.0; otherwise the first row whose name equals it
		// wins, and its free size comes back as the boxed Double from getValueAt.
		if (name == null) return 0.0;
		for (int row = 0; row < getRowCount(); row++) {
			if (name.equals(getValueAt(row, 0))) {
				return (Double) getValueAt(row, TABLE_VG_TOTAL_FREE_SIZE_COL_ID);
			}
		}
		return 0.0;
	}


	



}
