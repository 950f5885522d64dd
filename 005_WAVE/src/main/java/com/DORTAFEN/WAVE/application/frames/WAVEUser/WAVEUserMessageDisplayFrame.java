/*
 * Displays a single broadcast message in a read-only dialog: the sender and the formatted send
 * time sit in a titled panel at the top, and the full message text fills a scrollable area below.
 * Equality and hashing delegate to the message descriptor, so two frames built for the same
 * message count as equal. WAVEUserMessagesFrame relies on this to reuse an already-open frame
 * instead of stacking duplicates.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.objects.descriptors.WAVEUserBrodcastMessageDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Exemplar Software 5648-AE1 (c) Copyright Exemplar Software Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Exemplar Software Inc.")
public class WAVEUserMessageDisplayFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * This descriptor is the only state that equals and hashCode use.
	 */
	WAVEUserBrodcastMessageDescriptor currMessageDesc;
	//
	//Init
	public WAVEUserMessageDisplayFrame(WAVEUserBrodcastMessageDescriptor messageDesc)
	{
		super(null,
				"Broadcast Message Received from "+GlobalProductName.productShortName+" Administrator",
				470,
				300,
				false);
		currMessageDesc = messageDesc;
		// The descriptor is dereferenced at once, so a null descriptor fails with a
		// NullPointerException during construction.
		String msg = messageDesc.getMessage();
		String fromUser = currMessageDesc.getFromUserName();
		addCloseButton("OK");
		//
		//Create UI objects
		JTextField fromFld = WAVETextFieldFactory.createTextField(fromUser);
		// The pattern gives day/month/four-digit year and 24-hour time, in the default time zone.
		// The timestamp is passed to Date(long), which treats it as epoch milliseconds.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String finalTimestampStr = format.format(new Date(currMessageDesc.getmessageTimestamp()));
		JTextField atFld = WAVETextFieldFactory.createTextField(""+finalTimestampStr);
		fromFld.setEditable(false);
		atFld.setEditable(false);
		//
		//Up the info panel
		JPanel infoPanel = new JPanel(new BorderLayout(5,5));
		infoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
											"Message Information"));
		// Two rows with the same gaps as the field panel, so each label lines up with its field.
		JPanel infoLabelPanel = new JPanel(new GridLayout(2,1,5,5));
		//
		infoLabelPanel.add(new JLabel("From:"));
		infoLabelPanel.add(new JLabel("At:"));
		//
		JPanel infoFieldPanel = new JPanel(new GridLayout(2,1,5,5));
		//
		infoFieldPanel.add(fromFld);
		infoFieldPanel.add(atFld);
		//
		//Add
		infoPanel.add(infoLabelPanel,BorderLayout.WEST);
		infoPanel.add(infoFieldPanel,BorderLayout.CENTER);
		getContentPane().add(infoPanel,BorderLayout.NORTH);
		//
		//
		//Up the message pane
		JPanel msgPanel  = new JPanel(new BorderLayout(5,5));
		JTextArea area = new JTextArea();
		// The text area is read-only like the fields above, so the dialog cannot alter the
		// message.
		area.setEditable(false);
		msgPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Message Contents"));
		//
		area.setText(msg);
		//
		//Set font
		area.setFont(area.getFont().deriveFont(12f));
		//
		msgPanel.add(new JScrollPane(area),BorderLayout.CENTER);
		getContentPane().add(msgPanel,BorderLayout.CENTER);
		//
		//
		//Prog info
		shouldDisplayProgInfo(false);
	}
	//
	public boolean equals(Object obj)
	{
		if (obj instanceof WAVEUserMessageDisplayFrame) 
		{
			WAVEUserMessageDisplayFrame tmpFrame = (WAVEUserMessageDisplayFrame)obj;
			// Matching is by descriptor equality, not by frame identity, which keeps equals
			// consistent with hashCode.
			if (tmpFrame.currMessageDesc.equals(currMessageDesc)) 
				return true;
		}
		return false;
	}
	//
	public int hashCode()
	{
		return currMessageDesc.hashCode();
	}
}
