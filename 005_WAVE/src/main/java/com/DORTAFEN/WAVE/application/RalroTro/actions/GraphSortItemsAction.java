/*
 * Action that, when triggered, sends a fixed sort type, order and index to its view's
 * setCurrentSort. The three constructors chain together, and each one lets the caller give fewer
 * of these values.
 */
package com.DORTAFEN.WAVE.application.RalroTro.actions;

import com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class GraphSortItemsAction extends AbstractAction {
	/**
	 * ID required for Serializable interface
	 * 
	 */
	private static final long serialVersionUID = 1L;

	// Instance variables.
	private TSAbstractView currView;

	private String sort = "";

	private String order = "";

	/**
	 * Stays 0 unless a constructor that takes sortIndex is used.
	 */
	private int index = 0;

	public GraphSortItemsAction(TSAbstractView view, String name, String sortType, String sortOrder) {
		super(name);
		currView = view;
		sort = sortType;
		order = sortOrder;
	}

	public GraphSortItemsAction(TSAbstractView view, String name, String sortType, String sortOrder, int sortIndex) {
		this(view, name, sortType, sortOrder);
		index = sortIndex;
	}

	/**
	 * With only an index given, the sort defaults to "Unsorted" and "Descending".
	 */
	public GraphSortItemsAction(TSAbstractView view, String name, int sortIndex) {
		this(view, name, "Unsorted", "Descending", sortIndex);
	}

	// Do the action.
	@Override
	public void actionPerformed(ActionEvent event) {
		// Every trigger sends the same stored values, which are fixed once the action is built.
		currView.setCurrentSort(sort, order, index);
	}
}
