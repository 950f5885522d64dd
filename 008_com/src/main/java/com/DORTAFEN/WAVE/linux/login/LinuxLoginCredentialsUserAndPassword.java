/*
 * Password-based credentials. The password is applied to a JSch Session both through a MyUserInfo
 * object and directly, and isValid reports whether the user name and password are both present.
 */
package com.DORTAFEN.WAVE.linux.login;

import com.DORTAFEN.WAVE.connection.MyUserInfo;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

/**
 * Login credentials using user name and password
 * 
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class LinuxLoginCredentialsUserAndPassword extends LinuxLoginCredentials {

	String password;

	public LinuxLoginCredentialsUserAndPassword(String UserName, String password) {
		super(UserName);
		this.password = password;
	}

	@Override
	public void setLoginCredentialsForConnection(JSch jsch, Session session) {
		// The password goes in twice: once into the UserInfo the session consults, and once
		// through setPassword. Both paths carry the same value.
		MyUserInfo ui = new MyUserInfo(password);
		session.setUserInfo(ui);
		session.setPassword(password);
	}

	@Override
	public boolean isValid() {
		// Only null fails this check. An empty user name or empty password still counts as valid.
		if (getUserName() != null && password != null) {
			return true;
		}
		return false;
	}

	public String getPassword() {
		return password;
	}

}
