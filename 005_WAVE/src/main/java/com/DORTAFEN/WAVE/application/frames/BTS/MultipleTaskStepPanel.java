/*
 * A panel that lists step names as labels in one column over a diagonal blue-to-white gradient,
 * with the first label toggled bold at start. Callers set the current step index and then call
 * markNextStep, which forces the previous label bold and toggles the current one. markNextStep
 * never advances the index itself.
 */
package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class MultipleTaskStepPanel extends JPanel
{
	private final Color CSL_BLUE = new Color(127, 157, 255);
	private static final long serialVersionUID = 1L;
	protected ArrayList<String> stepList = null;
	protected ArrayList<JLabel> labels = new ArrayList<JLabel>();
	protected int currentStep = 0;

	public MultipleTaskStepPanel(ArrayList<String> stepList)
	{
		this.stepList = stepList;
		initialize();
	}

	public void setCurrentStep(int step)
	{
		// Only the upper bound is checked: with three steps, 3 is ignored and the old step is
		// kept.
		if(stepList != null && stepList.size() > 0 && stepList.size() > step)
		{

			this.currentStep = step;

		}
	}

	private void initialize()
	{
		// The step list must be non-empty: a null list fails here, and an empty one fails at
		// labels.get(0) below.
		this.setLayout(new GridLayout(stepList.size(), 1, 10, 10));
		Iterator<String> stepIt = stepList.iterator();
		while (stepIt.hasNext())
		{
			String lblTxt = stepIt.next();
			JLabel label = new JLabel(lblTxt);
			labels.add(label);
			this.add(label);

		}

		// mark first label
		JLabel lbl = labels.get(0);
		Font f = lbl.getFont();
		// XOR toggles bold, so a label whose default font is already bold becomes plain.
		lbl.setFont(f.deriveFont(f.getStyle() ^ Font.BOLD));

	}
	
	
	public int getCurrentStep(){
		return currentStep;
	}
	/**
	 * Mark next step
	 */
	public void markNextStep()
	{
		// keep old step bold
		if(currentStep > 0){
			// OR keeps the previous step bold whatever its style was. For example, with
			// currentStep 2, label 1 is forced bold and label 2 is toggled.
			JLabel oldLabel = labels.get(currentStep - 1);
			Font f = oldLabel.getFont();
			oldLabel.setFont(f.deriveFont(f.getStyle() | Font.BOLD));
		}

		// mark new one
		JLabel newLabel = labels.get(currentStep);
		Font f = newLabel.getFont();
		// Calling this while currentStep is still 0 toggles the first label a second time, which
		// undoes the bold set in initialize.
		newLabel.setFont(f.deriveFont(f.getStyle() ^ Font.BOLD));

		this.invalidate();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setPaint(new GradientPaint(new Point2D.Double(0, 0), CSL_BLUE,
				new Point2D.Double(getWidth(), getHeight()), Color.WHITE));
		g2.fillRect(0, 0, getWidth(), getHeight());
		// Turning opacity off around super.paintComponent stops JPanel from filling its background
		// over the gradient; it is then turned back on.
		setOpaque(false);
		super.paintComponent(g);
		setOpaque(true);

	}

}
