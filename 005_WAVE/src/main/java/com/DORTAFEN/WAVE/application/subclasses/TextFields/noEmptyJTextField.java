/*
 * A text field backed by a LimitedDocument that fills itself with a single asterisk whenever it
 * loses focus while empty, so leaving it blank puts '*' in it.
 */
package com.DORTAFEN.WAVE.application.subclasses.TextFields;

import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class noEmptyJTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public noEmptyJTextField(String text) {
		// The trailing 0 is the column count, which leaves the width to the layout.
		super(new LimitedDocument(WAVEstr.ALL_CHARS), text, 0);
		addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				if (getText().length() == 0)
					setText("*");
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				
			}
		});
	}
}
