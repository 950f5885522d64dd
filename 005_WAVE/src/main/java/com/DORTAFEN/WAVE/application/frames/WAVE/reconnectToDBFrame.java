package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * a modal frame presented when the connection to the DB failed.
 * clicking on cancel shuts down the application.
 */

@Copyright(value={"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."})

public class reconnectToDBFrame extends WAVEDialogFrame  {

	private static final long serialVersionUID = 1L;

/* 	Constants */
	public static final int NUM_TRIES = 10;
	public static final int PROGRESS_MIN = 0;
	public static final int PROGRESS_MAX = 100;
	public static final int GRID_GAP = 2;
	public static final int FRAME_WIDTH = 250;
	public static final int FRAME_HEIGHT = 120;
	// Process exit status used when the user presses Cancel.
	public static final int EXIT_CODE = 20;
	public static final int NUM_GRID_ROWS = 3;
	public static final int NUM_GRID_COLUMNS = 1;
	public static final int SLEEP_INTERVAL = 2000;
	public static final String RECONNECT_TO_DB_FRAME_TITLE = "Connection to DB failed";
	public static final String RECONNECT_TO_DB_THREAD_NAME = "Reconnect to DB Thread";
	// The denominator is fixed from NUM_TRIES when the class is initialized, so the label reads
	// like "Attempt no. 3/10" with 10 taken from NUM_TRIES.
	public static final String TEXT_LABEL_FMT_STR = "Trying to connect to DB (Attempt no. %0$d/" + Integer.toString(NUM_TRIES) + ")";
	public static final String DB_CONNECTION_FAILED_MESSAGE_TEXT ="Auto-reconnect to DB failed. \nPress \"OK\" when connection is available again, or \"Cancel\" to shutdown the application.";
	public static final String CANCEL_BUTTON_STR = "Cancel";
	
/*	attributes */
	
	protected int tryNo = 1;

	// The text label
	protected JLabel   						textLabel      = new JLabel();
	// The Progress bar
	protected JProgressBar 					progBar = new JProgressBar(PROGRESS_MIN, PROGRESS_MAX);	
	// The cancel button
	protected JButton cancelButton = new JButton(CANCEL_BUTTON_STR);	
	// Flag if the connection is up
	protected boolean isConnectionUp = false; 
	// the reconnect thread
	protected transient Thread reconnectThread;
	// the singleton
	private static reconnectToDBFrame me = null;
	
	/**
	 * classical Singlton used
	 * @return the single instance of this class
	 */
	public static reconnectToDBFrame getInstance() {
		// The frame is created on the first call and reused afterwards, so fields such as tryNo
		// and isConnectionUp keep their values between uses.
		if (me==null ) {
			me = new reconnectToDBFrame(null, RECONNECT_TO_DB_FRAME_TITLE, FRAME_WIDTH, FRAME_HEIGHT);
		}
		return me;
	}	

	
	/**
	 * frame constructor
	 * @param tempIcon icon for the frame
	 * @param title title for the fram
	 * @param width width for the frame
	 * @param height height for the frame
	 */
	private reconnectToDBFrame(ImageIcon tempIcon, String title, int width, int height) {
		// Use our super constructor
		super(tempIcon, title, width, height, false);
		// Set the layout if the content pane
		setLayout(new BorderLayout(5, 5));
		// Initialize the frame
		initialize();
	}



// Initialize the frem itself.
	private void initialize() {
	// The main panel
	JPanel  panel = new JPanel(new BorderLayout());
	// A panel with the text label, the progress bar and the button row
	JPanel  textProgpanel = new JPanel(new GridLayout(NUM_GRID_ROWS, NUM_GRID_COLUMNS, GRID_GAP, GRID_GAP));
	// Add the text label
	textProgpanel.add(textLabel);
	// Add the prog bar
	textProgpanel.add(progBar);
	// create a button panel
	JPanel cancelButtonPanel = new JPanel(new GridLayout(1, 3));
	// add the cancel button
	cancelButtonPanel.add(new JLabel(" "));
	// The blank labels on either side fill a 1x3 grid, so the button takes the middle third of the
	// row instead of stretching across it.
	cancelButtonPanel.add(cancelButton);
	cancelButtonPanel.add(new JLabel(" "));
	textProgpanel.add(cancelButtonPanel);
	panel.add(textProgpanel, BorderLayout.CENTER);
	// Add everything to the content pane
	getContentPane().add(panel, BorderLayout.CENTER);
	// Add action listener to the button
	cancelButton.addActionListener(new ActionListener() { @Override
	public void actionPerformed(ActionEvent event) { System.exit(EXIT_CODE); } });
	shouldDisplayProgInfo(false);
	// Modal, so the rest of the application cannot be used while the DB connection is down.
	setModal(true);
	// The title-bar close does nothing, which leaves Cancel (exit with EXIT_CODE) as the way out
	// that this frame itself offers.
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
}
 
}
