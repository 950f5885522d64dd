/*
 * Leaf node wrapping one permission descriptor. The model reads its columns through currPerm and
 * treats it as a leaf by its type.
 */
package com.DORTAFEN.WAVE.application.subclasses.TreeTable;

import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Sample Vendor 0000-XX0 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVETreeNodeUserPermission extends WAVETreeNode {
	WAVEUserPermissionDescriptor currPerm;
	
	public WAVETreeNodeUserPermission(WAVEUserPermissionDescriptor perm, String userNameFilter, String projectNameFilter,
			String LANNameFilter, String DASDGroupFilter) {
		super(userNameFilter, projectNameFilter, LANNameFilter, DASDGroupFilter);
		this.currPerm = perm;
	}
	
	public WAVEUserPermissionDescriptor getPermission() {
		return this.currPerm;
	}

	@Override
	public String toString() {
		// Empty, matching the empty first column that the model's getValueAt shows for this node.
		return "";
	}
	
	@Override
	protected Object[] getChildren() {
		// Null, not an empty array; the model's getChildCount turns null into zero.
		return null;
	}
}
