/*
 * Shows a fixed-size dialog listing the OS name and version, the Java version and three heap
 * figures that a background worker refreshes every five seconds. The constructor builds the
 * widgets through initialize, which also starts the worker, and then packs the window. The worker
 * never touches Swing itself; it posts each update to the event thread with invokeLater and sleeps
 * in between. dispose, reached here through the OK button, asks the worker to stop before the
 * window is released.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of Sample Vendor Inc. 5648-AE1 (c) Copyright Sample Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
public class WAVEJavaInformationFrame extends WAVEDialogFrame 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Excluded from serialization; assigned in initialize, so dispose checks it for null in case
	 * it runs before that.
	 */
	transient WorkerThread refreshThread;

	public WAVEJavaInformationFrame() {
        super(null, "Java Information", 300, 200, false);
		
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		shouldDisplayProgInfo(false);
        setResizable(false);
		setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource("Images/application_icon.png")).getImage());
		initialize();
		// Must follow initialize so the packed size covers every added component.
		pack();
	}

	/** This method initializes this Frame */
	private void initialize() 
	{
	JLabel osLbl = new JLabel("OS Version:");
	JLabel javaVerLbl = new JLabel("Java Version:");
	JLabel heapSizeLbl = new JLabel("Current Heap Size:");
	JLabel heapUsedLbl = new JLabel("Current Heap Used:");
	JLabel heapFreeLbl = new JLabel("Current Heap Free:");

	// With three rows fixed, GridLayout derives the columns from the count: six components give
	// ceil(6/3) = 2 columns of label and value.
	JPanel heapPanel = new JPanel(new GridLayout(3, 3));
	heapPanel.setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED), "Java memory statistics"));
	heapPanel.add(heapSizeLbl);
	// The heap fields are declared further down but are instance field initializers, so they
	// already exist when the constructor calls initialize.
	heapPanel.add(jTFHeapSize);
	heapPanel.add(heapUsedLbl);
	heapPanel.add(jTFHeapUsed);
	heapPanel.add(heapFreeLbl);
	heapPanel.add(jTFHeapFree);
	
	JPanel generalPanel = new JPanel(new GridLayout(2, 2, 5, 5));
	generalPanel.setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED), "General"));
	generalPanel.add(osLbl);
	JTextField osField = WAVETextFieldFactory.createTextFieldDefault();
	String osName = System.getProperties().getProperty("os.name");
	String osVersion = System.getProperties().getProperty("os.version");
	osField.setText(osName + " " + osVersion);
	// Disabling greys the field out and blocks input, whereas the heap fields are only made
	// non-editable.
	osField.setEnabled(false);
	generalPanel.add(osField);
	generalPanel.add(javaVerLbl);
	JTextField javaVerField = WAVETextFieldFactory.createTextFieldDefault();
	javaVerField.setText(System.getProperties().getProperty("java.version"));
	javaVerField.setEnabled(false);
	generalPanel.add(javaVerField);

	JPanel centerPane = new JPanel(new BorderLayout(5, 5));
	centerPane.add(generalPanel, BorderLayout.NORTH);
	centerPane.add(heapPanel, BorderLayout.SOUTH);

	getContentPane().add(centerPane, BorderLayout.CENTER);
	
	addButton(new JButton(new AbstractAction("OK") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}));

	refreshThread = new WorkerThread() {
		@Override
		public void run() {
			// Each pass posts one refresh and then sleeps, so the first figures show at once and
			// later ones every five seconds until a stop is requested.
			while (!shouldStop) {
				// Swing components may only be changed on the event thread, so the update is
				// queued there.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						NumberFormat formatter = new DecimalFormat("###,###.##");
						// Bytes are converted to MB with up to two decimals and grouping:
						// 268435456 bytes gives 256 MB, and 1611137024 bytes gives "1,536.5 MB".
						jTFHeapSize.setText(formatter.format((double) Runtime.getRuntime().totalMemory() / 1024.0 / 1024.0) + " MB");
						// Used heap is the allocated total minus its free part, both read from the
						// same Runtime.
						jTFHeapUsed.setText(formatter.format((double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024.0 / 1024.0) + " MB");
						jTFHeapFree.setText(formatter.format((double) Runtime.getRuntime().freeMemory() / 1024.0 / 1024.0) + " MB");
					}
				});
				try {
					Thread.sleep(5000);
				}
				catch (InterruptedException e) {
					// An interrupt without a stop request only shortens the sleep, and the loop
					// goes on refreshing.
					if (shouldStop) {
						break;
					}
				}
			}
		}
	};
	refreshThread.start();

	jTFHeapSize.setEditable(false);
	jTFHeapUsed.setEditable(false);
	jTFHeapFree.setEditable(false);
	}
	
	JTextField jTFHeapSize = WAVETextFieldFactory.createTextFieldDefault();
	
	JTextField jTFHeapUsed = WAVETextFieldFactory.createTextFieldDefault();
	
	JTextField jTFHeapFree = WAVETextFieldFactory.createTextFieldDefault();

	@Override
	public void dispose() {
		if (refreshThread != null) {
			refreshThread.requestStop();
		}
		super.dispose();
	}
}
