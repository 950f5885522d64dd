/*
 * Holds a user's logon credentials plus an optional logon-by identity, filled through setters and
 * read back through getters. Passwords start null and are stored trimmed, while names are stored
 * as given. No setter touches the got-credentials flag, so callers set it themselves once the
 * values are in place.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMUserCredentials {

	// our vars
	protected String	userName 				= "";
	/**
	 * Null until a password setter runs.
	 */
	protected String	userPassword 			= null;
	protected String	userLogonBYuserName		= "";
	protected String	userLogonBYPassword 	= null;
	protected boolean	shouldUserLogonBY		= false;
	
	// got credentials?
	protected boolean	gotcredentials			=	false;

	// c'tor
	public zVMUserCredentials(){
	}

	// set got cred
	public void setGotCredentials(boolean yesOrno){
		
		// just update
		gotcredentials = yesOrno;
	}
	
	public boolean isGotCredentials(){
		return gotcredentials;
	}
	
	// setters
	public void setUserName(String name){
		userName = name;
	}
	
	public void setUserPassword(char[] pass){
		// The array becomes a String and is then trimmed, so " pw " is stored as "pw". A null
		// array throws NullPointerException.
		userPassword = new String(pass);
		userPassword = userPassword.trim();
	}

	public void setUserPassword(String pass){
		userPassword = pass.trim();
	}
	
	public void setLogonBYuserName(String name){
		userLogonBYuserName = name;
	}
	
	/**
	 * The logon-by password has only this char[] form and is trimmed the same way.
	 */
	public void setLogonBYPassword(char[] pass){
		userLogonBYPassword = new String(pass);
		userLogonBYPassword = userLogonBYPassword.trim();
	}
	
	public void setUseLogonBY(boolean isUse){
		shouldUserLogonBY = isUse;
	}
	
	// getters

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getLogonBYuserName() {
		return userLogonBYuserName;
	}

	public String getLogonBYPassword() {
		return userLogonBYPassword;
	}
	
	public boolean shouldUseLogonBY(){
		return shouldUserLogonBY;
	}
}
