/*
 * Swing table model with one row per user profile. The LDAP groups of each profile live in
 * profileLDAPGroupMap as one comma-separated string, so connecting or disconnecting a group edits
 * that string rather than adding or removing rows. The group column is read through getLDAPgroupAt
 * from the map, so it reflects the map's current state. Lookups depend on the equals and hashCode
 * of WaveUserProfileDescriptor. As in the per-group model, adds and deletes made off the event
 * dispatch thread are posted to it with invokeLater.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.SwingUtilities;

@Copyright ("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEUserProfileByProfileModel extends WAVEUserProfileAbstractModel{
	private static final long serialVersionUID = 1L;
	private String[] columns = new String[] {GlobalProductName.productShortName+" User Profile","LDAP Group","WA","SLA","NA",GlobalProductName.productShortName+" User Profile Description","Created By","Created On","Last Modified By","Last Modified On","Locked", "IAN"};

	// Each profile added through addRowInModel gets an entry here, and the entry may be "" when it
	// has no group.
	HashMap<WaveUserProfileDescriptor,String> profileLDAPGroupMap = new HashMap<WaveUserProfileDescriptor,String>();	
	
	public WAVEUserProfileByProfileModel() {
		super();
		this.setColumnIdentifiers(columns);
	}

	@Override
	public String getLDAPgroupAt(int row) {
		WaveUserProfileDescriptor tmpProf =  getProfileAt(row);
		// A null profile gives null, while a profile with no map entry gives "".
		if (tmpProf == null) {
			return null;
		}
		String LDAPname = profileLDAPGroupMap.get(tmpProf);
		if (LDAPname == null) {
			LDAPname = "";
		}
		return LDAPname;
	}

	@Override
	public String getColumn0(int row) {
		WaveUserProfileDescriptor tmpProf =  getProfileAt(row);
		return tmpProf.getName();
	}
	
	@Override
	public String getColumn1(int row) {
		String ldapName = getLDAPgroupAt(row);
		return ldapName;
	}
	/**
	 * Add the connection between this profile and this LDAP Group to this table model. 
	 * @param ldapName
	 * @param profile
	 * @param shouldFireChange
	 */
	@Override
	public void addRow(final String ldapName, final WaveUserProfileDescriptor profile, final boolean shouldFireChange) {
		// On the dispatch thread the profile is added before this returns. Otherwise it is queued
		// and added later.
		if (EventQueue.isDispatchThread()) {
			addRowInModel(ldapName, profile, shouldFireChange);
		} else {
			try {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						addRowInModel(ldapName, profile, shouldFireChange);
					}
				});
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);
			}
		}
	}	

	public void addRowInModel(String ldapName, WaveUserProfileDescriptor profile, boolean shouldFireChange) {
		if (ldapName == null) ldapName = "";
		// A profile already in the map never gets a second row: the new group is merged into its
		// existing list through connectGroup.
		String currLDAPs = profileLDAPGroupMap.get(profile);
		if (currLDAPs != null) {
			connectGroup(ldapName, profile, shouldFireChange);
			return;
		}
		profileList.add(profile);
		profileLDAPGroupMap.put(profile, ldapName);
		Object[] rowData = new Object[]{profile.getName(),currLDAPs,profile.isAdministrator(),profile.isSiteLevelAdmin(),profile.isNetworkAdmin(),profile.getDescription(),profile.getCreateUser(),profile.getCreateTimeStamp(),profile.getUpdateUser(),profile.getUpdateTimeStamp(),profile.isLocked(),profile.hasIAN()};
		// This call passes an Object[], so it resolves to the DefaultTableModel addRow rather than
		// the three-argument override.
		this.addRow(rowData);
		if (shouldFireChange) {
			fireChanged();
		}
	}
	/**
	 * Removes the rows that have this database id. 
	 * @param profileID
	 */
	@Override
	public void deleteRow(final Integer profileID) {
		if (EventQueue.isDispatchThread()) {
			deleteRowInModel(profileID);
		} else {
			try {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						deleteRowInModel(profileID);
					}
				});
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);
			}
		}
	}
	private void deleteRowInModel(Integer profileID) {
		if (profileID == null || profileID < 0) return;
		
		// The loop walks backwards so removals do not shift the indices still to be visited. The
		// map entry is dropped together with the row.
		for (int ix=profileList.size()-1; ix>=0; ix--) {
			WaveUserProfileDescriptor currProf =  getProfileAt(ix);
			if (profileID.equals(currProf.getIDint())) {
				profileList.remove(ix);
				profileLDAPGroupMap.remove(currProf);
				this.removeRow(ix);
			}
		}
		this.fireChanged();
	}
	
	@Override
	public void connectGroup(String newLdapName, WaveUserProfileDescriptor profile, boolean shouldFireChange) {
		// the LDAP groups of a profile are kept as a comma-separated list
		String currLDAPs = profileLDAPGroupMap.get(profile);
		if (currLDAPs != null && currLDAPs.length()>0) {
			// Appends only when the name is not already in the list, e.g. "A" then "B" gives
			// "A,B".
			if (!Arrays.asList(currLDAPs.split(",")).contains(newLdapName)) {
				currLDAPs = currLDAPs + "," + newLdapName;
			}
		} else {
			// With no list or an empty list, the new name becomes the whole list; for example, ""
			// followed by "A" gives "A".
			currLDAPs = newLdapName;
		}
		profileLDAPGroupMap.put(profile,currLDAPs);
		if (shouldFireChange) {
			fireChanged();
		}
	}

	@Override
	public void disconnectGroup(String oldLdapName, WaveUserProfileDescriptor profile) {
		String currLDAPs = profileLDAPGroupMap.get(profile);
		if (currLDAPs != null && currLDAPs.length() > 0) {
			// The string is split and rebuilt only when the name occurs in it. The rebuild keeps
			// the other names in their order, so removing "B" from "A,B,C" gives "A,C".
			if (currLDAPs.indexOf(oldLdapName) != -1) {
				String[] ldapNames = currLDAPs.split(",");
				StringBuffer currLDAPsBuf = new StringBuffer();
				boolean firstLDAPname = true;
				for (int ix=0; ix<ldapNames.length; ix++) {
					// Each name is compared exactly, and only names that differ are kept.
					if (!ldapNames[ix].equals(oldLdapName)) {
						if (!firstLDAPname) {
							currLDAPsBuf.append(",");
						}
						currLDAPsBuf.append(ldapNames[ix]);
						firstLDAPname = false;
					}
				}
				currLDAPs = currLDAPsBuf.toString();
			}
		}
		// The value is written back even when unchanged. If the profile had no entry, null is
		// stored, which getLDAPgroupAt later shows as "".
		profileLDAPGroupMap.put(profile,currLDAPs);
		fireChanged();
	}

}
