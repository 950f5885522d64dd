/*
 * Dialog that renders a bundled HTML release-notes resource in a read-only text pane, titled with
 * the version and fix pack when they are available. The constructor stores whether a "do not show
 * again" checkbox is wanted before initialize runs, because building the button panel depends on
 * it. On dispose, if the checkbox was shown and ticked, a work unit is sent to BTS that sets the
 * user's show flag to the negation of the checkbox. A failed submission is reported in a message
 * box.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestWAVEUserUpdateShowWhatsNew;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class WAVEWhatsNewFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Decides whether the checkbox is built; when it is false the checkbox field stays null, which
	 * is why dispose checks this flag first.
	 */
	private boolean isShowCheckbox;
	
	//***********************UI Elements************************
	private JCheckBox jCBDontShowWhatsNewAgain = null;
	
	//************************Constants**************************
	private final int GAP = 5;
	private final String htmlFilePath = "/com/DORTAFEN/WAVE/application/Resources/whats_new.html";
	private final String dormantGuestsIconPath = "/Images/Linux_user_dormant.jpg";
	/**
	 * Placeholder text in the HTML that is replaced with the resolved URL of the icon resource, so
	 * the HTML renderer can load the image.
	 */
	private final String dormantGuestsIconPrefix = "#DORMANT_GUEST_ICON#";
	//***********************************************************
	
	public WAVEWhatsNewFrame(boolean isShowCheckbox) {
		super(null, GlobalProductName.productShortName+" What's New", 850, 340, false);
		
		this.isShowCheckbox = isShowCheckbox;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		shouldDisplayProgInfo(false);
		
		//Customize What's New title based on version info and fix pack number
		this.setTitle(getTitleWithVersion());

		// Runs after isShowCheckbox is set, because getCloseButtonPanel reads it.
		initialize();
	}
	
	private void initialize() {
		JPanel mainPanel = new JPanel(new BorderLayout(GAP, GAP));
		mainPanel.setAutoscrolls(false);
		
		JPanel upperPanel = getUpperPanel();
		mainPanel.add(upperPanel, BorderLayout.NORTH);
		
		JScrollPane tablePanel = getHtmlPanel();
		mainPanel.add(tablePanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = getCloseButtonPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		this.getContentPane().add(mainPanel);
		pack();
	}
	
	/* Returns a JPanel for customizable messages at the top of this frame */
	private JPanel getUpperPanel() 
	{
		JPanel upperPanel = new JPanel(new BorderLayout(GAP,GAP));
		upperPanel.add(new JLabel(""), BorderLayout.BEFORE_LINE_BEGINS);
		return upperPanel;
	}
	
	/* Returns a scroll pane displaying the HTML content */
	private JScrollPane getHtmlPanel() 
	{
		JScrollPane panel = null;
		/* Read the HTML file content */
		BufferedReader br = null;
		try {
			StringBuffer sb = new StringBuffer();
			
			// The resource is read through the class, so the leading slash makes the path absolute
			// from the classpath root.
			br = new BufferedReader(new InputStreamReader(WAVEWhatsNewFrame.class.getResourceAsStream(htmlFilePath)));
			String line = br.readLine();
			while(line != null) {
				sb.append(line);
				// readLine strips line terminators, so each one is added back to keep the HTML's
				// line structure.
				sb.append("\n");
				line = br.readLine();
			}
			
			//Replace prefix tags with real value
			String dormantGuestIconRealPath = WAVEWhatsNewFrame.class.getResource(dormantGuestsIconPath).toString();
			String html = sb.toString();
			// String.replace substitutes every occurrence of the placeholder, not just the first.
			html = html.replace(dormantGuestsIconPrefix, dormantGuestIconRealPath);

			//Using JTextPane class to display the HTML file
			JTextPane textPane = new JTextPane();
			textPane.setContentType("text/html");
	        textPane.setText(html);
 	        // Moving the caret to 0 after setText makes the pane open scrolled to the top.
 	        textPane.setCaretPosition(0);
	        textPane.setEditable(false);
 	        
	        panel = new JScrollPane(textPane);
	        panel.setPreferredSize(new Dimension(500, 235));
	        panel.setMinimumSize(new Dimension(10, 10));
		} catch (IOException e) {
			WAVEDebug.debugMsg(e);
		} finally {
			// Closing the reader in finally releases the resource stream whether reading succeeded
			// or failed.
			try {
				if(br != null) { 
					br.close();
				}
			} catch (IOException e) {
				WAVEDebug.debugMsg(e);
			}
		}
	
		return panel;
	}
	
	/* Returns a panel with the close button and the optional checkbox */
	private JPanel getCloseButtonPanel() 
	{
		/* Make the close button */
		JButton button = new JButton(new AbstractAction("Close") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(final ActionEvent event) {
				dispose();
			}
		});

		JPanel panel = new JPanel(new BorderLayout(GAP,GAP));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),""));

		//Add the close button to the last row
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(button);

		// AFTER_LINE_ENDS puts the button at the trailing edge, and the optional checkbox goes at
		// the leading edge of the same panel.
		panel.add(buttonPanel, BorderLayout.AFTER_LINE_ENDS);
		
		//Add checkbox panel if needed
		if (isShowCheckbox) {
			JPanel buttomPanel = getCheckboxPanel();
			panel.add(buttomPanel, BorderLayout.BEFORE_LINE_BEGINS);
		}
		
		return panel;
	}
	
	/**
	 * Closes the window first and then saves the preference. The flag is tested before the
	 * checkbox is read because the checkbox exists only when isShowCheckbox is true.
	 */
	@Override
	public void dispose() {
		super.dispose();
		
		/* If the "don't show this again" checkbox is selected, submit the new value to BTS */
		if (isShowCheckbox && jCBDontShowWhatsNewAgain.isSelected()) {
			/* Submit a Work Unit to BTS to update the value */
			final BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Show What's New");
			// The stored value is the negation of the checkbox: a ticked box (true) is sent as
			// false through boolean2str, meaning do not show.
			final BTSSRFRequestWAVEUserUpdateShowWhatsNew req = new BTSSRFRequestWAVEUserUpdateShowWhatsNew(WAVEvariables.getInstance().getCurrWAVEUserName(), WAVEconv.boolean2str(!jCBDontShowWhatsNewAgain.isSelected()), workunit);
			workunit.addRequest(req);

			// Blocks until BTS answers; when dispose comes from the Close button, this wait
			// happens on the event dispatch thread.
			final UnifiedExternalReturnObject<Object> subRet = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);
			if (subRet.isEndedOK() == false) {
				JOptionPane.showMessageDialog(this, "Could not set value for showing the What's New frame", "Error setting Show What's New flag", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}

	private JPanel getCheckboxPanel() {
		final JPanel chkboxPanel = new JPanel();
		jCBDontShowWhatsNewAgain = new JCheckBox("Do not show this window again");
		// Starts unticked, so the preference changes only when the user makes an explicit choice.
		jCBDontShowWhatsNewAgain.setSelected(false);
		chkboxPanel.add(jCBDontShowWhatsNewAgain, BorderLayout.WEST);
		
		final JPanel buttomPanel = new JPanel(new BorderLayout(GAP,GAP));
		buttomPanel.add(chkboxPanel, BorderLayout.BEFORE_LINE_BEGINS);

        return buttomPanel;
	}

	private String getTitleWithVersion() {
		final String rawVersionBuildStr = WAVEapplication.getInstance().getVersionBuildInfo();
		final String[] versionArr = rawVersionBuildStr.split(";");
		
		String title = "What's New";
		// The build info is expected as "version;fixpack", so "6.1;3" gives "What's New in Version
		// 6.1 Fix Pack 3". Any other number of parts, such as a string with no semicolon, leaves
		// the plain "What's New".
		if (versionArr.length == 2) {
			title += " in Version " + versionArr[0] + " Fix Pack " + versionArr[1];
		}
		
		return title;
	}
}
