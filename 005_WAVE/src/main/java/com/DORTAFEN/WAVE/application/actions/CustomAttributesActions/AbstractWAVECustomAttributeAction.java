/*
 * Base for the custom-attribute actions. It passes a name and an optional icon to
 * AbstractBTSDrivenAction and answers the inherited hooks with fixed values, so a subclass only
 * has to supply doAction.
 */
package com.DORTAFEN.WAVE.application.actions.CustomAttributesActions;

import com.DORTAFEN.WAVE.application.actions.AbstractBTSDrivenAction;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.ImageIcon;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class AbstractWAVECustomAttributeAction extends AbstractBTSDrivenAction {

	private static final long serialVersionUID = 1L;

	public AbstractWAVECustomAttributeAction(String name) {
		super(name);
	}

	public AbstractWAVECustomAttributeAction(String name, ImageIcon icon) {
		super(name, icon);
	}

	/**
	 * Returns true and never touches the enabled state, so any disabling is done by the subclass
	 * constructors.
	 */
	@Override
	public boolean initPermissions() {
		return true;
	}

	@Override
	public abstract void doAction();

	@Override
	public void runObjectStatusFilter() {
	}

	/**
	 * Fixed index 0 and a null short name; unlike the device-pool actions, no permission entry is
	 * looked up.
	 */
	@Override
	public int getActionIndex() {
		return 0;
	}

	@Override
	public String getShortName() {
		return null;
	}
	


}
