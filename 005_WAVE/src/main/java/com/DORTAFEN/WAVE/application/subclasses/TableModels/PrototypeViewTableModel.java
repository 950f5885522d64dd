/*
 * Shows the prototypes of one z/VM system as rows and a fixed list of eleven column names as
 * columns. The constructor copies the system's prototype list and builds the column list, and
 * getValueAt maps each column name to a prototype getter. Change notifications keep the copy
 * current. Deletions are applied later on the Swing event thread and followed by a full
 * data-change event, while additions are applied at once and then passed on to
 * ViewTableModel.objectAdded.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class PrototypeViewTableModel extends ViewTableModel
{


	
	public static final String STR_COL_SYS_NAME = "z/VM System Name";
	public static final String STR_COL_NAME = "Name";
	public static final String STR_COL_FULLNAME = "Full Name";
	public static final String STR_COL_FUNC = "Functionality";
	public static final String STR_COL_DESC = "Description";
	public static final String STR_COL_PROJECT = "Project";
	public static final String STR_COL_DASDGROUP = "DASD Group";
	public static final String STR_COL_ASSOCIATED_USER = "Associated User";
	public static final String STR_COL_TYPE = "Type";
	public static final String STR_COL_CREATE = "Create by";
	public static final String STR_COL_UDPATE = "Update by";

	private static final long serialVersionUID = 1L;
	/**
	 * This is a CopyOnWriteArrayList because objectAdded changes it on the calling thread while
	 * objectDeleted changes it on the Swing event thread.
	 */
	protected CopyOnWriteArrayList<zVMPrototype> prototypes = new CopyOnWriteArrayList<zVMPrototype>();

	/**
	 * The order of this list sets the column order, and getAllAvailableColumnTypes skips its first
	 * two entries.
	 */
	List<String> fixedColumnNames = new ArrayList<String>();
	zVMsystem currSystem = null;

	public PrototypeViewTableModel(zVMsystem currSystem)
	{
		this.currSystem = currSystem;
		prototypes.clear();
		prototypes.addAll(currSystem.getProtoList());
		initColumnsForModel();
	}





	@Override
	public void objectDeleted(final WAVEObjectChangeDescriptor change)
	{
		// The removal runs through invokeLater, so the rows stay in the list until the event
		// thread reaches it; removal goes by equals, and objects not in the list are ignored.
		Runnable runnable = new Runnable()
		{

			@Override
			public void run()
			{
				for (WAVEUpdatableObject changedObject : change.getChangedObjects())
				{
					prototypes.remove(changedObject);
				}

				fireTableDataChanged();
			}
		};
		SwingUtilities.invokeLater(runnable);
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change)
	{
		for (WAVEUpdatableObject changedObject : change.getChangedObjects())
		{
			// Each changed object must be a zVMPrototype, or the cast throws ClassCastException.
			prototypes.add((zVMPrototype) changedObject);
		}
		super.objectAdded(change);
	}

	@Override
	public AbstractZVMObject getObjectAtRow(int row)
	{
		try
		{
			// Any exception, an out-of-range row included, is turned into null.
			return prototypes.get(row);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public List<String> getAllAvailableColumnTypes()
	{
		ArrayList<String> availableColumns = new ArrayList<String>();
		// Starting at index 2 leaves out Name and z/VM System Name, so of the eleven columns nine
		// are returned.
		for (int i = 2; i < this.fixedColumnNames.size(); i++)
		{
			availableColumns.add(fixedColumnNames.get(i));
		}
		return availableColumns;
	}

	@Override
	public int getColumnIndex(String columnName)
	{
		return fixedColumnNames.indexOf(columnName);
	}

	@Override
	public String getColumnTypeForName(String columnName)
	{
		// Column names serve as their own type keys.
		return columnName;
	}

	void initColumnsForModel()
	{
		this.fixedColumnNames.clear();
		this.fixedColumnNames.add(STR_COL_NAME);
		this.fixedColumnNames.add(STR_COL_SYS_NAME);
		this.fixedColumnNames.add(STR_COL_FULLNAME);
		this.fixedColumnNames.add(STR_COL_FUNC);
		this.fixedColumnNames.add(STR_COL_DESC);
		this.fixedColumnNames.add(STR_COL_PROJECT);
		this.fixedColumnNames.add(STR_COL_DASDGROUP);
		this.fixedColumnNames.add(STR_COL_ASSOCIATED_USER);
		this.fixedColumnNames.add(STR_COL_TYPE);
		this.fixedColumnNames.add(STR_COL_CREATE);
		this.fixedColumnNames.add(STR_COL_UDPATE);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// An out-of-range row or column reads as null before any prototype is fetched.
		if (row >= this.getRowCount() || (row < 0) || (column < 0) || (column >= getColumnCount()))
		{
			return null;
		}
		String colName = getColumnName(column);
		zVMPrototype proto = (zVMPrototype) getObjectAtRow(row);

		// Names are matched with startsWith, so a column name that only begins with one of these
		// constants still maps to it, and the first match in this order wins.
		if (colName.startsWith(STR_COL_SYS_NAME))
		{
			return proto.getSystem().getName();
		}
		if (colName.startsWith(STR_COL_NAME))
		{
			return proto.getName();
		}

		if (colName.startsWith(STR_COL_FULLNAME))
		{
			return proto.getFullName();
		}
		
		if (colName.startsWith(STR_COL_DESC))
		{
			return proto.getDescription();
		}

		if (colName.startsWith(STR_COL_FUNC))
		{
			return proto.getFunctionality();
		}
		
		if (colName.startsWith(STR_COL_PROJECT))
		{
			return proto.getProject();
		}
		
		if (colName.startsWith(STR_COL_DASDGROUP))
		{
			return proto.getDASDGroupID();
		}
		
		if (colName.startsWith(STR_COL_ASSOCIATED_USER))
		{
			return proto.getProtoUserAsString();
		}
		
		// The first test that matches wins, so a user that supports the connect action shows
		// "Linux" even if it is also a system or CMS user; a user matching none of the tests gives
		// null.
		if (colName.startsWith(STR_COL_TYPE))
		{
			zVMuser tmpUser = proto.getProtoUser();
			
			if (tmpUser == null)
			{
				return "N/A";
			}
			
			if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION))
			{
				return "Linux";
			}
			
			if (tmpUser.isSystemUser())
			{
				return "System";
			}
			
			if (tmpUser.isCMS())
			{
				return "CMS";
			}
			
			return null;
		}
		
		if (colName.startsWith(STR_COL_CREATE))
		{
			return proto.getCreateUser();
		}
		
		if (colName.startsWith(STR_COL_UDPATE))
		{
			return proto.getLastModifiedUser();
		}
		
		// Unknown column names read as null.
		return null;
	}

	@Override
	public int getRowCount()
	{
		// The null check covers calls made before the field initializers have run, such as from a
		// superclass constructor.
		if (this.prototypes == null)
		{
			return 0;
		}
		return prototypes.size();
	}

	@Override
	public int getColumnCount()
	{
		if (fixedColumnNames == null)
		{
			return 0;
		}
		int size = fixedColumnNames.size();
		return size;
	}

	@Override
	public String getColumnName(int column)
	{
		// Out-of-range indices give null instead of throwing.
		if (column < 0)
			return null;

		if (column >= this.fixedColumnNames.size())
		{
			return null;
		}
		return fixedColumnNames.get(column);

	}



}
