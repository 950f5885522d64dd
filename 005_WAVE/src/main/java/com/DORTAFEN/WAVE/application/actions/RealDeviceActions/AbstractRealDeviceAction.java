package com.DORTAFEN.WAVE.application.actions.RealDeviceActions;

import com.DORTAFEN.WAVE.application.actions.AbstractBTSDrivenAction;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.Icon;

/**AbstractRealDeviceAction *****************************************************<br><br>
 * 
 * This class is used to define actions that are performed on WAVE real devices.<br><br>
 * 
 */

@Copyright(    "Licensed Materials - Property of IBM 5648-AE1 " +
           "(c) Copyright IBM Corp. 2014.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by GSA ADP Schedule " +
           "Contract with IBM Corp.")

public abstract class AbstractRealDeviceAction extends
		AbstractBTSDrivenAction {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/**Constructor AbstractRealDeviceAction ******************************************<br><br>
	 * 
	 * @param tmpName name
	 */
	public AbstractRealDeviceAction(String tmpName) {
		// Passes the name straight to the BTS-driven superclass.
		super(tmpName);
	}
	
	/**Constructor AbstractRealDeviceAction ******************************************<br><br>
	 * 
	 * @param tmpName name
	 * @param tmpIcon icon
	 */
	
	public AbstractRealDeviceAction(String tmpName, Icon tmpIcon) {
		// Passes the name and icon straight to the superclass.
		super(tmpName,tmpIcon);
	}
	
	/**initPermissions *********************************************************<br><br>
	 * Performs any permissions checks specific to this action type.<br><br>
	 * 
	 * @return boolean. Always true.
	 */
	
	@Override
	public boolean initPermissions() {		
		// No checks specific to real devices; every subclass passes unless it overrides this.
		return true;		
	}
	
	/**runObjectStatusFilter ********************************************************<br><br>
	 * Performs action filtering based on object status.<br><br>
	 * 
	 */
	
	@Override
	public abstract void runObjectStatusFilter();
	
	/**getActionIndex ***************************************************************<br><br>
	 * Gets the action index.<br>
	 * 
	 * @return integer. Always -1.
	 */
	
	@Override
	public int getActionIndex() {
		
		// Every subclass returns -1 unless it overrides this.
		return -1;
		
	}	
}
