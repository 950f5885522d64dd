/*
 * A panel that paints a login image and writes the product name and the version over it. The name
 * is drawn as styled text with two superscript ranges. The version line is built from the major
 * version and fix pack strings. The caller's font is put back afterwards, and color and
 * antialiasing are left as set.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.subclasses.JToolBars.WAVEGradientToolBar;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

@Copyright("Licensed Materials - Property of Sample Vendor Inc. 5648-AE1 (c) Copyright Sample Vendor Inc. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
public class WAVELoginPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	final ImageIcon icon = new ImageIcon(this.getClass().getClassLoader().getResource("Images/waveLogin.png"));  
	/**
	 * This methods paints the component.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		if(icon != null)
		{
			// getBounds is relative to the parent, so the image is drawn offset by the panel's own
			// position in its parent.
			Rectangle bounds = this.getBounds();
			g.drawImage(icon.getImage(), bounds.x, bounds.y, null);
			// Saved so the caller's font can be put back at the end.
			Font f = g.getFont(); 
			g.setFont(new Font("Helvetica Neue", Font.BOLD, 30));
			g.setColor(WAVEGradientToolBar.CSL_BLUE);
			
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			AttributedString as1 = new AttributedString(GlobalProductName.productNameWithRegisteredTM);
			as1.addAttribute(TextAttribute.SIZE, 30);
			as1.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
			// Ranges are character indices with the end excluded, so [3,5) and [18,19).
			// AttributedString throws IllegalArgumentException unless the name has at least 19
			// characters.
			as1.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 3, 5);
			as1.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 18, 19);
			
			// The size and weight come from the string's own attributes; the color, gray for the
			// version line below, comes from the graphics context.
			g.drawString(as1.getIterator(), 50, 48);
			g.setFont(new Font("Helvetica Neue", Font.PLAIN, 10));
			g.setColor(Color.DARK_GRAY);
			// Drawn at fixed coordinates, so its place relies on the image layout and not on the
			// panel size.
			g.drawString(CommonsBuildStringGen.getMajorVersion() + " Fixpack " + CommonsBuildStringGen.getFixpackString(), 76, 410);
			g.setFont(f);
		}
	}
}
