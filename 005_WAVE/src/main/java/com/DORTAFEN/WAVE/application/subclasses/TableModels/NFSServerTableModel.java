/*
 * Backs a four-column table of NFS server descriptors with its own list instead of the superclass
 * row vector. getValueAt reads descriptor fields by column and getRowCount reports the list size.
 * Adding, removing and clearing change the list and then fire the matching table event.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class NFSServerTableModel extends DefaultTableModel
{
	private static final long serialVersionUID = 1L;

	List<NFSServerDescriptor> descList = new ArrayList<NFSServerDescriptor>();

	static String[] cols =
		{
				"Server Name",
				"Server IP",
				"NFS Directory",
				"Authentication Method"
		};

	public NFSServerTableModel()
	{
		setColumnIdentifiers(cols);
	}
	
	@Override
	public Object getValueAt(int row, int column)
	{
		NFSServerDescriptor tmpDesc = descList.get(row);
		if (column == 0)
		{
			return tmpDesc.getServerName();
		}
		if (column == 1)
		{
			return tmpDesc.getServerIP();
		}
		if (column == 2)
		{
			return tmpDesc.getServerDirectory();
		}
		if (column == 3)
		{
			return tmpDesc.getServerAuthMethod();
		}
		// Columns outside 0 to 3 read as an empty string.
		return "";
	}

	@Override
	public int getRowCount()
	{
		// descList is still null while the superclass constructor runs, because field initializers
		// run after it, so any row count asked for then is 0.
		if (descList != null)
		{
			return descList.size();
		}
		return 0;
	}

	public void addDesc(NFSServerDescriptor newDesc)
	{
		descList.add(newDesc);
		fireTableDataChanged();
	}

	@Override
	public void removeRow(int row)
	{
		descList.remove(row);
		// Only the deleted row is reported, while addDesc reports a full data change.
		fireTableRowsDeleted(row, row);
	}

	public List<NFSServerDescriptor> getDescList()
	{
		// The live list is returned, and changes made through it fire no table event.
		return descList;
	}

	public void removeAllRows()
	{
		descList.clear();
		fireTableDataChanged();
	}
	
}
