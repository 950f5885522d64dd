package com.DORTAFEN.WAVE.application.subclasses.labels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * A clickable JLabel. Changes color when clicked on.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ClickableLabel extends JLabel {
	/**
	 * The serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The size for icons
	 */
	public static final int ICON_SIZE = 16;
	
	/**
	 * The label's icon
	 */
	ImageIcon icon;
	
	/**
	 * The default background of the label
	 */
	Color defaultBackground;

	/**
	 * Sets the icon and text in this label.
	 * 
	 * @param text the text to place in the label
	 * @param icon the icon to place for the label
	 */
	public ClickableLabel(String text, ImageIcon icon) {
		super(text, icon, SwingConstants.LEFT);
		this.icon = icon;

		// Set the label options
		this.setBackground(Color.WHITE);
		// JLabel is not opaque by default, so without this the white background, and the gray
		// background set by setClicked, would never be painted.
		setOpaque(true);

		// Set the border
		setBorder(new LineBorder(Color.BLACK, 1, true));

		// Set the size
		setPreferredSize(new Dimension(250, 26));
		setMinimumSize(new Dimension(250, 26));

		// Set the tooltip
		setToolTipText(text);
		
		// Captured after the white background is set, so this holds white; setClicked(false)
		// restores it.
		this.defaultBackground = this.getBackground();
	}

	/**
	 * Set the label as clicked
	 * 
	 * @param b Set to true to set the label as clicked
	 */
	public void setClicked(boolean b) {
		// Clicked shows a gray fill and a 2-pixel border; unclicked returns to the 1-pixel border
		// and background set in the constructor.
		if (b) {
			setBackground(Color.GRAY);
			// Set the border
			setBorder(new LineBorder(Color.BLACK, 2, true));
		} else {
			setBackground(defaultBackground);
			setBorder(new LineBorder(Color.BLACK, 1, true));
		}
	}
	
	/**
	 * Returns the icon passed to the constructor, not any icon later given to setIcon.
	 */
	@Override
	public ImageIcon getIcon() {
		return icon;
	}
}
