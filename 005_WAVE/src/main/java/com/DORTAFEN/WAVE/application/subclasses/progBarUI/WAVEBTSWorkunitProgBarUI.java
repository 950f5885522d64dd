/*
 * Swing progress-bar look that lets callers choose the colours of the progress string.
 * BasicProgressBarUI paints that string with getSelectionForeground over the filled part and
 * getSelectionBackground over the unfilled part. Both overrides here return fields that plain
 * setters change.
 */
package com.DORTAFEN.WAVE.application.subclasses.progBarUI;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;

import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Progress bar UI with customizable colors for the progress string
 */
@Copyright ("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class WAVEBTSWorkunitProgBarUI extends BasicProgressBarUI {

	Color colorOfStringOnDonePart =  Color.BLACK;
	Color colorOfStringOnUndonePart = Color.GRAY;
	
    // The colour is read each time the bar paints, so a colour set through a setter shows after
    // the bar's next repaint.
    protected Color getSelectionBackground() { return colorOfStringOnUndonePart; }
     
    protected Color getSelectionForeground() { return colorOfStringOnDonePart; }


	public Color getColorOfStringOnDonePart() {
		return colorOfStringOnDonePart;
	}

	public void setColorOfStringOnDonePart(Color colorOfStringOnDonePart) {
		this.colorOfStringOnDonePart = colorOfStringOnDonePart;
	}

	public Color getColorOfStringOnUndonePart() {
		return colorOfStringOnUndonePart;
	}

	public void setColorOfStringOnUndonePart(Color colorOfStringOnUndonePart) {
		this.colorOfStringOnUndonePart = colorOfStringOnUndonePart;
	}
}
