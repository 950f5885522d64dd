/*
 * Shows Linux status information for one z/VM user in a read-only monospaced text area, wrapped in
 * a panel that shows a fading message until content arrives. reGetCurrThread creates a
 * LinuxDetailsThread. That thread submits a guest-status query, and when the user is not active it
 * shows an error, turns the panel red and sets RC to 8. Otherwise it reads the Linux
 * authentication parameters and the SSH login user and may open a password dialog. Between steps
 * it returns early whenever shouldRun is false; shouldRun, RC and the thread flags are inherited
 * from the abstract frame.
 */
package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.BTS.Workunit.SRFWorkunitGuestOS;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVELinuxLoginPasswordGetter;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTextAreaIndicationPanel;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVESingleFrameLinuxTop extends WAVESingleFrameAbstract
{
	private static final long serialVersionUID = 1L;

	protected JTextArea linuxArea = new JTextArea();
	protected EmptyTextAreaIndicationPanel linuxAreaPanel;

	public WAVESingleFrameLinuxTop(zVMuser obj)
	{
		super(obj);
	}

	private zVMuser getCurrUser()
	{
		return (zVMuser) getCurrObejct();
	}

	@Override
	public EmptyTextAreaIndicationPanel getPanel()
	{
		// The panel is built once and reused, and the thread writes to linuxAreaPanel, so getPanel
		// must run before the thread reaches its message paths.
		if (linuxAreaPanel == null)
		{
			linuxArea.setFont(new Font("Lucida Sans Typewriter", Font.PLAIN, 12));

			linuxArea.setEditable(false);

			linuxAreaPanel = new EmptyTextAreaIndicationPanel(linuxArea, "Retrieving Information...");
		}
		return linuxAreaPanel;
	}

	class LinuxDetailsThread extends Thread
	{

		public LinuxDetailsThread()
		{
			super("Get Linux Details Thread");
		}

		@Override
		public void run()
		{
			isCurrThreadRunning = true;
			if (shouldRun == false)
				return;

			BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query prototype VM Definition");
			// The status query is addressed by the current user's system name and user name.
			BTSSRFRequestQueryGuestStatus reqDetailsV = new BTSSRFRequestQueryGuestStatus(getCurrUser().getSystem().getName(), getCurrUser().getName(), workunitSRF);
			workunitSRF.addRequest(reqDetailsV);
			UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);			

			// The reply is taken as a String and handed to isActiveVM to decide whether the guest
			// is running.
			if (!getCurrUser().isActiveVM((String) retObj.getReturnData()))
			{
				WAVEapplication.showMsgDialog("The z/VM User " + getCurrUser().getName() + " is not active in the z/VM System.", "z/VM User not active in z/VM System", JOptionPane.ERROR_MESSAGE);
				linuxAreaPanel.getFadingPanel().setFadingText("z/VM User is not active");
				linuxAreaPanel.getFadingPanel().setRectBackgroudColor(Color.red);
				RC = 8;
				return;
			}

			if (shouldRun == false)
				return;

			boolean hasFullCredentials = true;
			boolean hasLoginUser = true;
			// Both flags use exact string comparison, so an unset parameter (null) makes them
			// false.
			boolean isWAVEUserAuth = "WAVEUSER".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD"));
			boolean isRootAuth = "ROOT".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS"));
			String user = WAVEvariables.getInstance().getCurrWAVEUser().getLoginUserforSSH();

			// A null, blank or literal "null" login user counts as no login user and no full
			// credentials.
			if (user == null || user.trim().length() == 0 || user.equalsIgnoreCase("null"))
			{
				hasLoginUser = false;
				hasFullCredentials = false;
			}

			String password = "dummy";
			String rootPassword = "";
			{
				// The dialog opens when a login user exists and the method is not WAVEUSER, or
				// whenever root access is set. For example, method WAVEUSER with access ROOT opens
				// it with (true, false).
				if ((hasLoginUser && !isWAVEUserAuth) || isRootAuth)
				{
					WAVELinuxLoginPasswordGetter frm = new WAVELinuxLoginPasswordGetter(isRootAuth, !isWAVEUserAuth);

					frm.setVisible(true);

					password = frm.getFinalUserPassword();
					rootPassword = frm.getFinalRootPassword();

					// Only when both passwords come back empty are the credentials marked
					// incomplete.
					if (password.length() == 0 && rootPassword.length() == 0)
					{
						hasFullCredentials = false;
					}
				}
			}
			if (shouldRun == false)
				return;


			new SRFWorkunitGuestOS();

			String topList = "";
			

			if (shouldRun == false)
				return;

			if (!topList.equals(""))
			{
				linuxArea.setText(topList);
			}

			RC = 0;

			RC = 8;
			if (shouldRun == false)
				return;
			JOptionPane.showMessageDialog(null, "Error retrieving Linux status information", "Error retrieving Information", JOptionPane.ERROR_MESSAGE);

			linuxAreaPanel.getFadingPanel().setFadingText("Error retrieving Linux status information.");
			linuxAreaPanel.getFadingPanel().setRectBackgroudColor(Color.red);

			RC = 8;

			// These flags are updated only when run reaches its end without an early return.
			isCurrThreadRunning = false;
			isCurrThreadInited = true;
		}
	}

	@Override
	public void reGetCurrThread()
	{
		// A new thread object is made on each call, because a Java Thread cannot be started twice.
		currThread = new LinuxDetailsThread();
	}

}
