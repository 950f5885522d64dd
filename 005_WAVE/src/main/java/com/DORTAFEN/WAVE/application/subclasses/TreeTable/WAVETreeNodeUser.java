/*
 * Builds a user's permission rows. Each permission descriptor is tested against whichever of the
 * project, LAN or DASD group filter fits its entry type, and survivors become leaf permission
 * nodes. The array is cached after the first call, and a filter of "*" means no restriction for
 * that type.
 */
package com.DORTAFEN.WAVE.application.subclasses.TreeTable;

import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Sample Vendor 0000-XX0 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVETreeNodeUser extends WAVETreeNode {
	WaveUserDescriptor currUser;
	Object[] children;
	
	public WAVETreeNodeUser(WaveUserDescriptor user, String userNameFilter, String projectNameFilter,
			String LANNameFilter, String DASDGroupFilter) {
		super(userNameFilter, projectNameFilter, LANNameFilter, DASDGroupFilter);
		this.currUser = user;
	}
	
	@Override
	public String toString() {
		return this.currUser.getName();
	}

	@Override
	protected Object[] getChildren() {
		if(children == null) {
			//TODO: GetUserPermission
			List<WAVEUserPermissionDescriptor> permList = new ArrayList<WAVEUserPermissionDescriptor>();
			List<WAVEUserPermissionDescriptor> finalPermList = new ArrayList<WAVEUserPermissionDescriptor>();
			/*Apply the Project Name, LAN Name and the DASD Group Name Filters (if applicable)*/ 
			Iterator<WAVEUserPermissionDescriptor> permI = permList.iterator();
			while(permI.hasNext()) {
				WAVEUserPermissionDescriptor tmpPerm = permI.next();
				// Entry types other than the three handled below keep "*". The three filter
				// strings must be non-null, since equals is called on them.
				String filterString = "*";
				
				/*Based on the permission type set the filter*/
				String permissionType = tmpPerm.getEntryType();
				// Example: with project filter "AB*", an entry of type WAVEProject sets
				// filterString to "AB*", while the same filter leaves a zVMLAN entry at "*".
				if(!this.getProjectNameFilter().equals("*") 
						&& ("WAVEProject").equals(permissionType)) {
					filterString = this.getProjectNameFilter();
				}
				if(!this.getLANNameFilter().equals("*")
						&& ("zVMLAN").equals(permissionType)) {
					filterString = this.getLANNameFilter();
				}
				if(!this.getDASDGroupFilter().equals("*")
						&& ("zVMDASDGroup").equals(permissionType)) {
					filterString = this.getDASDGroupFilter();
				}
				/*Match the entry value to the filter*/
				boolean shouldAddNode = true;
				boolean match = PatternMatch.isMatch(tmpPerm.getEntryValue(), filterString);
				/*Entries with a wildcard value are always shown, others only if they match*/
				if(!match && !tmpPerm.getEntryValue().equals("*")) {
					shouldAddNode = false;
				}
					
				/*Add to final list if applicable*/
				if(shouldAddNode) {
					finalPermList.add(tmpPerm); 
				}
			}
			
			this.children = new WAVETreeNodeUserPermission[finalPermList.size()];
			permI = finalPermList.iterator();
			int count = 0;
			while(permI.hasNext()) {
				WAVEUserPermissionDescriptor tmpPerm = permI.next();
				this.children[count] = new WAVETreeNodeUserPermission(tmpPerm, this.getUserNameFilter(),
						this.getProjectNameFilter(), this.getLANNameFilter(), this.getDASDGroupFilter());
				count++;
			}
		}
		
		return this.children;
	}
}
