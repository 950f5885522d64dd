/*
 * Builds a white wizard progress view: a large step heading sits above a bordered box that pairs
 * captions with the current operation text, a per-operation progress bar and a total progress bar.
 * Both bars run from 0 to 100. Callers drive the view only through the setters. The increment
 * methods add to a bar's present value, and the finish and reset methods jump straight to 100 or
 * 0. The label setter and the increment, finish and reset methods are synchronized on the panel,
 * while setStepLabelText, setTotalProgressBarValue and getCurrProgressValue are not.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EtchedBorder;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEwizardInternalPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel stepLabel;
	private JLabel currentOperationLabel;
	private JProgressBar currentOperationProgressBar;
	private JProgressBar totalProgressBar;

	public WAVEwizardInternalPanel() {
	
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		
		stepLabel = new JLabel();
		stepLabel.setBackground(Color.WHITE);
		// Keeps the default label font family and style but enlarges it to 20 points for the step
		// heading.
		stepLabel.setFont(stepLabel.getFont().deriveFont((float) 20));
		stepLabel.setOpaque(true);
		add(stepLabel, BorderLayout.NORTH);

		JPanel operationPanel = new JPanel(new BorderLayout(10, 10));
		operationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		// Fixed preferred size for the operation box; BorderLayout.CENTER may still stretch it.
		operationPanel.setPreferredSize(new Dimension(310, 110));
		operationPanel.setBackground(Color.WHITE);
		
		// Both grids have four rows, so each caption lines up with its field in the grid beside
		// it.
		JPanel operationLabelPanel = new JPanel(new GridLayout(4, 1, 15, 15));
		operationLabelPanel.setBackground(Color.WHITE);
		operationLabelPanel.add(new JLabel("Current Operation:"));
		operationLabelPanel.add(new JLabel("Current Progress:"));
		// Blank third row, matched by the blank label in the field grid, that only adds vertical
		// spacing.
		operationLabelPanel.add(new JLabel());
		operationLabelPanel.add(new JLabel("Total Progress:"));
		operationPanel.add(operationLabelPanel, BorderLayout.WEST);

		JPanel operationFieldPanel = new JPanel(new GridLayout(4, 1, 15, 15));
		operationFieldPanel.setBackground(Color.WHITE);
		currentOperationLabel = new JLabel();
		operationFieldPanel.add(currentOperationLabel);
		// Range 0 to 100; the finish methods set the maximum and the reset method sets the
		// minimum.
		currentOperationProgressBar = new JProgressBar(0, 100);
		operationFieldPanel.add(currentOperationProgressBar);
		operationFieldPanel.add(new JLabel());
		totalProgressBar = new JProgressBar(0, 100);
		operationFieldPanel.add(totalProgressBar);
		operationPanel.add(operationFieldPanel, BorderLayout.CENTER);
		
		add(operationPanel, BorderLayout.CENTER);
	}
	
	public synchronized void setCurrentOperationLabel(String text) {
		currentOperationLabel.setText(text);
	}

	/**
	 * The bar's model clamps into its range: a value of 90 plus an inc of 25 ends at 100, not 115.
	 */
	public synchronized void incrementCurrentProgressBar(int inc) {
		currentOperationProgressBar
				.setValue(currentOperationProgressBar.getValue() + inc);
	}

	public synchronized void finishCurrentProgressBar() {
		currentOperationProgressBar.setValue(100);
	}

	public synchronized void finishTotalProgressBar() {
		totalProgressBar.setValue(100);
	}
	
	public synchronized void resetCurrentProgressBar() {
		currentOperationProgressBar.setValue(0);
	}

	/**
	 * Same clamping as the current bar, so repeated increments stop at 100.
	 */
	public synchronized void incrementTotalProgressBar(int inc) {
		totalProgressBar.setValue(totalProgressBar.getValue() + inc);
	}
	
	public void setStepLabelText(String text)
	{
		stepLabel.setText(text);
	}
	
	/**
	 * Sets an absolute value, unlike incrementTotalProgressBar; out-of-range values are clamped to
	 * 0..100.
	 */
	public void setTotalProgressBarValue(int val) {
		totalProgressBar.setValue(val);
	}
	
	/**
	 * Returns the clamped value, so callers can read how far the current operation has progressed.
	 */
	public int getCurrProgressValue()
	{
		return currentOperationProgressBar.getValue();
	}
}
