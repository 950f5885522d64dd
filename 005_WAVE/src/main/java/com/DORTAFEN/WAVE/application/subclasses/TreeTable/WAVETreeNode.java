/*
 * Base for the nodes of the user tree. Each node carries the same four filter strings, and the
 * subclasses hand them down unchanged from parent to child. Each subclass supplies getChildren to
 * build its own level.
 */
package com.DORTAFEN.WAVE.application.subclasses.TreeTable;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Sample Vendor 0000-XX0 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public abstract class WAVETreeNode {
	private String userNameFilter;
	private String projectNameFilter;
	private String LANNameFilter;
	private String DASDGroupFilter;
	
	public WAVETreeNode(String userNameFilter, String projectFilter, String LANFilter, String DASDGroupFilter) {
		this.userNameFilter = userNameFilter;
		this.projectNameFilter = projectFilter;
		this.LANNameFilter = LANFilter;
		this.DASDGroupFilter = DASDGroupFilter;
	}
	
	/**
	 * Subclasses may cache the result. The permission leaf returns null rather than an empty
	 * array.
	 */
	abstract Object[] getChildren();
	
	public String getUserNameFilter() {
		return this.userNameFilter;
	}
	
	public String getProjectNameFilter() {
		return this.projectNameFilter;
	}
	
	public String getLANNameFilter() {
		return this.LANNameFilter;
	}
	
	public String getDASDGroupFilter() {
		return this.DASDGroupFilter;
	}
}
