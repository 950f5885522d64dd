/*
 * Builds the top level of the tree. The user list from WAVEUserDescriptorManager is narrowed by
 * the user name filter, and each remaining user is wrapped in a user node. Only users whose own
 * node has at least one child are kept, and the result is built once and cached in children.
 */
package com.DORTAFEN.WAVE.application.subclasses.TreeTable;

import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Sample Vendor 0000-XX0 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVETreeNodeRoot extends WAVETreeNode {
	Object[] children;
	
	public WAVETreeNodeRoot(String userNameFilter, String projectFilter, String LANFilter, String DASDGroupFilter) {
		super(userNameFilter, projectFilter, LANFilter, DASDGroupFilter);
	}
	
	@Override
	public String toString() { 
		return "Users"; 
	}

	@Override
	protected Object[] getChildren() {
		// Built only on the first call, so later calls return the same array even if the user list
		// changes; a new root is needed for fresh data.
		if(children == null) {
			/*Get the list of all users*/
			List<WaveUserDescriptor> userList = WAVEUserDescriptorManager.getInstance().getWAVEUserList();;
			List<WaveUserDescriptor> finalUserList = new ArrayList<WaveUserDescriptor>();
			
			/*Apply the user name filter (if applicable)*/
			Iterator<WaveUserDescriptor> userI = userList.iterator();
			while(userI.hasNext()) {
				WaveUserDescriptor tmpUser = userI.next();
				
				if(PatternMatch.isMatch(tmpUser.getName(), this.getUserNameFilter())) {
					finalUserList.add(tmpUser);
				}
			}
		
			int count = 0;
			List<WAVETreeNodeUser> finalUserNodeList = new ArrayList<WAVETreeNodeUser>();
			userI = finalUserList.iterator();
			while(userI.hasNext()) {
				WaveUserDescriptor tmpUser = userI.next();
				WAVETreeNodeUser tmpUserNode = new WAVETreeNodeUser(tmpUser, this.getUserNameFilter(),
						this.getProjectNameFilter(), this.getLANNameFilter(), this.getDASDGroupFilter());
				// Calling getChildren here builds and caches each user's permission nodes, so
				// users with none are dropped from the tree entirely.
				if(tmpUserNode.getChildren().length > 0) {
					finalUserNodeList.add(tmpUserNode);
				}
			}
			children = new WAVETreeNodeUser[finalUserNodeList.size()];
			Iterator<WAVETreeNodeUser> userNodeI = finalUserNodeList.iterator();
			while(userNodeI.hasNext()) {
				WAVETreeNodeUser tmpUserNode = userNodeI.next();
				children[count] = tmpUserNode; 
				count++;
			}
		}
		return children;
	}
}
