/*
 * Runs a multi-step dialog, with a step list on the left, the current step's panel in a card
 * layout in the centre, and Prev, Next, Go and Cancel buttons. The constructor builds nothing for
 * the steps: setStepList copies and sorts the descriptors and builds the layout, so it must be
 * called with at least one step before the dialog is used. Moving forward verifies the current
 * step and merges its parameters into stepParameterMap, and moving back removes that step's keys
 * again. Go verifies the current step, then runs the action returned by getGoAction.
 */
package com.DORTAFEN.WAVE.application.frames.step;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(
		value="Licensed Materials - Property of Example Vendor 5648-AE1 "
				+ "(c) Copyright Example Vendor Inc. 2014, 2015,2016.  All Rights "
				+ "Reserved. US Government Users Restricted Rights "
				+ "- Use, duplication or disclosure restricted by GSA "
				+ "ADP Schedule Contract with Example Vendor Inc."
		)
public class WAVEStepManagerFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Sorted by ordinal, and indexes into this list drive Prev and Next.
	 */
	private List<StepDescriptor> stepDescList = new ArrayList<StepDescriptor>();

	/**
	 * The current step, which changes only in setActiveStep.
	 */
	StepDescriptor currStep;

	JButton nextStepButton = new JButton();
	JButton prevStepButton = new JButton();
	JButton goButton = new JButton();

	StepListPanel stepListPanel;

	/**
	 * Holds one card per step, named after the step's name, which setActiveStep uses to pick the
	 * card.
	 */
	JPanel currStepPanel = new JPanel(new CardLayout());
	
	/**
	 * Parameters collected as steps are passed; a key put by a later step overwrites the same key
	 * from an earlier one.
	 */
	protected HashMap<String, Object> stepParameterMap = new HashMap<String, Object>();

	public WAVEStepManagerFrame(ImageIcon icon,
								String title,
								int width,
								int height,
								boolean iszVMDependant,
								boolean showProgressbar) {
		// Only the dialog shell is made here; the step panels and buttons come from setStepList.
		super(icon, title, width, height, iszVMDependant);
		shouldDisplayProgInfo(showProgressbar);
	}

	private void initialize() {

		Collections.sort(stepDescList);

		stepListPanel = new StepListPanel(stepDescList);
		add(stepListPanel, BorderLayout.WEST);

		Iterator<StepDescriptor> descI = stepDescList.iterator();
		while(descI.hasNext()) {
			StepDescriptor tmpDesc = descI.next();
			WAVEStepComponent stepComp = tmpDesc.getStepComponent();
			String stepName = tmpDesc.getStepName();

			JPanel stepPanel = new JPanel(new BorderLayout());

			// Each card has a header such as "Step 2 - Options", drawn in 18 point bold with the
			// step list's active colours, above the step's own component.
			JLabel stepHeaderLabel = new JLabel("Step " + tmpDesc.getStepNum() + " - " + tmpDesc.getStepName());
			stepHeaderLabel.setBackground(stepListPanel.getActiveStepBackground());
			stepHeaderLabel.setForeground(stepListPanel.getActiveStepForeground());
			stepHeaderLabel.setOpaque(true);
			stepHeaderLabel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
			stepHeaderLabel.setFont(stepHeaderLabel.getFont().deriveFont(18f).deriveFont(Font.BOLD));
			stepPanel.add(stepHeaderLabel,BorderLayout.NORTH);

			stepPanel.add(stepComp, BorderLayout.CENTER);
			currStepPanel.add(stepPanel, stepName);
		}

		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));

		mainPanel.add(currStepPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(prevStepButton);
		buttonPanel.add(nextStepButton);

		prevStepButton.setAction(new AbstractAction("Prev"){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Walks back past disabled steps. For example, with steps 1, 2 and 3, step 2
				// disabled and step 3 current, prevIdx goes from 1 to 0 and step 1 becomes active;
				// if no earlier step is enabled, nothing happens.
				int prevIdx = stepDescList.indexOf(currStep) - 1;
				while (prevIdx >= 0 && !stepDescList.get(prevIdx).isEnabled()) {
					prevIdx--;
				}
				if (prevIdx >= 0) {
					try {
						// Remove the current step parameters from the step map before navigating back.
						HashMap<String, Object> stepParmMap = currStep.getStepComponent().generateStepParameterMap();
						// Only keys are removed and the regenerated values are ignored, so a key
						// that another step also set is dropped as well.
						removeStepParameters(stepParmMap);
						setActiveStep(stepDescList.get(prevIdx));
					} catch (WAVEIllegalParameterException ee) {
						JOptionPane.showMessageDialog(null, 
								"There was an error while generating the parameters:\n" + 
								ee.getMessage() + "\n\n" + 
								"Please correct the error and try again.", "Invalid input", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		nextStepButton.setAction(new AbstractAction("Next"){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The forward search mirrors Prev: if every later step is disabled, the click does
				// nothing.
				int nextIdx =  stepDescList.indexOf(currStep) + 1;
				while (nextIdx < stepDescList.size() && !stepDescList.get(nextIdx).isEnabled()) {
					nextIdx++;
				}
				if (nextIdx <  stepDescList.size()) {
					final StepDescriptor nextStep =  stepDescList.get(nextIdx);
					// Both navigation buttons stay disabled while verification runs, and each
					// outcome below turns them back on through refreshButtons or setActiveStep.
					nextStepButton.setEnabled(false);
					prevStepButton.setEnabled(false);

					// Verify the user input before navigating forward
					Thread verifyTh = new Thread() {
						public void run() {
							// verifyInput runs off the Swing event thread, and the result is
							// passed back with invokeLater because the dialogs and button changes
							// must happen on the event thread.
							final String verifyRes =  currStep.getStepComponent().verifyInput();
							SwingUtilities.invokeLater(new Runnable() {									
								public void run() {
									if (verifyRes != null) {
										JOptionPane.showMessageDialog(null, 
												verifyRes, "Invalid input", JOptionPane.ERROR_MESSAGE);
										refreshButtons();
										return;
									}

									try {
										// Store the current step parameters to the step map before navigating to the next step.
										HashMap<String, Object> stepParmMap = currStep.getStepComponent().generateStepParameterMap();
										// Parameters are stored before the switch, so the next
										// step's component can already read them through its frame
										// when it becomes active.
										putStepParameters(stepParmMap);
										setActiveStep(nextStep);
									} catch (WAVEIllegalParameterException ee) {
										JOptionPane.showMessageDialog(null, 
												"There was an error while generating the parameters:\n" + 
												ee.getMessage() + "\n\n" + 
												"Please correct the error and try again.", "Invalid input", JOptionPane.ERROR_MESSAGE);
										refreshButtons();
									}
								}
							});
						}
					};
					verifyTh.start();
				}
			}
		});

		goButton.setAction(new AbstractAction("Go"){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Unlike Next, Go verifies on the event thread and does not store the current
				// step's parameters before running the go action.
				String verifyRes =  currStep.getStepComponent().verifyInput();
				if (verifyRes != null) {
					JOptionPane.showMessageDialog(null, 
							verifyRes, "Invalid input", JOptionPane.ERROR_MESSAGE);
					return;
				}	
				// A new action is fetched from getGoAction on each click.
				getGoAction().actionPerformed(e);
			}
		});

		buttonPanel.add(goButton);

		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		add(mainPanel, BorderLayout.CENTER);

		addButton(new JButton(new AbstractAction("Cancel"){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is disposed only after a Yes answer; No, or closing the prompt,
				// leaves it open.
				if (JOptionPane.showConfirmDialog(WAVEStepManagerFrame.this, 
						"Are you sure you want to cancel " + WAVEStepManagerFrame.this.getTitle() + "?", 
						"Cancel " + WAVEStepManagerFrame.this.getTitle() + " Confirmation", 
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					WAVEStepManagerFrame.this.dispose();
				}
			}
		}));
		// Starts on the first step in ordinal order, even if that step is disabled; an empty list
		// makes this call throw.
		setActiveStep(stepDescList.get(0));
	}
	
	public void setStepList(List<StepDescriptor> descList) {
		// The caller's list is copied, so later changes to it do not affect the dialog.
		stepDescList.clear();
		stepDescList.addAll(descList);
		Collections.sort(stepDescList);
		initialize();
	}

	public void setActiveStep(StepDescriptor desc) {
		// Steps run in this order: highlight the step in the list, record it, show its card by
		// name, notify its component, then recompute the buttons from the new currStep.
		stepListPanel.markStepAsActive(desc);
		currStep = desc;
		CardLayout layout = (CardLayout)currStepPanel.getLayout();
		layout.show(currStepPanel, desc.getStepName());
		currStep.getStepComponent().onBecomeActiveStepComponent();
		refreshButtons();
	}

	private void refreshButtons() {
		// Prev and Next are enabled by position alone, so a click when only disabled steps lie
		// that way does nothing; Go is enabled only on exit-point steps.
		if (currStep.equals(stepDescList.get(0))) {
			prevStepButton.setEnabled(false);
		} else {
			prevStepButton.setEnabled(true);
		}
		if (currStep.isExitPoint()) {
			goButton.setEnabled(true);
		} else {
			goButton.setEnabled(false);
		}
		if (currStep.equals(stepDescList.get(stepDescList.size() - 1))) {
			nextStepButton.setEnabled(false);
		} else {
			nextStepButton.setEnabled(true);
		}
	}

	public void putStepParameters(HashMap<String, Object> parmMap) {
		stepParameterMap.putAll(parmMap);
	}

	public void removeStepParameters(HashMap<String, Object> parmMap) {
		if (parmMap != null) {
			// Removing through keySet removes the matching entries, so removing keys a and b from
			// a map holding a, b and c leaves only c; a null map is ignored.
			stepParameterMap.keySet().removeAll(parmMap.keySet());
		}
	}

	public HashMap<String, Object> getStepParameterMap() {
		return stepParameterMap;
	}

	public void setNextButtonEnabled(final boolean enabled) {
		Runnable runnable = new Runnable() {
			public void run() {
				// The change goes through WaveSwingUtilities.invokeNowOrLater, and the next
				// refreshButtons call overwrites it.
				nextStepButton.setEnabled(enabled);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	public void setPrevButtonEnabled(final boolean enabled) {
		Runnable runnable = new Runnable() {
			public void run() {
				prevStepButton.setEnabled(enabled);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	/**
	 * Returns a no-op action here; Go runs whatever this method returns once verification passes.
	 */
	protected AbstractAction getGoAction() {
		return new AbstractAction("Go"){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {}
				};
	}

/**
	 * Set the enabled/disabled state of the given step.
	 * 
	 * @param desc The StepDescriptor indicating which step to set the enabled state for
	 * @param enabled True to enable the step or false to disable it
	 * @param toolTipText The tool tip text to be displayed for the selected step.
	 */
	public void setStepEnabled(StepDescriptor desc, boolean enabled, String toolTipText) {
		// Prev and Next read the flag on their next click and skip the step while it is disabled.
		stepListPanel.markStepEnabled(desc, enabled, toolTipText);
	}

}
