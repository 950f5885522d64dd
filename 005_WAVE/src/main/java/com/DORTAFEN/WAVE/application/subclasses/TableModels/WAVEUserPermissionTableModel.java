package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.application.Listeners.WAVEUserPermissionSelectionChangedListener;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme " +
		"5648-AE1" +
		" " +
		"(c) Copyright Acme Corp. 2014." +
		"  " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
/**
 * The {@code WAVEUserPermissionTableModel} class is used to represent a user permission table model
 */
public class WAVEUserPermissionTableModel
	extends DefaultTableModel
	{

	/**The Constant serialVersionUID.*/
	private static final long serialVersionUID = 1L;
	
    /**The columns.*/
    final String[] columns =
					{
					"",
					"System",
					"Permission Type",
					"Entry Value",
					"Permissions"					         
					};
    
    /**The current WAVE user.*/
    WaveUserDescriptor currWAVEUser;
    
    /**The current WAVE user profile.*/
    WaveUserProfileDescriptor currWAVEUserProfile;
    
    /**The selected permission map. This map is a hash map containing the
     * permission descriptor as a key, determining whether the current
     * permission is selected or not*/
    HashMap<WAVEUserPermissionDescriptor, Boolean> selectedPermMap = new HashMap<WAVEUserPermissionDescriptor, Boolean>();
    
    /**The listener list. This is the list of all the permission changed listeners.*/
    List<WAVEUserPermissionSelectionChangedListener> listenerList = new ArrayList<WAVEUserPermissionSelectionChangedListener>();
    
    /**
     * Instantiates a new WAVE user permission table model.
     */
    public WAVEUserPermissionTableModel()
    	{
    	super();
    	// No values are stored in these columns: setRowCount later creates empty rows, and
    	// getValueAt reads from selectedPermMap.
    	setColumnIdentifiers(columns);
    	}//end 'WAVEUserPermissionTableModel'//
    
    /**
     * Sets the current WAVE user source for the permissions 
     * contained in this table model.
     *
     * @param newUser the new WAVE user used for the current permission list
     */
    public void setCurrWaveUser(WaveUserDescriptor newUser)
    	{
    	// Only a user that differs by equals reloads the list, so setting the same user again
    	// keeps the current checkbox selections.
    	if (currWAVEUser == null || !currWAVEUser.equals(newUser))
    		{
    		// The user setter and the profile setter share selectedPermMap, so loading one
    		// replaces whatever the other loaded.
    		currWAVEUser = newUser;
    		
    		/**
    		 * clear the selected permissions
    		 */
    		selectedPermMap.clear();
    		
    		/**
    		 * get now all the permissions for the new WAVE user
    		 */
    		List<WAVEUserPermissionDescriptor> permList =
    			WAVEUserDescriptorManager.getInstance().getAllUserPermissions(
    					currWAVEUser.getName());
    		// A null list means the permissions could not be read. The map has already been
    		// cleared at this point, and an error dialog is shown.
    		if (permList != null)
    			{
	    		Iterator<WAVEUserPermissionDescriptor> permI = permList.iterator();
	    		while (permI.hasNext())
	    			{
	    			// The map is keyed by descriptor equality, so equal permissions collapse into
	    			// one row; for example, 5 entries with 2 of them equal give 4 rows.
	    			WAVEUserPermissionDescriptor tmpPerm = permI.next();
	    			
	    			/**
	    			 * all permissions for the user are marked
	    			 * as selected for this WAVE user
	    			 */
	    			selectedPermMap.put(tmpPerm, Boolean.TRUE);
	    			}//end while()!
	    		
	    		/**
	    		 * Set the row count to be the currently selected 
	    		 * permissions from the WAVE user
	    		 */
    			setRowCount(selectedPermMap.size());
    			
    			/**
    			 * the data of the new list is changed
    			 */
    	    	fireTableDataChanged();
    			}//end if (permList != null)!
    		else
    			{
    			/**
    			 * Then the database permission list could not
    			 * be obtained.
    			 */
    			JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(),
    					"Error obtaining WAVE user permissions knowledgebase",
    					"Error obtaining WAVE user permissions",
    					JOptionPane.ERROR_MESSAGE);
    			}//end else!
    		}//end if (currWAVEUser == null || !currWAVEUser.equals(newUser))!
    	}//end 'setCurrWaveUser()'//

    /**
     * Returns the current WAVE user used for the permissions selected in 
     * this table model
     *
     * @return the source WAVE user for which the permissions are selected
     */
    public WaveUserDescriptor getSourceWAVEUser()
    	{
    	return currWAVEUser;
    	}//end 'getSourceWAVEUser()'//
    
    /**
     * Sets the current WAVE user profile source for the permissions 
     * contained in this table model.
     *
     * @param newProf the new WAVE user profile used for the current permission list
     */
    public void setCurrWaveUserProfile(WaveUserProfileDescriptor newProf)
    	{
    	if (currWAVEUserProfile == null || !currWAVEUserProfile.equals(newProf))
    		{
    		// The same rules apply as in setCurrWaveUser: the list reloads only for a profile that
    		// differs by equals, the map is shared, and equal permissions collapse into one row.
    		currWAVEUserProfile = newProf;
    		
    		/**
    		 * clear the selected permissions
    		 */
    		selectedPermMap.clear();
    		
    		/**
    		 * get now all the permissions for the new WAVE user profile
    		 */
    		List<WAVEUserPermissionDescriptor> permList =
    			WAVEUserProfileDescriptorManager.getInstance().getAllProfilePermissionsForProfile(
    					newProf.getIDint());
    		// Profile permissions are looked up by the profile's integer ID, not by its name.
    		if (permList != null)
    			{
	    		Iterator<WAVEUserPermissionDescriptor> permI = permList.iterator();
	    		while (permI.hasNext())
	    			{
	    			WAVEUserPermissionDescriptor tmpPerm = permI.next();
	    			
	    			/**
	    			 * all permissions for the profile are marked
	    			 * as selected for this WAVE user profile
	    			 */
	    			selectedPermMap.put(tmpPerm, Boolean.TRUE);
	    			}//end while()!
	    		
	    		/**
	    		 * Set the row count to be the currently selected 
	    		 * permissions from the WAVE user profile
	    		 */
    			setRowCount(selectedPermMap.size());
    			
    			/**
    			 * the data of the new list is changed
    			 */
    	    	fireTableDataChanged();
    			}//end if (permList != null)!
    		else
    			{
    			/**
    			 * Then the database permission list could not
    			 * be obtained.
    			 */
    			JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(),
    					"Error obtaining WAVE user permissions knowledgebase",
    					"Error obtaining WAVE user permissions",
    					JOptionPane.ERROR_MESSAGE);
    			}//end else!
    		}//end if (currWAVEUserProfile == null || !currWAVEUserProfile.equals(newProf))!
    	}//end 'setCurrWaveUserProfile()'//

    /**
     * Returns the current WAVE user profile used for the permissions selected in 
     * this table model
     *
     * @return the source WAVE user profile for which the permissions are selected
     */
    public WaveUserProfileDescriptor getSourceWAVEUserProfile()
    	{
    	return currWAVEUserProfile;
    	}//end 'getSourceWAVEUserProfile()'//
    
	/**
	 * Returns the selected permission map of the table, which assigns
	 * each of the permission descriptors contained in one of the rows
	 * of the table a value that indicates whether or not the permission
	 * descriptor is associated with a current WAVE user.
	 * This list is just re-generated once a new WAVE user has been set.
	 *
	 * @return the selected permission map
	 */
	public HashMap<WAVEUserPermissionDescriptor, Boolean> getSelectedPermissionMap()
		{
		// The live map is returned, not a copy, so changes made through it reach the table without
		// any model event.
		return selectedPermMap;
		}//end 'getSelectedPermissionMap()'//

	/**
	 * Adds another user permission changed listener.
	 *
	 * @param listener the listener
	 */
	public void registerPermissionChangedListener(WAVEUserPermissionSelectionChangedListener listener)
		{
		// Duplicates are allowed, so a listener registered twice is called twice; unregistering
		// removes one occurrence.
		listenerList.add(listener);
		}//end 'registerPermissionChangedListener()'//

	/**
	 * Removes a user permission changed listener.
	 *
	 * @param listener the listener
	 */
	public void unregisterPermissionsChangedListener(WAVEUserPermissionSelectionChangedListener listener)
		{
		listenerList.remove(listener);
		}//end 'unregisterPermissionsChangedListener()'//

	/**
	 * notifies all registered WAVE user permission changed listeners
	 * that the permissions stored in this table model has changed
	 */
	private void notifyPermissionChangedListeners()
		{
		// This iterates the live list, so a listener must not register or unregister itself from
		// inside permissionChanged.
		Iterator<WAVEUserPermissionSelectionChangedListener> listI = listenerList.iterator();
		while (listI.hasNext())
			{
			WAVEUserPermissionSelectionChangedListener tmpListener = listI.next();
			tmpListener.permissionChanged();
			}//end while()!
		}//end 'notifyPermissionChangedListeners()'//

    /**
     * this method ensures that a checkbox is put instead 
     * of the boolean value indicating the selection column
     */
	public Class<?> getColumnClass(int columnIndex) 
    	{
    	// Column 0 is declared Boolean and is drawn as a checkbox; every other column is declared
    	// String.
    	if (columnIndex == 0)
	    	{
			return Boolean.class;
	    	}//end if (columnIndex == 0)!
    	else
    		{
    		return String.class;
    		}//end else!
    	}//end 'getColumnClass()'//

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column)
		{				
		// Row i is the i-th key in the HashMap's iteration order. Replacing a value in setValueAt
		// keeps that order, so checkbox toggles do not move rows. A row past the map's size throws
		// IndexOutOfBoundsException.
		List<WAVEUserPermissionDescriptor> permList = new ArrayList<WAVEUserPermissionDescriptor>(selectedPermMap.keySet());
		WAVEUserPermissionDescriptor tmpPerm = permList.get(row);
		
		// Column 0 shows the stored selection flag, which is TRUE for every permission just loaded
		// until it is toggled.
		if(column == 0)
			{
			/**
			 * is the permission descriptor associated with a WAVE user?
			 */
			return selectedPermMap.get(tmpPerm);
			}//end if (column == 0)!
		else if (column == 1)
			{
			/**
			 * The system of the permission
			 */
			return tmpPerm.getEntrySystemName();
			}//end if (column == 1)!
		else if (column == 2)
			{
			/**
			 * The permission type
			 */
			return tmpPerm.getEntryType();
			}//end if (column == 2)!
		else if (column == 3)
			{
			/**
			 * The permission entry value
			 */
			return tmpPerm.getEntryValue();
			}//end if (column == 3)!
		else if (column == 4)
			{
			/**
			 * The entry allowed permissions
			 */
			return tmpPerm.getEntryAllowedPermissions();
			}//end if (column == 4)!
		return null;
		}//end !WAVEUserPermissionTableModel.getValueAt(int row, int column)!

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int row, int column)
		{
		// The value is also stored in the superclass row, which fires a cell-updated event before
		// selectedPermMap changes. Edits to columns 1 to 4 end up only there and are not shown,
		// since getValueAt reads the descriptors.
		super.setValueAt(aValue, row, column);
		if(column == 0)
			{
			List<WAVEUserPermissionDescriptor> permList = new ArrayList<WAVEUserPermissionDescriptor>(selectedPermMap.keySet());
			WAVEUserPermissionDescriptor tmpPerm = permList.get(row);
			// aValue must be a Boolean, which is what the checkbox editor of a Boolean column
			// supplies.
			selectedPermMap.put(tmpPerm, (Boolean)aValue);			
			// Only changes to column 0 notify the permission listeners; loading a new user or
			// profile does not.
			notifyPermissionChangedListeners();
			}//end if(column == 0)!
		}//end 'setValueAt()'//
	
    }//end 'WAVEUserPermissionTableModel'//
