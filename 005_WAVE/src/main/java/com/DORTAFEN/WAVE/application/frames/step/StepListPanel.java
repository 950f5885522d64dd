/*
 * Shows the steps of a step dialog as a vertical column of labels, one per step in ordinal order,
 * and restyles them as the dialog changes the current step or enables and disables steps. The
 * constructor copies and sorts the descriptors, builds one label for each and records it in a map
 * keyed by descriptor. markStepAsActive and markStepEnabled look labels up through that map, so
 * they act only on descriptors equal to ones given at construction. The colour fields are read
 * when labels are built or restyled.
 */
package com.DORTAFEN.WAVE.application.frames.step;

import com.DORTAFEN.WAVE.application.subclasses.JToolBars.WAVEGradientToolBar;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEGenericPanel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(
value="Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor Inc. 2014, 2015.  All Rights "
		+ "Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Inc."
)
public class StepListPanel extends WAVEGenericPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Private copy of the constructor's list, so sorting it leaves the caller's list in its
	 * original order.
	 */
	List<StepDescriptor> stepDescList = new ArrayList<StepDescriptor>();
	/**
	 * Maps each descriptor to its label, relying on StepDescriptor's equals and hashCode, which
	 * ignore the enabled flag.
	 */
	HashMap<StepDescriptor, JLabel> stepLabelMap = new HashMap<StepDescriptor, JLabel>();
	
	/**
	 * The step currently drawn as active; null until the first markStepAsActive call.
	 */
	StepDescriptor currentStep;
	
	Color inactiveStepBackground = Color.WHITE;
	Color inactiveStepForeground = WAVEGradientToolBar.CSL_BLUE;
	
	Color activeStepBackground = WAVEGradientToolBar.CSL_BLUE;
	Color activeStepForeground = Color.WHITE;
	
	Color disabledStepBackground = Color.WHITE;
	Color disabledStepForeground = Color.LIGHT_GRAY;

	
	public StepListPanel(List<StepDescriptor> stepDescList) {
		super(new BorderLayout(5,5));
		this.stepDescList.addAll(stepDescList);
		initialize();
	}
	
	private void initialize() {
		Collections.sort(stepDescList);
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
		// One grid row per step with 5 pixel gaps; for example, four steps give a 4 by 1 grid.
		JPanel labelPanel = new JPanel(new GridLayout(stepDescList.size(), 1, 5, 5));
		
		Iterator<StepDescriptor> descI = stepDescList.iterator();
		while(descI.hasNext()) {
			StepDescriptor tmpDesc = descI.next();
			// The label text is the ordinal, then the name; for example, ordinal 2 named Options
			// gives "2. Options".
			JLabel stepLabel = new JLabel(tmpDesc.getStepNum() + ". " + tmpDesc.getStepName());
			stepLabel.setMaximumSize(null);
			stepLabel.setOpaque(true);
			stepLabel.setBorder(new EmptyBorder(5,5,5,5));
			stepLabel.setFont(stepLabel.getFont().deriveFont(Font.BOLD));

			// Disabled steps get the grey foreground from the start, and enabled ones use the
			// inactive colours until one is marked active.
			if (tmpDesc.isEnabled()) {
				stepLabel.setBackground(inactiveStepBackground);
				stepLabel.setForeground(inactiveStepForeground);
			} else {
				stepLabel.setBackground(disabledStepBackground);
				stepLabel.setForeground(disabledStepForeground);
			}
			
			labelPanel.add(stepLabel);
			
			stepLabelMap.put(tmpDesc, stepLabel);
		}
		add(labelPanel, BorderLayout.NORTH);
		// An empty panel fills the centre, so the label grid keeps its preferred height at the top
		// instead of stretching.
		add(new JPanel(), BorderLayout.CENTER);
	}
	
	public void markStepAsActive(StepDescriptor stepDesc) {
		// A descriptor with no label is ignored, and the current step stays unchanged.
		JLabel newStepLabel = stepLabelMap.get(stepDesc);
		if (newStepLabel != null) {
			// Get the label for the currently selected step and mark it as inactive
			JLabel currStepLabel = stepLabelMap.get(currentStep);
			// On the first call currentStep is null, the map returns null, and there is nothing to
			// reset.
			if (currStepLabel != null) {
				currStepLabel.setBackground(inactiveStepBackground);
				currStepLabel.setForeground(inactiveStepForeground);
				currStepLabel.setBorder(new EmptyBorder(5,5,5,5));
				currStepLabel.setFont(currStepLabel.getFont().deriveFont(Font.BOLD));
				
				Map<TextAttribute, Integer> fontAttributes = new HashMap<TextAttribute, Integer>();
				// An underline value of -1 replaces UNDERLINE_ON, so the previous step is no
				// longer underlined.
				fontAttributes.put(TextAttribute.UNDERLINE, -1);
				currStepLabel.setFont(currStepLabel.getFont().deriveFont(fontAttributes));
			}
			// Mark the new step as active
			newStepLabel.setBackground(activeStepBackground);
			newStepLabel.setForeground(activeStepForeground);
			// The active step gets an etched border, bold italic underlined text and the active
			// colours; the next call resets each of these on this label.
			TitledBorder border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "");
			newStepLabel.setBorder(border);
			border.getBorderInsets(newStepLabel, new Insets(10,10,10,10));
			newStepLabel.setFont(newStepLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
			Map<TextAttribute, Integer> fontAttributes = new HashMap<TextAttribute, Integer>();
			fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			newStepLabel.setFont(newStepLabel.getFont().deriveFont(fontAttributes));
			
			// Recorded last, so the next call knows which label to reset.
			currentStep = stepDesc;
		}
	}

	public List<StepDescriptor> getStepDescList() {
		// Returns the internal sorted list itself, not a copy.
		return stepDescList;
	}

	public void setStepDescList(List<StepDescriptor> stepDescList) {
		// Only swaps the list reference; the labels and the map built at construction stay as they
		// were.
		this.stepDescList = stepDescList;
	}

	public Color getInactiveStepBackground() {
		return inactiveStepBackground;
	}

	/**
	 * The colour setters only store the value, and existing labels keep their colours until they
	 * are restyled.
	 */
	public void setInactiveStepBackground(Color inactiveStepBackground) {
		this.inactiveStepBackground = inactiveStepBackground;
	}

	public Color getInactiveStepForeground() {
		return inactiveStepForeground;
	}

	public void setInactiveStepForeground(Color inactiveStepForeground) {
		this.inactiveStepForeground = inactiveStepForeground;
	}

	public Color getActiveStepBackground() {
		return activeStepBackground;
	}

	public void setActiveStepBackground(Color activeStepBackground) {
		this.activeStepBackground = activeStepBackground;
	}

	public Color getActiveStepForeground() {
		return activeStepForeground;
	}

	public void setActiveStepForeground(Color activeStepForeground) {
		this.activeStepForeground = activeStepForeground;
	}

	public Color getDisabledStepBackground() {
		return disabledStepBackground;
	}

	public void setDisabledStepBackground(Color disabledStepBackground) {
		this.disabledStepBackground = disabledStepBackground;
	}

	public Color getDisabledStepForeground() {
		return disabledStepForeground;
	}

	public void setDisabledStepForeground(Color disabledStepForeground) {
		this.disabledStepForeground = disabledStepForeground;
	}

	public void markStepEnabled(StepDescriptor desc, boolean enabled, String toolTipText) {
		// The flag is written to the descriptor itself, and the dialog's Prev and Next actions
		// read it to skip disabled steps.
		desc.setEnabled(enabled);
		// desc is expected to be one of the descriptors given to the constructor, because the
		// label is found by equality.
		JLabel stepLabel = stepLabelMap.get(desc);
		// As in initialize, enabled steps get the inactive colours and disabled ones the disabled
		// colours.
		if (desc.isEnabled()) {
			stepLabel.setBackground(inactiveStepBackground);
			stepLabel.setForeground(inactiveStepForeground);
		} else {
			stepLabel.setBackground(disabledStepBackground);
			stepLabel.setForeground(disabledStepForeground);			
		}
		stepLabel.setToolTipText(toolTipText);
		stepLabel.repaint();
	}
	
}
