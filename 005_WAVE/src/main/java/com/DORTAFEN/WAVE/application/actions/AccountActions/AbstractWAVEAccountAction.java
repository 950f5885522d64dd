/*
 * Gives z/VM account actions fixed answers for the hooks of the BTS-driven action base. There is
 * no status filtering, permissions are always granted (true), the action index is 0 and the short
 * name is null. The only thing subclasses must supply is doAction.
 */
package com.DORTAFEN.WAVE.application.actions.AccountActions;

import com.DORTAFEN.WAVE.application.actions.AbstractBTSDrivenAction;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.ImageIcon;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class AbstractWAVEAccountAction extends AbstractBTSDrivenAction {
	private static final long serialVersionUID = 1L;

	public AbstractWAVEAccountAction(String name) {
		super(name);
	}

	public AbstractWAVEAccountAction(String name, ImageIcon icon) {
		super(name, icon);
	}
	
	@Override
	public void runObjectStatusFilter() {}

	@Override
	public boolean initPermissions() {
		return true;
	}

	@Override
	public int getActionIndex() {
		return 0;
	}

	@Override
	public String getShortName() {
		return null;
	}
	
	/**
	 * Redeclared abstract so every concrete account action has to provide its own doAction.
	 */
	@Override
	public abstract void doAction();
}
