package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme " +
		"5648-AE1" +
		" " +
		"(c) Copyright Acme Corp. 2014, 2016." +
		"  " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
/**
 * This class represents the model for all lists representing the user profile
 */
public abstract class WAVEUserProfileAbstractModel
	extends DefaultTableModel
	{
	
	/**The Constant serialVersionUID.*/
	private static final long serialVersionUID = 1L;
	
	/**The list of user profile descriptors*/
	protected List<WaveUserProfileDescriptor> profileList = new ArrayList<WaveUserProfileDescriptor>();

	/**
	 * Gets the user profile at a specified row
	 * in the table
	 *
	 * @param row the row
	 * @return the profile at
	 */
	public WaveUserProfileDescriptor getProfileAt(int row)
		{
		// There is no bounds check, so an out-of-range row throws IndexOutOfBoundsException rather
		// than returning null.
		return profileList.get(row);
		}//end !WAVEUserProfileAbstractModel.getProfileAt(int row)!
	
	/**
	 * Gets the LDAP group at a specified row in the table
	 *
	 * @param row the row
	 * @return the LDAP group at
	 */
	public abstract String getLDAPgroupAt(int row);

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column)
		{
		// Columns 0 and 1 come from the subclass, while columns 2 to 11 come from profileList at
		// the same row index, so subclasses must keep profileList in the table's row order.
		if (column == 0)
			{
			return getColumn0(row);
			}//end if (column == 0)!
		
		else if (column == 1)
			{
			return getColumn1(row);
			}//end if (column == 1)!
		
		else
			{
			// The row count is the superclass's stored row count, so subclasses must not store
			// more rows than profileList has entries.
			WaveUserProfileDescriptor tmpProf = getProfileAt(row);
			if (column == 2)
				{
				// The Boolean columns here are 2 to 4, matching getColumnClass; the flags are
				// wrapped as Boolean so they show as checkboxes.
				return WAVEconv.boolean2Boolean(tmpProf.isAdministrator());
				}//end if (column == 2)!
			if (column == 3)
				{
				return WAVEconv.boolean2Boolean(tmpProf.isSiteLevelAdmin());
				}//end if (column == 3)!
			if (column == 4)
				{
				return WAVEconv.boolean2Boolean(tmpProf.isNetworkAdmin());
				}//end if (column == 4)!
			if (column == 5)
				{
				return tmpProf.getDescription();
				}//end if (column == 5)!
			if (column == 6)
				{
				return tmpProf.getCreateUser();
				}//end if (column == 6)!
			if (column == 7)				
				{
				return tmpProf.getCreateTimeStamp();
				}//end if (column == 7)!
			if (column == 8)
				{
				return tmpProf.getUpdateUser();
				}//end if (column == 8)!
			if (column == 9)				
				{
				return tmpProf.getUpdateTimeStamp();
				}//end if (column == 9)!
			// Locked and IAN show "Yes" or an empty string rather than a Boolean.
			if (column == 10)
				{
				if (tmpProf.isLocked())
					{
					return "Yes";
					}//end if (tmpProf.isLocked())!
				else
					{
					return "";
					}//end else!
				}//end if (column == 10)!
			if (column == 11)
				{
				if (tmpProf.hasIAN())
					{
					return "Yes";
					}//end if (tmpProf.hasIAN())!
				else
					{
					return "";
					}//end else!
				}//end if (column == 11)!
			}//end else!
		// Columns past 11 give null.
		return null;
		}//end !WAVEUserProfileAbstractModel.getValueAt(int row, int column)()!
	
	/**
	 * Returns column 0 for the specified row
	 *	 
	 * @param row the row
	 * @return the object located in column 0 in the corresponding row
	 */
	public abstract String getColumn0(int row);
	
	/**
	 * Returns column 1 for the specified row
	 *	 
	 * @param row the row
	 * @return the object located in column 1 in the corresponding row
	 */
	public abstract String getColumn1(int row);

	/**
	 * Returns the class for the specified column
	 * that contains the data for the table model
	 *
	 * @param columnIndex the column index starting from
	 * zero
	 * @return the associated class
	 */
	public Class<?> getColumnClass(int columnIndex)
		{
		if (columnIndex == 2)
			{
			return Boolean.class;
			}//end if (columnIndex == 2)!
		else if (columnIndex == 3)
			{
			return Boolean.class;
			}//end if (columnIndex == 3)!
		else if (columnIndex == 4)
			{ 
			return Boolean.class;
			}//end if (columnIndex == 4)!
		// Other columns use the superclass class, Object, and are shown as text.
		return super.getColumnClass(columnIndex);
		}//end !WAVEUserProfileAbstractModel.getColumnClass(int columnIndex)()!
	
	/**
	 * Adds a new row corresponding to a user profile
	 * and a specific group
	 *
	 * @param ldapName the LDAP name of the group
	 * @param prof the profile descriptor to be associated with the group
	 */
	public void addRow(String ldapName, WaveUserProfileDescriptor prof)
		{
		// The two-argument forms always pass fireChanged as true.
		addRow(ldapName, prof, true);
		}//end !WAVEUserProfileAbstractModel.addRow(String ldapName, WaveUserProfileDescriptor prof)!
	
	/**
	 * Connects a group with a profile
	 *	 
	 * @param newLdapName the new LDAP name of the group that
	 * will be associated with the new profile
	 * @param profile the profile that is currently selected
	 */
	public void connectGroup(String newLdapName, WaveUserProfileDescriptor profile)
		{
		connectGroup(newLdapName, profile, true);
		}//end !WAVEUserProfileAbstractModel.connectGroup(String newLdapName, WaveUserProfileDescriptor profile)!

	/**
	 * Adds a new row corresponding to a user profile
	 * and a specific group
	 *
	 * @param ldapName the LDAP name of the group
	 * @param prof the profile descriptor to be associated with the group
	 * @param fireChanged when set to {@code true}, then the 
	 * {@code fireChanged()} method will be called, notifying all registered
	 * listeners of the table model's changes
	 */
	public abstract void addRow(String ldapName, WaveUserProfileDescriptor prof, boolean fireChanged);
	
	/**
	 * Connects a group with a profile
	 *	 
	 * @param newLdapName the new LDAP name of the group that
	 * will be associated with the new profile
	 * @param profile the profile that is currently selected
	 * @param fireChanged when set to {@code true}, then the 
	 * {@code fireChanged()} method will be called, notifying all registered
	 * listeners of the table model's changes
	 */
	public abstract void connectGroup(String newLdapName, WaveUserProfileDescriptor profile, boolean fireChanged);
	
	/**
	 * Deletes the row specified
	 * in the table
	 * 
	 * @param row the row to be deleted
	 */
	public abstract void deleteRow(Integer row);
	
	/**
	 * Disconnects a group from a profile
	 * in the table
	 * 
	 * @param ldapName the LDAP name of the group to be disconnected
	 * @param profile the profile to be disconnected
	 */
	public abstract void disconnectGroup(String ldapName, WaveUserProfileDescriptor profile);
	
	/**
	 * Notify all listeners that the object has changed
	 */
	public void fireChanged()
		{
		// On the event dispatch thread, listeners are notified at once. From any other thread the
		// event is queued with invokeLater, so this method returns before the listeners run.
		if (EventQueue.isDispatchThread())
			{
			fireTableDataChanged();
			}//end if (EventQueue.isDispatchThread())!
		else
			{
			try
				{
				SwingUtilities.invokeLater( new Runnable()
					{
					public void run()
						{
						fireTableDataChanged();
						}//end !*.run()*!
					});//end of Runnable()!					
				}//end !try..!
			catch(Exception e)
				{
				// An exception while queuing is only logged, and no change event is sent.
				WAVEDebug.debugMsg(e);
				}//end !catch(Exception e)!
			}//end !else..!
		}//end !WAVEUserProfileAbstractModel.fireChanged()!
	
	}//end 'WAVEUserProfileAbstractModel'//
