/*
 * Button whose tooltip appears only while it is disabled: either constructor stores the text as
 * usual, and getToolTipText hides it by returning null while the button is enabled.
 */
package com.DORTAFEN.WAVE.application.subclasses.JButton;

import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.AbstractAction;
import javax.swing.JButton;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class JEnabledShowToolTipButton extends JButton {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Checked each time a tooltip is requested, so toggling setEnabled switches the tooltip on and
	 * off while the stored text stays unchanged.
	 */
	@Override
	public String getToolTipText() {
		// If disabled, show tooltip. Otherwise, disable the tooltip.
		if(!this.isEnabled())
			return super.getToolTipText(); 
		
		return null;
	}

	public JEnabledShowToolTipButton(String buttonText, String toolTipText) {
		super(buttonText);
		setToolTipText(toolTipText);	
	}
	
	public JEnabledShowToolTipButton(AbstractAction action,
            String toolTipText) {
		super(action);
		setToolTipText(toolTipText);
	}

}
