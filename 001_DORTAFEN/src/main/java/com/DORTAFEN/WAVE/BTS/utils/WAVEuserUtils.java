package com.DORTAFEN.WAVE.BTS.utils;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets Ltd."
	)
public class WAVEuserUtils {

	/**
	 * Create new WAVE user - adding entry to the DB. <br>
	 * This method populates the DB with the new user as well as its Profile.
	 * The password field <b>MAY</b> be empty if it is a case of Active-Directory User!!!
	 * 
	 * @param newUserName - new user name
	 * @param newPassword - new password <br>The password should be empty if AD is issued
	 * @param newQuestion - security question for "I forgot my password"
	 * @param newAnswer - security answer for "I forgot my password"
	 * @param newUserType - user type
	 * @param newStatus - user status
	 * @param newDescription - user description
	 * @param shouldChangePass - true if user is required to change its password
	 * @param isADUser - user that is part of AD as true if so (false if the user is local)
	 * @param requestor - user name of the requestor <br>
	 * 				if value is null will use WAVEinit as place-holder
	 * @return
	 * 			the new WaveUser on success, <br>
	 * 			null if not success
	 */

	synchronized public static WaveUser addNewWaveUser(String newUserName, String newPassword, String newQuestion, String newAnswer, int newUserType, String newStatus,
			String newDescription, boolean shouldChangePass, boolean isADUser, String requestor) {

		// Request methods are synchronized on the class, so only one user is added at a time.
		if (requestor == null) {requestor = "WAVEinit";}
		
		// If the user is AD user the Password Question and Answer are empty
		if(isADUser){
			// For AD users these fields are always stored empty, whatever the caller passed.
			newPassword = "";
			newQuestion = "";
			newAnswer = "";
		}
		
		if (newDescription == null) { newDescription = "";}
		
		// write user registration data to wave user database
		if(!(boolean)ConnectionToSQLWAVEUser.getInstance().addWAVEuser(newUserName, newPassword, newQuestion, newAnswer, newStatus, "", newDescription, -1, shouldChangePass, requestor).getReturnData()) {
			return null;
		}

		// Add the User Name to the Profile DB as "Main Profile"
		Integer addProfile = WAVEUserProfileManager.getInstance().addWaveUserProfile(newUserName, "", 1, newUserType, newUserName);

		// A negative value means the profile was not created. The user row is deleted so that no
		// user is left without its main profile, and the caller gets null.
		if (addProfile < 0) {
			// Profile add FAIL, need to delete the User
			ConnectionToSQLWAVEUser.getInstance().delWAVEuser(newUserName); 

			return null;
		}
		
		// The returned object is built from the name only, after both the user row and the profile
		// were written.
		WaveUser user = new WaveUser(newUserName);
		return user;
	}
}
