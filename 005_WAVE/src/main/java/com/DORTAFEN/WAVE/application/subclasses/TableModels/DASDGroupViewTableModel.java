/*
 * Presents the DASD groups of one z/VM system as table rows, with a fixed list of ten column names
 * built once in the constructor. The view asks for a cell by row and column index; getValueAt
 * turns the index into a column name and picks the group's field by matching that name. Row data
 * is read live from the system object on each call, so the model holds only the system reference
 * and the column list.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DASDGroupViewTableModel extends ViewTableModel {
	static final public String STR_COL_SYS_NAME = "z/VM System Name";
	static final public String STR_COL_NAME = "Group Name";
	static final public String STR_COL_DESC = "Description";
	static final public String STR_COL_VDEV_RANGE_START = "Minidisk Start Address";
	static final public String STR_COL_VDEV_RANGE_END = "Mindisk End Address";
	static final public String STR_COL_SIZE = "Size";
	static final public String STR_COL_FREE = "Free";
	static final public String STR_COL_N_REGIONS = "Regions";
	static final public String STR_COL_DEV_CREATE = "Create by";
	static final public String STR_COL_DEV_UPDATE = "Update by";
	

	private static final long serialVersionUID = 1L;
	/**
	 * Column order used by every index-based method; index 0 is the group name and index 1 the
	 * system name.
	 */
	List<String>fixedColumnNames = new ArrayList<String>();
	/**
	 * When null, the table reports zero rows.
	 */
	zVMsystem currSystem = null;

	public DASDGroupViewTableModel(zVMsystem currSystem) {
		this.currSystem = currSystem;
		// The column list must be filled before the view asks for column counts or names.
		initColumnsForModel();

	}



	/**
	 * Method to add the fixed columns for DASD groups
	 */
	private void initColumnsForModel() {

		// Clearing first means a repeated call rebuilds the list instead of doubling it to twenty
		// entries.
		fixedColumnNames.clear();
		
		// Group name comes before system name, so getColumnName(0) gives "Group Name" and
		// getColumnName(1) gives "z/VM System Name".
		fixedColumnNames.add(DASDGroupViewTableModel.STR_COL_NAME);
		fixedColumnNames.add(DASDGroupViewTableModel.STR_COL_SYS_NAME);
		fixedColumnNames.add(DASDGroupViewTableModel.STR_COL_DESC);
		fixedColumnNames.add(DASDGroupViewTableModel.STR_COL_VDEV_RANGE_START);
		fixedColumnNames.add(DASDGroupViewTableModel.STR_COL_VDEV_RANGE_END);
		fixedColumnNames.add(DASDGroupViewTableModel.STR_COL_SIZE);
		fixedColumnNames.add(DASDGroupViewTableModel.STR_COL_FREE);
		fixedColumnNames.add(DASDGroupViewTableModel.STR_COL_N_REGIONS);

		fixedColumnNames.add(DASDGroupViewTableModel.STR_COL_DEV_CREATE);
		fixedColumnNames.add(DASDGroupViewTableModel.STR_COL_DEV_UPDATE);
		
		
	}

	/**
	 * Values are chosen by column name, not index, so reordering the list keeps each cell tied to
	 * its field.
	 */
	@Override
	/**
	 * Method to retrieve the data from the Model. Called by the View
	 * 
	 * @param row
	 *            - The rowIndex to be retrieved
	 * @param column
	 *            - The column Index to be retrieved
	 * @return - The Object in question
	 */
	public Object getValueAt(int row, int column) {

		// standard error checking
		if (row >= this.getRowCount() || row < 0)
			return null;
		if (column >= this.getColumnCount() || column < 0)
			return null;

		String colName = this.getColumnName(column);
		
		//Groups will have consistent columns throughout
		DASDGroup group = ((DASDGroup)getObjectAtRow(row));

		// Each check is a prefix match; none of the ten names is a prefix of another, so at most
		// one branch can match.
		if (colName.startsWith(STR_COL_SYS_NAME)) {
			return group.getSystem().getName();
		}
		// group  name
		else if (colName.startsWith(STR_COL_NAME)) {
			return group.getName();
		}
		// description
		else if (colName.startsWith(STR_COL_DESC)) {
			return group.getDescription();
		}
		// starting minidisk address
		else if (colName.startsWith(STR_COL_VDEV_RANGE_START)) {
			return group.getVdevRangeStratAddress();
		}
		// last minidisk address
		else if (colName.startsWith(STR_COL_VDEV_RANGE_END)) {
			return group.getVdevRangeEndAddress();
		}


		else if (colName.startsWith(STR_COL_SIZE)) {
			// These three columns are looked up by key in the group's viewer property map, so
			// their values are whatever that map holds under the key.
			return group.getPropertiesForViewer().get("Group Size");
		}

		else if (colName.startsWith(STR_COL_FREE)) {
			return group.getPropertiesForViewer().get("Free Space");
		}

		else if (colName.startsWith(STR_COL_N_REGIONS)) {
			return group.getPropertiesForViewer().get("Regions Assigned");
		}


		else if (colName.startsWith(STR_COL_DEV_CREATE)) {
			return group.getCreateUser();
		}

		else if (colName.startsWith(STR_COL_DEV_UPDATE)) {
			return group.getLastModifiedUser();
		}

		else
			return null;
	}

	@Override
	public int getRowCount() {
		// return the number of DASD groups on the current system

		if(currSystem == null )
			return 0;
		else
			return currSystem.getDASDGroupListSize();
		
	}

	@Override
	public String getColumnName(int column) {
		// Out-of-range indexes give null rather than throwing, which getValueAt relies on after
		// its own bounds check.
		if (column < 0)
			return null;
		if (column >= fixedColumnNames.size())
			return null;

			return fixedColumnNames.get(column);
		
	}

	@Override
	public int getColumnCount() {
		if (fixedColumnNames == null)
			return 0;
		int size = fixedColumnNames.size();
		return size;
	}

	@Override
	public String getColumnTypeForName(String columnName) {
		// A column's name also serves as its type.
		return columnName;
	}

	/**
	 * Returns a new list on each call, so changing it leaves the model's columns as they are.
	 */
	@Override
	public List<String> getAllAvailableColumnTypes() {
		ArrayList<String> availableColumns = new ArrayList<String>();

		// the first two columns (group and system name) are always shown
		for (int i = 2; i < fixedColumnNames.size(); i++)
			availableColumns.add(fixedColumnNames.get(i));

		return availableColumns;
	}

	@Override
	public int getColumnIndex(String columnName) {
		// Gives -1 for a name not in the list, following List.indexOf.
		return fixedColumnNames.indexOf(columnName);
	}

	@Override
	public AbstractZVMObject getObjectAtRow(int row) {
		try{ 
			// Any exception here, including a null system or a row past the end of the list, makes
			// the method return null.
			return this.currSystem.getDASDGroupList().get(row);
		}catch (ArrayIndexOutOfBoundsException ie){return null; }catch(Exception ex ) { return null;}
	}

}
