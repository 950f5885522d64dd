package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme " +
		"5648-AE1" +
		" " +
		"(c) Copyright Acme Corp. 2014, 2016." +
		"  " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
/**
 * The Class WAVEUserModel represents the table model of the users 
 * that will be represented in the user branch of the WAVE tree
 */
public class WAVEUserModel
	extends DefaultTableModel
	{

	/**The Constant serialVersionUID.*/
	private static final long serialVersionUID = 1L;
	
	/**The columns.*/
	private String[] columns =
			          {"Name", "WA", "SLA", "NA", "Status",
			        	  "Description",
			        	  "Created By", "Created On",
			        	  "Modified By", "Modified On",
			        	  "Locked",
			        	  "IAN"
			         };
	
	/**The user list.*/
	private List<WaveUserDescriptor> userList = new ArrayList<WaveUserDescriptor>();

	/**
	 * Instantiates a new WAVE user model.
	 */
	public WAVEUserModel()
		{
		// userList and the superclass's stored rows are kept in step: addRow appends to both, and
		// deleteRow removes the same index from both.
		this.setColumnIdentifiers(columns);
		}//end !WAVEUserModel.WAVEUserModel()!
	
	/**
	 * Gets the user at a specified row.
	 *
	 * @param row the row
	 * @return the user at
	 */
	public WaveUserDescriptor getUserAt(int row)
		{
		// getRowCount is the superclass's stored row count, which equals userList.size() while the
		// two lists stay in step. An out-of-range row gives null.
		if (row >= 0 && row < getRowCount())
			{
			return userList.get(row);
			}//end if (row >= 0 && row < getRowCount())!
		else
			{
			return null;
			}//end else!
		}//end !WAVEUserModel.getUserAt(int row)!

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column)
		{
		// Values are read from userList, not from the row arrays stored by addRow; those arrays
		// only set the row count.
		if (row >= 0 && row < userList.size())
			{
			WaveUserDescriptor user = userList.get(row);
			if (column == 0)
				{
				// Column 0 returns the descriptor itself, not its name.
				return user;
				}//end if (column == 0)!
			if (column == 1)
				{
				// The flags are wrapped as Boolean to match the Boolean class declared for columns
				// 1 to 3, which JTable shows as checkboxes.
				return WAVEconv.boolean2Boolean(user.isAdministrator());
				}//end if (column == 1)!
			if (column == 2)
				{
				return WAVEconv.boolean2Boolean(user.isSiteLevelAdmin());
				}//end if (column == 2)!
			if (column == 3)
				{
				return WAVEconv.boolean2Boolean(user.isNetworkAdmin());
				}//end if (column == 3)!
			if (column == 4)
				{
				return user.getStatus();
				}//end if (column == 4)!
			if (column == 5)
				{
				return user.getDescription();
				}//end if (column == 5)!
			if (column == 6)
				{
				return user.getCreateUser();
				}//end if (column == 6)!
			if (column == 7)				
				{
				return user.getCreateTimeStamp();
				}//end if (column == 7)!
			if (column == 8)
				{
				return user.getUpdateUser();
				}//end if (column == 8)!
			if (column == 9)				
				{
				return user.getUpdateTimeStamp();
				}//end if (column == 9)!
			// Locked and IAN show "Yes" or an empty string, since those columns are not declared
			// Boolean.
			if (column == 10)
				{
				if (user.isLocked())
					{
					return "Yes";
					}//end if (user.isLocked())!
				else
					{
					return "";
					}//end else!
				}//end if (column == 10)!
			if (column == 11)
				{
				if (user.hasIAN())
					{
					return "Yes";
					}//end if (user.hasIAN())!
				else
					{
					return "";
					}//end else!
				}//end if (column == 11)!
			}//end if (row >= 0 && row < userList.size())!
		return null;
		}//end !WAVEUserModel.getValueAt(int row, int column)!
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex)
		{
		if (columnIndex == 1)
			{
			return Boolean.class;
			}//end if (columnIndex == 1)!
		else if (columnIndex == 2)
			{
			return Boolean.class;
			}//end if (columnIndex == 2)!
		else if (columnIndex == 3)
			{ 
			return Boolean.class;
			}//end if (columnIndex == 3)!
		// Other columns fall back to the superclass class, Object, and are shown as text.
		return super.getColumnClass(columnIndex);
		}//end !WAVEUserModel.getColumnClass(int columnIndex)!

	/**
	 * Adds a user descriptor as a new row.
	 *
	 * @param tmpDesc the user descriptor
	 * @param fireChanged when {@code false} the {@code fireChanged()}
	 *                    method is not called
	 */
	public void addRow(WaveUserDescriptor tmpDesc, boolean fireChanged)
		{
		// A null descriptor is ignored, and no event is fired even when fireChanged is true.
		if (tmpDesc == null)
			{
			return;
			}//end if (tmpDesc == null)!
		
		/**
		 * If the user descriptor has not yet been added
		 */
		if (!(userList.contains(tmpDesc)))
			{
			// Duplicates are detected with equals. A duplicate adds no row but still fires when
			// fireChanged is true.
			userList.add(tmpDesc);
			
			/**
			 * Then add the user descriptor as a new row to the table model
			 */
			Object[] tmpRow = {tmpDesc.getName(),
					           tmpDesc.isAdministrator(),
					           tmpDesc.isSiteLevelAdmin(),
					           tmpDesc.isNetworkAdmin(),
					           tmpDesc.getStatus(),
					           tmpDesc.getDescription(),
					           tmpDesc.getCreateUser(),
					           tmpDesc.getCreateTimeStamp(),
					           tmpDesc.getUpdateUser(),
					           tmpDesc.getUpdateTimeStamp(),
					           tmpDesc.isLocked(),
					           tmpDesc.hasIAN()
							   };			
			// The superclass addRow appends the parallel row and fires its own rows-inserted
			// event; fireChanged adds a full data-changed event on top of that.
			addRow(tmpRow);
			}//end if (!(userList.contains(tmpDesc)))!
		
		if (fireChanged)
			{
			/**
			 * Notify all listeners that the object has changed
			 */
			fireChanged();
			}//end if (fireChanged)!
		}//end !WAVEUserModel.addRow(WaveUserDescriptor tmpDesc, boolean fireChanged)!
	
	/**
	 * Deletes the row given the name of the user
	 * descriptor as an identifier.
	 *
	 * @param userDescName the user desc name
	 */
	public void deleteRow(String userDescName)
		{
		if (userDescName == null)
			{
			return;
			}//end if (userDescName == null)!
		boolean wasRemoved = false;
		// The scan runs from the end and breaks on the first match, so only the last-added
		// descriptor with that name is removed.
		for (int ix = userList.size() - 1; ix >= 0; ix--)
			{
			WaveUserDescriptor currProf = getUserAt(ix);
			if (userDescName.equals(currProf.getName()))
				{
				// The same index is removed from userList and from the superclass rows; removeRow
				// fires its own rows-deleted event.
				userList.remove(ix);
				
				/**
				 * Then remove the row of the table model
				 * with the given index
				 */
				removeRow(ix);
				wasRemoved = true;
				break;
				}//end if (userDescName.equals......)!
			}//end for (int ix = userList.size() - 1; ix >= 0; ix--)!
		if (wasRemoved)
			{
			/**
			 * Notify all listeners that the object has changed
			 */
			fireChanged();
			}//end if (wasRemoved)!
		}//end !WAVEUserModel.deleteRow(String userDescName)!
	
	/**
	 * Updates an already given user descriptor.
	 *
	 * @param tmpDesc the user descriptor
	 * @param fireChanged when {@code true}, the {@code fireChanged()} method will be called
	 */
	public void updateRow(WaveUserDescriptor tmpDesc, boolean fireChanged)
		{
		// deleteRow fires a change event whenever it removes a row, whatever fireChanged says. The
		// re-added row goes to the end of the table.
		if (tmpDesc == null)
			{
			return;
			}//end if (tmpDesc == null)!
		
		/**
		 * first delete the current row
		 */
		deleteRow(tmpDesc.getName());
		
		/**
		 * then add the user descriptor again
		 */
		addRow(tmpDesc, fireChanged);
		}//end !WAVEUserModel.updateRow(WaveUserDescriptor tmpDesc, boolean fireChanged)!

	
	/**
	 * Fire changed.
	 */
	public void fireChanged()
		{
		/**
		 * notify all listeners that the object has changed
		 */
		fireTableDataChanged();
		}//end !WAVEUserModel.fireChanged()!
	
	}//end 'WAVEUserModel'//
