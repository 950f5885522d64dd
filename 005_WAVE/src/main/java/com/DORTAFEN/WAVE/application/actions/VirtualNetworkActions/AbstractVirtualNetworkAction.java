/*
 * Base for the virtual network menu actions, built on the BTS-driven action base. It grants
 * permission without any check, reports -1 as the action index, and makes each subclass supply its
 * own object status filter. Subclasses set their icon and enabled state in their constructors and
 * do their work in doAction.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.application.actions.AbstractBTSDrivenAction;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.Icon;

@SuppressWarnings("nls")
@Copyright("Licensed Materials - Property of Sample Vendor " +
        "5648-AE1 " +
        "(c) Copyright Sample Vendor 2014.  All Rights Reserved. " +
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
 		"Contract with Sample Vendor.")
public abstract class AbstractVirtualNetworkAction extends AbstractBTSDrivenAction
{
	private static final long serialVersionUID = 1L;

	//*************************************************************************************************
	// Constructors
	//*************************************************************************************************
	public AbstractVirtualNetworkAction(String _name)
	{
		super(_name);
	}
	
	public AbstractVirtualNetworkAction(String _name, Icon _icon)
	{
		super(_name,_icon);
	}
	
	//*************************************************************************************************
	// Methods
	//*************************************************************************************************	
	@Override
	public boolean initPermissions()
	{
		// No permission check is made here, so whether an action can be used is decided only by
		// each subclass constructor calling setEnabled.
		return true;
	}
	
	@Override
	public int getActionIndex()
	{
		// Every virtual network action reports the same index, -1, rather than a position of its
		// own.
		return -1;
	}
	
	/**
	 * Declared abstract again so every concrete subclass must provide a body, even an empty one.
	 */
	@Override
	public abstract void runObjectStatusFilter();
}
