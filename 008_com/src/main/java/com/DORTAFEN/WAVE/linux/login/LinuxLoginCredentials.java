/*
 * Base type for credentials that set up a JSch SSH session. It keeps the user name and an optional
 * credentials provider. Subclasses decide what counts as valid through isValid, and how to apply
 * their secret to the JSch object and Session through setLoginCredentialsForConnection.
 */
package com.DORTAFEN.WAVE.linux.login;

import com.DORTAFEN.WAVE.Interface.getLoginCredentialsInterface;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * Login Credentials
 * 
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public abstract class LinuxLoginCredentials {

	private String userName;
	/**
	 * Stays null until setLoginCredentialsProvider is called, and the getter returns null until
	 * then.
	 */
	private getLoginCredentialsInterface loginCredentialsProvider;

	/**
	 * Constructor
	 * 
	 * @param userName
	 */
	public LinuxLoginCredentials(String userName) {
		this.userName = userName;
	}

	/**
	 * Return The User Name.
	 * 
	 * @return
	 */
	public String getUserName() {
		return userName;
	}

	public abstract boolean isValid();

	/**
	 * Takes both objects because the shown subclasses apply credentials in different places: the
	 * key-based one adds an identity to JSch, and the password one sets values on the Session.
	 */
	public abstract void setLoginCredentialsForConnection(JSch jsch, Session session) throws JSchException;

	public void setLoginCredentialsProvider(getLoginCredentialsInterface loginPossworProvider) {
		this.loginCredentialsProvider = loginPossworProvider;
	}
	
	public getLoginCredentialsInterface getLoginCredentialsProvider(){
		return loginCredentialsProvider;
	}

}
