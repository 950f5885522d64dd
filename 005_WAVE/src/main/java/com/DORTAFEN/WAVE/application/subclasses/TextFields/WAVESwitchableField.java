/*
 * A text field that either works as a plain field or, in pass mode, masks what is typed. In pass
 * mode the key listener stores each printable typed character in a side vector at the caret
 * position and swaps it for an asterisk before the document sees it. getText then returns the
 * stored characters instead of the asterisks shown. For each keystroke keyPressed runs before
 * keyTyped, and the flag it sets decides whether keyTyped records anything.
 */
package com.DORTAFEN.WAVE.application.subclasses.TextFields;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTextField;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVESwitchableField extends JTextField {

	private static final long serialVersionUID = 1L;
	public static final String
		MODE_PASS = "Pass",
		MODE_TEXT = "Text";
	/**
	 * Real characters typed in pass mode, indexed by caret position so each entry lines up with
	 * the asterisk the document shows at that position.
	 */
	protected Vector<Character> pass = new Vector<Character>();
	protected String mode = MODE_TEXT;
	
	public WAVESwitchableField() {
		super();
		initialize();
	}

	private void initialize() {
		addKeyListener(new KeyAdapter() {
			
			// Reset on every key press and set false only by Backspace in pass mode, so the
			// keyTyped that follows that press records nothing.
			private boolean shouldType = true;
			@Override
			public void keyPressed(KeyEvent e) {
				shouldType = true;
				if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
					if (mode.equals(MODE_PASS)) {
						// Backspace drops the stored character before the caret, and nothing is
						// dropped when the caret is at the start.
						int caret = getCaretPosition();
						if (caret > 0 && caret <= pass.size())
							pass.remove(caret - 1);
						shouldType = false;
					}
				
				super.keyPressed(e);
			}
			
			@Override
			public void keyTyped(KeyEvent e) {
				if (mode.equals(MODE_PASS) && !e.isActionKey() && shouldType
						&& !Character.isISOControl(e.getKeyChar())) {
						pass.insertElementAt(e.getKeyChar(), getCaretPosition());
						// After this swap the document inserts '*', while the real character lives
						// only in pass.
						e.setKeyChar('*');
				}
				super.keyTyped(e);
			}
		});
		
		
	}

	public void setMode(String mode) {
		this.mode = mode;
		setText("");
	}
	
	public String getMode() {
		return mode;
	}
	
	@Override
	public String getText() {
		if (mode.equals(MODE_TEXT)) {
			return super.getText();
		} else {
			// In pass mode the value comes from pass, not from the document, and the vector is
			// emptied afterwards, so a second call returns an empty string until more characters
			// are typed.
			char[] retArray = new char[pass.size()];
			for (int i = 0; i < retArray.length; i++)
				retArray[i] = pass.get(i).charValue();
			
			//Clear pass vector when retrieving string
			pass.clear();
			return new String(retArray);
		}
	}
}
