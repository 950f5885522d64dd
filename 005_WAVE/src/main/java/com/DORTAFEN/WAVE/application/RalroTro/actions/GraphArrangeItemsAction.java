/*
 * Menu or toolbar action labelled "Arrange Items" that asks its view to run an interactive layout
 * when triggered. It holds only the view it was built with.
 */
package com.DORTAFEN.WAVE.application.RalroTro.actions;

import com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class GraphArrangeItemsAction extends AbstractAction {
	/**
	 * ID required for Serializable interface
	 * 
	 */
	private static final long serialVersionUID = 1L;

	// Instance variables.

	private TSAbstractView currView;

	// Constructor.

	public GraphArrangeItemsAction(TSAbstractView view) {
		super("Arrange Items");
		// The icon is loaded from the classpath through this class's loader.
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/PerformLayout_icon.jpg")));

		this.currView = view;

	}

	// Do the action.
	@Override
	public void actionPerformed(ActionEvent event) {
		// All layout work is delegated to the view.
		this.currView.doInteractiveLayout();
	}
}
