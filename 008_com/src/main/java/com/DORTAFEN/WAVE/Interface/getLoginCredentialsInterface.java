package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.VM.objects.zVMUserCredentials;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * This interface is used to provide a common entry point for obtaining password resets/new
 * accounts for CLI/GUI
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface getLoginCredentialsInterface {

	/**
	 * Key names for the new user ID and password entries. String keys match exactly, so writers
	 * and readers must share these constants.
	 */
	public static final String NEW_USER_FIELD = "NewUser";
	public static final String NEW_PASSWORD_FIELD = "NewPassword";
	
	/**
	 * Entry point used when a new WAVE user wishes to register a VM/CORE account
	 * @param currUser Current WAVE user that needs to had VM account registered
	 * @return new user credentials
	 */
	public zVMUserCredentials getNewVMPassword(zVMuser currUser);
	
	/**
	 * Entry point used when a new WAVE user wishes to register a Linux/*nix account
	 * @param currUser Current WAVE user that needs to had Linux account registered
	 * @return Map containing both new userID and password combined in represntation
	 */
	public HashMap<String,String> getNewLinuxCredentials(zVMuser currUser);
	
	/**
	 * Hook to handle expired VM password handling
	 * @param currUser zVMuser currently getting password change
	 * @param detailMessage humanized expration message
	 * @return new user credentials
	 */
	public zVMUserCredentials renewVMPassword(zVMuser currUser, String detailMessage);

}
