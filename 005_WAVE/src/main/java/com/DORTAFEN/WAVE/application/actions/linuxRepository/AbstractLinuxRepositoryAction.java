/*
 * Base for the Linux repository actions. It passes the name and optional icon to the BTS-driven
 * parent and fixes the shared defaults: a null short name, index 0, no status filtering, and
 * permissions that always succeed. Subclasses therefore only supply doAction.
 */
package com.DORTAFEN.WAVE.application.actions.linuxRepository;

import com.DORTAFEN.WAVE.application.actions.AbstractBTSDrivenAction;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.ImageIcon;

@Copyright(value="Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public abstract class AbstractLinuxRepositoryAction extends AbstractBTSDrivenAction {

	private static final long serialVersionUID = 1L;
	
	public AbstractLinuxRepositoryAction(String name){
		super(name);
	}
	
	public AbstractLinuxRepositoryAction(String name,ImageIcon icon){
		super(name,icon);
	}

	/**
	 * Redeclared abstract so every concrete subclass must define its own behaviour.
	 */
	@Override
	public abstract void doAction();
	
	@Override
	public String getShortName(){
		return null;
	}
	
	@Override
	public int getActionIndex(){
		return 0;
	}

	@Override
	public void runObjectStatusFilter(){
		;
	}

	@Override
	public boolean initPermissions() {
		return true;
	}
}
