/*
 * Splash dialog shown undecorated over the main frame, with an image on top and a progress bar
 * plus a read-only status line below it. Callers drive progress through the methods below:
 * increment adds to the current value, set replaces it and finish jumps to the maximum.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class WAVEWelcomeDialogFrame extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel progressPanel = null;
	private JTextField progressText = null;
	private JProgressBar progressBar = null;
		
	public WAVEWelcomeDialogFrame(String title, int width, int height) {
		super(MainApplicationFrame.getInstance());
		this.setTitle(title);
		this.setSize(width, height);
		this.setUndecorated(true);
		this.setBackground(Color.WHITE);
		
		// Range 0 to 100, so values act as percentages; JProgressBar clamps out-of-range values,
		// so 95 plus an increment of 10 shows 100.
		this.progressBar = new JProgressBar(0,100);
		this.progressText = WAVETextFieldFactory.createTextField("");
		this.progressText.setEditable(false);
		
		this.progressPanel = new JPanel(new GridLayout(2,1));
		this.progressPanel.add(progressBar);
		this.progressPanel.add(progressText);
		
		//Welcome dialog is just an ImageIcon in a JLabel above the progress panel
		this.getContentPane().add(this.progressPanel, BorderLayout.SOUTH);
		// The image is loaded from the classpath through this class's loader. pack then sizes the
		// dialog to its contents, replacing the size set earlier.
		this.getContentPane().add(new JLabel(new ImageIcon(this.getClass().getClassLoader().getResource("Images/waveSplash.png"))), BorderLayout.PAGE_START);
		this.pack();

		// Passing null centers the dialog on the screen rather than on its owner.
		this.setLocationRelativeTo(null);
				
	}
	
	public int getProgressValue() {
		return this.progressBar.getValue();
	}
		
	/**
	 * Adds to the current value instead of setting it, so steps from separate loading stages
	 * accumulate.
	 */
	public void incrementProgressBar(final int inc) {
		this.progressBar.setValue(this.progressBar.getValue()+inc);
	}
		
	public void setProgressBarValue(final int value) {
		this.progressBar.setValue(value);
	}
		
	public void finishProgressBar() {
		this.progressBar.setValue(this.progressBar.getMaximum());
	}
		
	public void setProgressText(final String text) {
		this.progressText.setText(text);
	}
	

}
