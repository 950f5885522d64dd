/*
 * Base class for managed-entity actions built on AbstractBTSDrivenAction. It leaves doAction
 * abstract and supplies fixed defaults for the other hooks, which subclasses override when they
 * need something else.
 */
package com.DORTAFEN.WAVE.application.actions.ManagedEntityActions;

import com.DORTAFEN.WAVE.application.actions.AbstractBTSDrivenAction;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.ImageIcon;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") 
public abstract class AbstractWAVEManagedEntityAction extends
		AbstractBTSDrivenAction {

	private static final long serialVersionUID = 1L;

	public AbstractWAVEManagedEntityAction(String name) {
		super(name);
		
	}
	public AbstractWAVEManagedEntityAction(String name, ImageIcon icon) {
		super(name,icon);
	}

	@Override
	public abstract void doAction();

	@Override
	public int getActionIndex() {
			// Every subclass gets index 0 unless it overrides this.
			return 0;
	}

	@Override
	public String getShortName() {
			// No short name is supplied by default.
			return null;
	}

	@Override
	public boolean initPermissions() {
		// Permission setup always reports success.
		return true;
	}

	/**
	 * Left empty, so a subclass's enabled state is set only by its constructor.
	 */
	@Override
	public void runObjectStatusFilter() {
		
	}

}
