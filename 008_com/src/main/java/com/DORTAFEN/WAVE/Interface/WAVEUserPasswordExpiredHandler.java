package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This interface is used to handle a condition where a WAVE user in the database has expired password entries
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface WAVEUserPasswordExpiredHandler {
	
	/**
	 * This method is used to trigger a prompt for password change upon failed login of WAVE user
	 * @param currUser WaveUserDescriptor object of WAVE user requesting password change
	 * @return true if password was changed, false otherwise
	 */
	public boolean changePassword(WaveUserDescriptor currUser);

}
