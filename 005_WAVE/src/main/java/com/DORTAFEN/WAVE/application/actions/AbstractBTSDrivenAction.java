/*
 * Runs a subclass action only while the BTS connection manager reports a connection. The selected
 * objects are locked first, and the locks are released whether or not the action ran. If locking
 * fails, nothing else happens. If there is no connection, a hook is called and a warning dialog is
 * shown.
 */
package com.DORTAFEN.WAVE.application.actions;

import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

@Copyright( "Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 2014.  All Rights Reserved." )
public abstract class AbstractBTSDrivenAction extends AbstractWAVEAction {
	private static final long serialVersionUID = 1L;
	
	public AbstractBTSDrivenAction( String name){
		super(name);
	}
	
	public AbstractBTSDrivenAction( String name, Icon icon){
		// The false lock flag has no effect on this class's own actionPerformed, which locks the
		// objects whichever constructor was used.
		super(name, icon, false); 
	}
	
	@Override
	public void actionPerformed( ActionEvent e ){
		if( performENQs() ){
			if( WAVEBTSConnectionManager.getInstance().isConnected() ){
				doAction();
			}else{
				// Subclass hook that runs before the warning dialog is shown; the default does
				// nothing.
				doAbortDueToBTSNotConnected();
				JOptionPane.showMessageDialog(null, "This action cannot be run when not connected to the BTS", "BTS Not Connected", JOptionPane.WARNING_MESSAGE);
			}
			performDEQs();
		}
	}


	protected void doAbortDueToBTSNotConnected(){
		return;
	}
	
	@Override
	public abstract void doAction();
	
	@Override
	public int getActionIndex(){
		return 0;
	}
	
	@Override
	public abstract String getShortName();
	
	@Override
	public abstract boolean initPermissions();

	@Override
	public abstract void runObjectStatusFilter();
}
