/*
 * Swing table model that lists one row for each pairing of an LDAP group and a user profile, so a
 * profile joined to several groups shows on several rows. The rows are held in three places that
 * must stay index-aligned: ldapGroupList here, profileList from the superclass, and the data rows
 * of the base table model. Every add and remove touches all three at the same index. Requests made
 * off the event dispatch thread are posted to it with invokeLater, so they take effect later, in
 * the order they were submitted.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

@Copyright ("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEUserProfileByLDAPModel extends WAVEUserProfileAbstractModel{
	private static final long serialVersionUID = 1L;
	// The order matters: getColumn0 returns the group, getColumn1 returns the profile name, and
	// addRowInModel builds its row arrays in this same column order.
	private String[] columns = new String[] {"LDAP Group",GlobalProductName.productShortName+" User Profile","WA","SLA","NA",GlobalProductName.productShortName+" User Profile Description","Created By","Created On","Last Modified By","Last Modified On","Locked","IAN"};

	// Entry ix holds the group of row ix. An empty string marks a profile row that has no group.
	List<String> ldapGroupList = new ArrayList<String>();	
	
	public WAVEUserProfileByLDAPModel() {
		super();
		this.setColumnIdentifiers(columns);
	}

	@Override
	public String getLDAPgroupAt(int row) {
		return ldapGroupList.get(row);
	}

	@Override
	public String getColumn0(int row) {
		String ldapName = getLDAPgroupAt(row);
		return ldapName;
	}
	
	@Override
	public String getColumn1(int row) {
		WaveUserProfileDescriptor tmpProf =  getProfileAt(row);
		return tmpProf.getName();
	}

	/**
	 * Add the connection between this profile and this LDAP Group to this table model as a row. 
	 * @param ldapName
	 * @param profile
	 * @param shouldFireChange
	 */
	@Override
	public void addRow(final String ldapName, final WaveUserProfileDescriptor profile, final boolean shouldFireChange) {
		// On the dispatch thread the row is added before this returns. Otherwise the call returns
		// before the row exists.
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
	private void addRowInModel(String ldapName, WaveUserProfileDescriptor profile, boolean shouldFireChange) {
		// Turning null into "" lets connectGroup call length() and disconnectGroup call equals on
		// every entry without a null check.
		if (ldapName == null) ldapName = "";
		ldapGroupList.add(ldapName);
		profileList.add(profile);
		Object[] rowData = new Object[]{ldapName,profile.getName(),profile.isAdministrator(),profile.isSiteLevelAdmin(),profile.isNetworkAdmin(),profile.getDescription(),profile.getCreateUser(),profile.getCreateTimeStamp(),profile.getUpdateUser(),profile.getUpdateTimeStamp(),profile.isLocked(),profile.hasIAN()};
		super.addRow(rowData);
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
		
		// The loop walks from the end so that removing index ix does not shift the indices still
		// to be visited. For example, if rows 1 and 3 both match, row 3 goes first and row 1 is
		// still at index 1.
		for (int ix=profileList.size()-1; ix>=0; ix--) {
			WaveUserProfileDescriptor currProf =  getProfileAt(ix);
			if (profileID.equals(currProf.getIDint())) {
				profileList.remove(ix);
				ldapGroupList.remove(ix);
				super.removeRow(ix);
			}
		}
		// This fires even when no row matched.
		this.fireChanged();
	}

	@Override
	public void connectGroup(String newLdapName, WaveUserProfileDescriptor profile, boolean shouldFireChange) {
		// reuse a row of this profile that has no LDAP group yet
		for (int ix=profileList.size()-1; ix>=0; ix--) {
			WaveUserProfileDescriptor currProf =  getProfileAt(ix);
			String ldapProf = getLDAPgroupAt(ix);
			if (profile.equals(currProf) && ldapProf.length() == 0) {
				ldapGroupList.set(ix,newLdapName);
				if (shouldFireChange) {
					fireChanged();
				}
				return;
			}
		}
		// When no empty row of this profile exists, a new row is added through addRow, so the
		// dispatch-thread handling applies to it too.
		this.addRow(newLdapName, profile, shouldFireChange);
	}
	@Override
	public void disconnectGroup(String oldLdapName, WaveUserProfileDescriptor profile) {
		int foundCnt = 0;
		int currentRow = -1;
		// The scan runs from the end, counting the rows of this profile and keeping the lowest
		// index whose group equals oldLdapName. It stops once a match is known and a second row of
		// the profile has been seen. Example: the profile is on rows 0 ("A") and 2 ("B"), and "B"
		// is removed. At ix=2, foundCnt=1 and currentRow=2. At ix=0, foundCnt=2, so the loop
		// breaks and row 2 is deleted.
		for (int ix=profileList.size()-1; ix>=0; ix--) {
			WaveUserProfileDescriptor currProf =  getProfileAt(ix);
			String ldapProf = getLDAPgroupAt(ix);
			if (profile.equals(currProf)) {
				foundCnt++;
				if (ldapProf.equals(oldLdapName)) {
					currentRow = ix;
				}
				if (foundCnt > 1 && currentRow > -1) {
					break;
				}
			}
		}
		if (currentRow > -1) {
			// keep the last row of a profile, only clear its LDAP group
			if (foundCnt>1) {
				profileList.remove(currentRow);
				ldapGroupList.remove(currentRow);
				this.removeRow(currentRow);
			} else {
				ldapGroupList.set(currentRow,"");
			}
			// Nothing fires when the group was not found on any row of this profile.
			fireChanged();
		}
	}
	
	
}
