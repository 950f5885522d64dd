package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme " +
		"5648-AE1" +
		" " +
		"(c) Copyright Acme Corp. 2014." +
		"  " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
/**
 * the Class WaveManagedEntityTableModel represents the model that underlies the 
 * representation of the managed entities
 */
public class WAVEManagedEntityTableModel 
	extends DefaultTableModel
	{
	
	/**The Constant serialVersionUID.*/
	private static final long serialVersionUID = 1L;
	
	/**The column names.*/
	private static String[] columnNames= {"Type", "Name", "Description", "Managed by " + GlobalProductName.productShortName};
	
	/**
	 * Instantiates a new managed entity table model.
	 */
	public WAVEManagedEntityTableModel()
		{
		super(columnNames, 0);
		fireTableDataChanged();
		}//end !WAVEManagedEntityTableModel.WAVEManagedEntityTableModel()!
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column)
		{
		// An out-of-range row or column gives null instead of an exception; the row bound is the
		// manager's live entity count.
		if(columnNames.length > column && column >= 0 &&
		   	row >=  0 && row < getRowCount())
			{
			// The row index maps straight onto the manager's entity list, and each entry is cast
			// to WAVEManagedEntity.
			WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getAllEntities().get(row);
			switch (column)
				{
				case 0:
					return tmpEntity.getEntityType();
				case 1:
					return tmpEntity.getEntityName();
				case 2:
					return tmpEntity.getEntityDescription();	
				case 3:
					return tmpEntity.getEntityManaged();
				// Any other column leaves the switch and reaches the null return below.
				default:
				}//end switch()//
			}//end if(index && row)!
		return null;
		}//end !WAVEManagedEntityTableModel.getValueAt(int row, int column)()!

	 /**
	  * Rows come from the manager's list, not from rows stored in this model, so the 0 passed to
	  * the superclass constructor has no effect on what is shown.
	  */
	 public int getRowCount()
	 	{
	 	return ManagedEntityManager.getInstance().getAllEntities().size();
	 	}//end !WAVEManagedEntityTableModel.getRowCount()()!
	
	}//end 'WAVEManagedEntityTableModel'//
