/*
 * Shows the first page of a step wizard that auto-detects a newly created system. An icon with a
 * large two-line welcome title fills the center. A smaller HTML summary of the upcoming steps sits
 * along the bottom. The page has no inputs, so its check never reports an error.
 */
package com.DORTAFEN.WAVE.application.frames.hardware.autodetect;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class AutoDetectWelcomePanel extends WAVEStepComponent
{

    public final static String PARM_SYSTEM_OBJECT = "SystemObject";
    /**
     * System handed in by the wizard frame; this page stores it but never reads it.
     */
    zVMsystem sys;
    private static final long serialVersionUID = 1L;

    public AutoDetectWelcomePanel(WAVEStepManagerFrame parentFrame, zVMsystem tmpSys)
    {
        // 5-pixel horizontal and vertical gaps separate the center title from the south summary.
        super(new BorderLayout(5,5), parentFrame);
        sys = tmpSys;
        
        initialize();
    }
    
    private void initialize()
    {

        // The path goes through the class loader, so it is resolved from the class path root
        // rather than from this class's package.
        JLabel welcomeLabel = new JLabel(new ImageIcon(getClass().getClassLoader().getResource("Images/zVMsystem_wizard_icon.png")));
        // HTML is needed for the BR line break; plain JLabel text would stay on one line.
        welcomeLabel.setText("<HTML>Welcome to the " + GlobalProductName.productShortName + " <BR>z/VM System Auto-Detect Wizard</HTML>");
        welcomeLabel.setFont(welcomeLabel.getFont().deriveFont(30.0f));
        // The title sits to the trailing side of the icon, vertically centered on it.
        welcomeLabel.setVerticalTextPosition(JLabel.CENTER);
        welcomeLabel.setHorizontalTextPosition(JLabel.TRAILING);
        welcomeLabel.setHorizontalAlignment(JLabel.CENTER);
        this.add(welcomeLabel, BorderLayout.CENTER);
        
        // One HTML string keeps the step list's line breaks; the product name is inserted twice
        // from the shared constant.
        JLabel detailsTf = new JLabel("<HTML>" + GlobalProductName.productShortName + " will now begin the auto-detect process for the newly created z/VM System. <BR>" +
        		"<BR>" + 
        		"Auto-Detection is comprised of the following steps:" +
        		"<BR>" +
        		"--------------------------------------------------" +
        		"<BR><BR>" + 
        		"* Define the " + GlobalProductName.productShortName + " Service Machines." +
        		"<BR>" + 
        		"* Update various Directory Manager parameters." +
        		"<BR>" +
        		"* Scan the z/VM System for Virtual Machines, Virtual LANs, DASD Volumes and DASD Groups." +
        		"<BR>" +
        		"* Create a list of site-specific virtual machines for OS classification." +
        		"<BR><BR>" +
        		"Press \"Next\" to continue, or \"Cancel\" to abort this action." +
        		"</HTML>");
        detailsTf.setHorizontalAlignment(JLabel.CENTER);
        detailsTf.setFont(detailsTf.getFont().deriveFont(12.0f));
        this.add(detailsTf, BorderLayout.SOUTH);
    }

    
    
    /**
     * Null means no validation error, so Next is never blocked by this page.
     */
    @Override
    public String verifyInput()
    {
        return null;
    }
}
