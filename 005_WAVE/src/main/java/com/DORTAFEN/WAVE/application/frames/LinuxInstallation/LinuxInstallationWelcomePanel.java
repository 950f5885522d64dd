/*
 * Shows the opening page of the Linux installation wizard: a large image beside a two-line title,
 * with a one-line description below. The page has no inputs, so verifyInput always returns null
 * and never keeps the user from moving on.
 */
package com.DORTAFEN.WAVE.application.frames.LinuxInstallation;

import com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class LinuxInstallationWelcomePanel extends WAVEStepComponent {
	private static final long serialVersionUID = 1L;
	
	public LinuxInstallationWelcomePanel(WAVEStepManagerFrame frame){
		super(new BorderLayout(5,5),frame);
		initialize();
	}
	
	private void initialize(){
		
		JLabel welcomeLabel=new JLabel(WAVEImageManager.getInstance().getImageForName("linuxRepoLarge"));
		welcomeLabel.setText("<HTML>Welcome to the "+GlobalProductName.productShortName+" <BR>Bare-Metal Installation Wizard</HTML>");
		// deriveFont keeps the label's font family and style and changes only the size, here to 30
		// points.
		welcomeLabel.setFont(welcomeLabel.getFont().deriveFont(30.0f));
		welcomeLabel.setVerticalTextPosition(SwingConstants.CENTER);
		// TRAILING puts the text after the image in the reading direction, vertically centred
		// beside it.
		welcomeLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
		welcomeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(welcomeLabel,BorderLayout.CENTER);

		JLabel detailsTf=new JLabel("This wizard will guide you through the process of launching an interactive Linux installation");
		detailsTf.setHorizontalAlignment(SwingConstants.CENTER);
		detailsTf.setFont(detailsTf.getFont().deriveFont(12.0f));
		this.add(detailsTf,BorderLayout.SOUTH);
	}
	
	@Override
	public String verifyInput() {
		return null;
	}
}
