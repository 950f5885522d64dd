package com.DORTAFEN.WAVE.linux.login;

import com.DORTAFEN.WAVE.Interface.WAVEPassPhraseListener;
import com.DORTAFEN.WAVE.connection.MyUserInfo;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * Login credentials using a private key
 * 
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class LinuxLoginCredentialsPrvKey extends LinuxLoginCredentials implements
		WAVEPassPhraseListener {

	String privateKey;
	String keyPassphrase;

	public LinuxLoginCredentialsPrvKey(String UserName, String privateKey, String keyPassphrase) {
		super(UserName);
		this.privateKey = privateKey;
		this.keyPassphrase = keyPassphrase;
	}

	@Override
	public void setLoginCredentialsForConnection(JSch jsch, Session session) throws JSchException {
		// The user name becomes the JSch identity name, no public key is given, and getBytes
		// encodes the key with the platform default charset.
		jsch.addIdentity(getUserName(), privateKey.getBytes(), null, new byte[0]);
		MyUserInfo ui = new MyUserInfo("");
		// promptPassphrase on this listener returns keyPassphrase, which is null when none was
		// supplied.
		ui.registerPassphraseListener(this);
		session.setUserInfo(ui);
		session.setPassword("");
	}

	@Override
	public boolean isValid() {
		// Only the user name and the key are required, so a null passphrase still counts as valid.
		if (getUserName() != null && privateKey != null) {
			return true;
		}
		return false;
	}

	/**
	 * Detection is a plain substring test, so any key text containing "RSA" anywhere counts as an
	 * RSA key.
	 */
	public boolean isRSAKey() {
		// TODO: check in key file if this is end with .pub or not!
		// TODO: check in key file if RSA or DSA
		// TODO: add here key format test so we will know if RSA or DSA, and if
		// file or format is ok

		if (privateKey.contains("RSA")) {
			return true;
		}
		return false;
	}

	@Override
	public String promptPassphrase() {
		return keyPassphrase;
	}

}
