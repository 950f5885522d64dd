package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Class which should be used as the abstract type for Node Actions which may apply to z/VM users, so that once the user accesses a right-click menu
 * he is able to know what actions they are allowed or not permitted to do
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public interface zVMUserActionInterface {

	/**
	 * Method implemented by specific subclasses that want to dictate what ID they are using
	 * their action class for
	 * @return the id used for the user action
	 * @see zVMUserActionId
	 */
	public zVMUserActionId getActionId();
	
}
