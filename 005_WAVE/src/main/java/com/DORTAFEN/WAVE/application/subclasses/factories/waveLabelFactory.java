package com.DORTAFEN.WAVE.application.subclasses.factories;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Rectangle;

import javax.swing.JLabel;

@Copyright(value = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public class waveLabelFactory {
	public static final long serialVersionUID = 1L;

	/**
	 * Creates a Label with a specified text and bounds.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param label
	 */
	public static JLabel createLabel(int x, int y, int width, int height, String label) {
		JLabel tmpLabel = new JLabel();
		// These bounds apply only inside a container without a layout manager; otherwise the
		// layout sets them.
		tmpLabel.setBounds(new Rectangle(x, y, width, height));
		tmpLabel.setText(label);
		return tmpLabel;
	}

}
