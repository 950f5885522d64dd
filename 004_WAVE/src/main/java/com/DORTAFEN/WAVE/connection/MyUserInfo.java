package com.DORTAFEN.WAVE.connection;

import com.DORTAFEN.WAVE.Interface.WAVEPassPhraseListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.jcraft.jsch.UserInfo;

/**
 * The JSch UserInfo of an SSH login to a Linux guest. It answers the password prompt with the
 * secret it was built with, and the passphrase prompt of a private key with what the registered
 * passphrase listener returns. The guests' host keys are not stored anywhere, so a new host key
 * is accepted.
 */
public class MyUserInfo implements UserInfo
{
	private final String secret;
	private WAVEPassPhraseListener passphraseListener = null;
	private String passphrase = null;

	public MyUserInfo(String secret)
	{
		this.secret = secret;
	}

	public void registerPassphraseListener(WAVEPassPhraseListener listener)
	{
		this.passphraseListener = listener;
	}

	@Override
	public String getPassphrase()
	{
		return passphrase;
	}

	@Override
	public String getPassword()
	{
		return secret;
	}

	@Override
	public boolean promptPassword(String message)
	{
		return secret != null;
	}

	@Override
	public boolean promptPassphrase(String message)
	{
		if (passphraseListener == null)
			return false;
		passphrase = passphraseListener.promptPassphrase();
		return passphrase != null;
	}

	@Override
	public boolean promptYesNo(String message)
	{
		WAVEDebug.debugMsg(getClass().getName(), message, WAVEDebug.DEBUG_LVL_DEBUG);
		return true;
	}

	@Override
	public void showMessage(String message)
	{
		WAVEDebug.debugMsg(getClass().getName(), message, WAVEDebug.DEBUG_LVL_DEBUG);
	}
}
