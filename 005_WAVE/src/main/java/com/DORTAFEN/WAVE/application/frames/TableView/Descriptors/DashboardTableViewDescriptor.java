/*
 * Holds the sort state of a dashboard table, meaning which column is sorted and in what direction,
 * through plain getters and setters that do no checks.
 */
package com.DORTAFEN.WAVE.application.frames.TableView.Descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.SortOrder;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")

public class DashboardTableViewDescriptor {
	/**
	 * The value -1 means no column is sorted, and it pairs with UNSORTED below as the starting
	 * state.
	 */
	protected int sortedColumnIndex=-1;
	protected SortOrder sortOrder=SortOrder.UNSORTED;
	public int getSortedColumnIndex() {
		return sortedColumnIndex;
	}
	public void setSortedColumnIndex(int sortedColumnIndex) {
		this.sortedColumnIndex = sortedColumnIndex;
	}
	public SortOrder getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

}
