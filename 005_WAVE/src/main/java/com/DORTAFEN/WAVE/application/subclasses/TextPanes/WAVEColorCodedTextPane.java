/*
 * A text pane that registers four named styles on its document at construction and maps a numeric
 * level to one of them, so callers can insert text coloured by severity. The error, warning and
 * debug styles inherit from the information style, which inherits the default style.
 */
package com.DORTAFEN.WAVE.application.subclasses.TextPanes;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEColorCodedTextPane extends JTextPane {

	private static final long serialVersionUID = 1L;
	public static final String
	STYLE_INFORMATION = "information",
	STYLE_ERROR = "error",
	STYLE_WARNING = "warning",
	STYLE_DEBUG = "debug";

	public WAVEColorCodedTextPane() {
		super();
		StyledDocument doc = getStyledDocument();
		addStyles(doc);
	}

	private void addStyles(StyledDocument doc) {
		Style def = StyleContext.getDefaultStyleContext().
				getStyle(StyleContext.DEFAULT_STYLE);

		Style regular = doc.addStyle(STYLE_INFORMATION, def);
		// The font family is set on the shared default style after regular was made from it;
		// regular and its children resolve attributes through their parent, so they still pick up
		// the pane's font family.
		StyleConstants.setFontFamily(def, getFont().getFamily());

		Style style = doc.addStyle(STYLE_ERROR, regular);
		StyleConstants.setForeground(style, Color.RED);
		StyleConstants.setBold(style, true);

		style = doc.addStyle(STYLE_WARNING, regular);
		StyleConstants.setForeground(style, Color.ORANGE);
		StyleConstants.setBold(style, true);

		style = doc.addStyle(STYLE_DEBUG, regular);
		StyleConstants.setForeground(style, Color.LIGHT_GRAY);
	}

	public Style getStyleFor(int debugLevel) {
		// Any level other than 3, 5 or 9, including 0 and negative values, falls through to the
		// information style; for example 4 yields information.
		Style retStyle = getStyle(STYLE_INFORMATION);
		
		switch(debugLevel) {
		case 3:retStyle = getStyle(STYLE_ERROR); break;
		case 5: retStyle = getStyle(STYLE_WARNING); break;
		case 9: retStyle = getStyle(STYLE_DEBUG); break;
		default: break; //information
		}

		return retStyle;
	}
}
