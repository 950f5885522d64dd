/*
 * A wizard-style dialog that steps through one or more submit panels, then a tracking panel and,
 * when enabled, a results panel, all stacked as cards in a CardLayout. Subclasses supply the
 * submit panels, perform the submission and refresh the title, while this class moves between
 * cards and switches the buttons. Submit panels report edits through submitDataChanged, which sets
 * Next from the active panel's canMoveToNext. On the last submit panel only Submit re-enables
 * Next, so tracking is reached only after submitting. Workunit tracker callbacks are accepted but
 * ignored.
 */
package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitTracker;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public abstract class AbstractBTSWorkunitInteractionFrame extends WAVEDialogFrame implements BTSWorkunitTracker, BTSSubmitDataListener {
	
	private static final long serialVersionUID = 1L;
	
	protected String btsWorkunitID;
	/**
	 * Workunit key handed to the tracking panel when Next moves from the last submit panel to the
	 * tracking card.
	 */
	protected int btsWorkunitAK;
	protected MultipleTaskStepPanel stepPanel = null;
	protected JPanel activeStepPanel = null;
	protected JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	protected static final String STEP_SUBMIT = "SUBMIT";
	protected static final String STEP_TRACK = "TRACK";
	protected static final String STEP_RESULT = "RESULT";
	protected String currentTitle = "";
	protected JButton nextButton, closeButton, cancelButton, submitButton;
	protected ArrayList<String> cardNames;
	protected String titleBase;
	protected ArrayList<BTSSubmitTaskPanel> submitStepsPanels = new ArrayList<BTSSubmitTaskPanel>();
	protected BTSSubmitTaskPanel activeSubmitPanel;
	/**
	 * Position of the shown card, counted from the first submit panel: 0 to size-1 on submit
	 * panels, size on the tracking card and size+1 on the results card; with two submit panels, 2
	 * means tracking.
	 */
	protected int activeSubmitPanelIdx = 0;
	protected WorkunitDetailsPanel trackingPanel = null;
	protected BTSWorkunitResultsPanel resultPanel = null;
	protected List<Object> objectList = null;
	protected List<AbstractMultipleTask> taskList = new ArrayList<AbstractMultipleTask>();
	/**
	 * Decides whether a RESULT card exists; it is read in the constructor after getSubmitPanels
	 * has run, and by the Next and Close actions.
	 */
	boolean isResultsPanelAvailable = false;

	public AbstractBTSWorkunitInteractionFrame(ImageIcon icon, String title, int width, int height, List<? extends Object> objects) {
		super(icon, title, width, height, false);
		objectList = new UnCheckedObjectCaster<List<Object>>().cast(objects);
		cardNames = new ArrayList<String>();
		// The subclass hooks run before initialize() because the card names and the CardLayout are
		// built from their results.
		submitStepsPanels = getSubmitPanels();
		trackingPanel = getTrackingPanel();
		
		// One card name per submit panel, suffixed with its position: three panels give SUBMIT0,
		// SUBMIT1 and SUBMIT2, followed by TRACK.
		int i = 0;
		for(Iterator<BTSSubmitTaskPanel> submitIt = submitStepsPanels.iterator(); submitIt.hasNext(); ) {
			submitIt.next();
			cardNames.add(STEP_SUBMIT + i);
			i++;
		}
		
		cardNames.add(STEP_TRACK);
		
		if(isResultsPanelAvailable) {
			cardNames.add(STEP_RESULT);
		}
		
		titleBase = title;
		initialize();
		shouldDisplayProgInfo(false);
	}

	/**
	 * Initialize the frame elements
	 */
	private void initialize() {
		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
		
		ArrayList<String> stepsNames = getStepNames();
		stepPanel = new MultipleTaskStepPanel(stepsNames);
		
		activeStepPanel = new JPanel(new CardLayout(5, 5));
		int i = 0;
		// Cards are added in step order because the Next action only calls CardLayout.next and
		// relies on insertion order to reach the tracking and results cards.
		for(Iterator<BTSSubmitTaskPanel> it = submitStepsPanels.iterator(); it.hasNext(); ) {
			it.next();
			String panelName = STEP_SUBMIT + i;
			i++;
			activeStepPanel.add(getPanelByStepName(panelName), panelName);
		}
		activeStepPanel.add(getPanelByStepName(STEP_TRACK), STEP_TRACK);
		
		if(isResultsPanelAvailable) {
			activeStepPanel.add(getPanelByStepName(STEP_RESULT), STEP_RESULT);
		}
		
		
		// An empty list from getSubmitPanels makes get(0) throw, so at least one submit panel is
		// required.
		activeSubmitPanel = submitStepsPanels.get(0);
		
		// All four buttons are created here, before any click can happen, so each action can use
		// the other button fields directly; Close stays hidden until the tracking card.
		buttonsPanel.add(getCancelButton());
		buttonsPanel.add(getCloseButton());
		buttonsPanel.add(getSubmitButton());
		buttonsPanel.add(getNextButton());
		
		getCloseButton().setVisible(false);

		centerPanel.add(stepPanel, BorderLayout.WEST);
		centerPanel.add(activeStepPanel, BorderLayout.CENTER);
		centerPanel.add(buttonsPanel, BorderLayout.SOUTH);
		
		add(centerPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Provides the names of the steps to be displayed
	 * @return an array list of strings
	 */
	protected ArrayList<String> getStepNames() {
		ArrayList <String> stepsNames = new ArrayList<String>();
		stepsNames.add("Submit");
		stepsNames.add("Track workunit Progress");
		return stepsNames;
	}

	/**
	 * Provides the panel to be displayed according to provided name
	 * @return a JPanel object
	 */
	protected JPanel getPanelByStepName(String name) {
		JPanel retPanel = null;
		if(name.startsWith(STEP_SUBMIT)) {
			// The text after the SUBMIT prefix is the panel index, so SUBMIT2 returns the third
			// submit panel; a name that matches no case returns null.
			int nPanel = WAVEconv.str2int(name.substring(STEP_SUBMIT.length()));
			retPanel = submitStepsPanels.get(nPanel);
		}
		else if(name.equals(STEP_TRACK)) {
			retPanel = trackingPanel;
		}
		else if(name.equals(STEP_RESULT)) {
			retPanel = resultPanel;
		}
		
		return retPanel;
	}
	
	/**
	 * Creates / Returns the Next button
	 * @return  a JButton object
	 */
	protected JButton getNextButton() {
		if(nextButton == null) {
			AbstractAction nextAction = new AbstractAction("Next") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// The index is advanced before the comparison: below size means another submit
					// panel, equal to size means the tracking card, and above size means the
					// results card.
					activeSubmitPanelIdx++;
					if(activeSubmitPanelIdx < submitStepsPanels.size()) {
						activeSubmitPanel = submitStepsPanels.get(activeSubmitPanelIdx);
						CardLayout cl = (CardLayout)(activeStepPanel.getLayout());
				    	cl.next(activeStepPanel);
				    	stepPanel.markNextStep();
				    	if(activeSubmitPanel.canSubmitWorkunit()) {
				    		submitButton.setEnabled(true);
				    	}
				    	else {
				    		submitButton.setEnabled(false);
				    	}
				    	// On the last submit panel Next is disabled, and only the Submit action
				    	// enables it again.
				    	if(activeSubmitPanelIdx == submitStepsPanels.size() - 1) {
							nextButton.setEnabled(false);
						}
					}
					else {
						if(activeSubmitPanelIdx == submitStepsPanels.size()) {
							stepPanel.markNextStep();
							// The tracking panel receives the workunit key only here, after Submit
							// has run.
							trackingPanel.setWorkunitID(btsWorkunitAK);
							CardLayout cl = (CardLayout)(activeStepPanel.getLayout());
					    	cl.next(activeStepPanel);
					    	// Cancel is swapped for Close, whose action asks for confirmation
					    	// while the workunit runs; Next stays disabled when a results card
					    	// follows and is hidden otherwise.
					    	cancelButton.setVisible(false);
					    	closeButton.setVisible(true);
					    	if(!isResultsPanelAvailable) {
					    		nextButton.setVisible(false);
					    	}
					    	else {
					    		nextButton.setEnabled(false);
					    	}
						}
						else {
							// The step after tracking shows the results card; Next is hidden
							// because no card follows it.
							CardLayout cl = (CardLayout)(activeStepPanel.getLayout());
					    	cl.next(activeStepPanel);
					    	stepPanel.markNextStep();
					    	nextButton.setVisible(false);
						}
					}
				}
			};
			nextButton = new JButton(nextAction);
		}
		// Checked on every call, so with a single submit panel Next starts disabled until Submit
		// is pressed.
		if(activeSubmitPanelIdx == submitStepsPanels.size() - 1) {
			nextButton.setEnabled(false);
		}
		return nextButton;
	}
	
	/**
	 * Creates / Returns the Cancel button, in the first panel
	 * @return  a JButton object
	 */
	protected JButton getCancelButton() {
		if(cancelButton == null) {
			AbstractAction cancelAction = new AbstractAction("Cancel") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			};
			cancelButton = new JButton(cancelAction);
		}
		return cancelButton;
	}
	
	/**
	 * Creates / Returns the Close button, after the step panel
	 * @return  a JButton object
	 */
	protected JButton getCloseButton() {
		if(closeButton == null) {
			AbstractAction closeAction = new AbstractAction("Close") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// While the tracked workunit is still running, closing asks for confirmation;
					// closing the dialog does not stop the workunit.
					if(!trackingPanel.isWorkunitDone()) {
						int res = JOptionPane.showConfirmDialog(getContentPane(), "Closing this frame will not cancel the running workunits.\n You can still monitor the progress of running workunits in the Workunits view tab at the bottom and review the results using the COR view.\n Are you sure you want to close this frame?", "Closing active BTS task tracker", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
						if(res == JOptionPane.YES_OPTION) {
							dispose();
						}
					}
					else {
					
						// For a finished workunit, confirmation is asked only when a results step
						// exists; otherwise the dialog closes at once.
						if(isResultsPanelAvailable) {
							int res = JOptionPane.showConfirmDialog(getContentPane(), "After closing this frame you can review the results using the COR view.\n Are you sure you want to close this frame?", "Closing finished BTS task ", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
							if(res == JOptionPane.YES_OPTION) {
								dispose();
							}
						}
						else {
							dispose();
						}
					}
				}
			};
			closeButton = new JButton(closeAction);
		}
		return closeButton;
	}

	
	/**
	 * Creates / Returns the Submit button, to submit the workunit
	 * @return  a JButton object
	 */
	protected JButton getSubmitButton() {
		if(submitButton == null) {
			AbstractAction submitAction = new AbstractAction("Submit") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// After the subclass submission returns, Next is enabled and Submit disabled,
					// so each submission is followed by moving on to the next card.
					submitBTSWorkunit();
					nextButton.setEnabled(true);
					submitButton.setEnabled(false);
				}
			};
			submitButton = new JButton(submitAction);
		}
		return submitButton;
	}

	/**
	 * Method to be supplied to generate the results panel
	 * @return a BTSWorkunitResultsPanel object
	 */
	abstract protected BTSWorkunitResultsPanel getResultsPanel();
	

	/**
	 * Provides the panel used to track the workunit after submission
	 * @return a WorkunitDetailsPanel object
	 */
	protected WorkunitDetailsPanel getTrackingPanel() {
		return new WorkunitDetailsPanel();
	}

	/**
	 * Method to be supplied to generate the middle tabs of the submit process
	 * @return an array list with any number of BTSSubmitTaskPanel objects
	 */
	abstract protected ArrayList<BTSSubmitTaskPanel> getSubmitPanels();

	/**
	 * Workunit tracker notifications are accepted but do nothing in this frame.
	 */
	@Override
	public void fireBTSWorkunitAdded(int btsWorkunitAK) {
		// Intentionally empty
	}

	@Override
	public void fireBTSWorkunitUpdated(int btsWorkunitAK) {
		// Intentionally empty
	}

	@Override
	public void fireBTSWorkunitDeleted(int btsWorkunitAK) {
		// Intentionally empty
	}
	
	@Override
	public void fireBTSMultipleWorkunitsDeleted() {
		// Intentionally empty
	}

	@Override
	public void fireBTSRequestUpdated(int btsWorkunitAK, String btsRequestID) {
		// Intentionally empty
	}

	/**
	 * On the last submit panel Next stays disabled whatever canMoveToNext says, because leaving
	 * that panel needs Submit; on other panels Next follows the active panel. The title is
	 * refreshed in both cases.
	 */
	@Override
	public void submitDataChanged() {
		if(activeSubmitPanelIdx == submitStepsPanels.size() - 1) {
			nextButton.setEnabled(false);
		}
		else {
			nextButton.setEnabled(activeSubmitPanel.canMoveToNext());
		}
		updateFrameTitle();
	}
	
	/**
	 * Method to be supplied to implement the workunit generation and execution methods
	 */
	abstract protected void submitBTSWorkunit();
	
	/**
	 * Method to be supplied to manage updating the frame title for the frame as a whole
	 */
	abstract protected void updateFrameTitle();
	
	/**
	 * returns the base title for the dialog
	 * @return the base title
	 */
	public String getBaseTitle() {
		// Returns the title given to the constructor, not the dialog's current title.
		return titleBase;
	}
}
