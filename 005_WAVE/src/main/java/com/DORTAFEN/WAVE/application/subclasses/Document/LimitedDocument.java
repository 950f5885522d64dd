/*
 * Restricts what a Swing text document accepts by total length, by a set of allowed characters, or
 * both, and can upper-case text that passes the length check. Each constructor or setter stores a
 * value and turns on the flag for its check; removing a limit only clears the flag. Every
 * insertion goes through insertString, which either hands the whole string to PlainDocument or
 * drops it; nothing is cut short.
 */
package com.DORTAFEN.WAVE.application.subclasses.Document;

import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014,2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class LimitedDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;
	private int lengthLimit;
	/**
	 * Ignored while limitingChars is false; the array constructors and setValidChars(char[]) store
	 * a clone, so later changes to the caller's array have no effect.
	 */
	char [] validChars;
	private boolean toUppercase = false;
	private boolean limitingLength = false;
	private boolean limitingChars = false;
		
	public LimitedDocument(int limit) { 
		super(); 
		lengthLimit = limit; 
		limitingLength = true;
	} 
	
	/* CONSTRUCTORS TO LIMIT LEGAL CHARACTERS */
	
	public LimitedDocument(String validChars) {
		super();
		// A null or empty string leaves limitingChars false, so no character filter applies.
		if(validChars != null)
			if(validChars.length() > 0 ) {
				this.validChars = validChars.toCharArray();
				limitingChars = true;
			}
	}
	
	/**
	 * Unlike the String form, this turns character limiting on even for a null array; insertString
	 * then skips the character check because validChars is null.
	 */
	public LimitedDocument(char[] validChars) {
		super();
		if(validChars == null)
			this.validChars = null;
		else
			this.validChars = validChars.clone();
		limitingChars = true;
	}
	
	/* Length limit with optional uppercase conversion */
	
	public LimitedDocument(int limit, boolean upper) {
		super();
		lengthLimit = limit; 
		limitingLength = true;
		toUppercase = upper;
	}
	
	public LimitedDocument(int limit, String validChars) {
		super();
		
		if(validChars != null)
			if(validChars.length() > 0 ) {
				this.validChars = validChars.toCharArray();
				limitingChars = true;
			}
		
		lengthLimit = limit; 
		limitingLength = true;
	}	
	
	public LimitedDocument(int limit, char[] validChars) {
		super();
		lengthLimit = limit; 
		limitingLength = true;
		
		if(validChars == null)
			this.validChars = null;
		else
			this.validChars = validChars.clone();
		
		limitingChars = true;
	}
	
	public LimitedDocument(int limit, String validChars, boolean upper) {
		super();
		
		if(validChars != null)
			if(validChars.length() > 0 ) {
				this.validChars = validChars.toCharArray();
				limitingChars = true;
			}
		
		lengthLimit = limit; 
		limitingLength = true;
		
		toUppercase = upper;
	}	
	
	public LimitedDocument(int limit, char[] validChars, boolean upper) {
		super();
		lengthLimit = limit; 
	
		if(validChars == null)
			this.validChars = null;
		else
			this.validChars = validChars.clone();
		
		toUppercase = upper;
		limitingLength = true;
		limitingChars = true;
	}
	
	/*	Set the length limit		*/
	public void setLengthLimit(int limit) {
		lengthLimit = limit;
		limitingLength = true;
	}
	
	/* Remove limit on the number of characters */
	public void removeLengthLimit() {
		// The stored limit is kept but ignored until setLengthLimit turns the flag back on.
		limitingLength = false;
	}
	
	
	/*	Set legal characters	*/
	public void setValidChars(char[] validChars) {
		if(validChars == null)
			this.validChars = null;
		else
			this.validChars = validChars.clone();
		limitingChars = true;
	}
	
	public void setValidChars(String validChars) {
		this.validChars = validChars.toCharArray();
		limitingChars = true;
	}
	
	public String getValidChars() {
		if(validChars != null) 
			return new String(validChars);
		return null;
	}	
		
	/*	Removes limitation on Valid Characters		*/
	public void removeValidCharLimit() {
		// The array is kept, so getValidChars still returns it while no filter applies.
		limitingChars = false;
	}
	
	
	/**
	 * Modifies insertString to accommodate for the new limits. Must be within length limit and the character must correspond to one of the valid chars.
	 */
	@Override
	public void insertString(int offset, String strIN, AttributeSet attr)
			throws BadLocationException {
				
		String str = strIN;
		
		if(str==null){
			return;
		}
		
		boolean insertOK = true;
		
		if(!limitingChars && !limitingLength)
			insertOK = true;
		else
		{
			if(limitingLength)
			{
				// The whole incoming string counts against the current length: with a limit of 5
				// and 3 characters present, "ab" is accepted but "abc" is refused entirely.
				if((getLength() + str.length()) <= lengthLimit) {
					// Upper-casing needs length limiting on and the length check passed; the
					// character check below then sees the upper-cased text, so the valid
					// characters must include upper-case forms.
					if(toUppercase)
							str = str.toUpperCase();
					insertOK = true;
				}
				else 
					insertOK = false;
		
			}
			// Any character missing from validChars rejects the whole string; this can only lower
			// insertOK, so a failed length check still stands.
			if(limitingChars && validChars != null)
			{
			
				String validCharStr = new String(validChars);
				for(int i=0; i<str.length(); i++) {
					char tmpChar = str.charAt(i);
					if(validCharStr.indexOf(tmpChar) == -1) {
						insertOK = false;
						break;
					}
				}
			}
		}
		
		// A refused insertion returns quietly, with no exception.
		if(insertOK) {
			super.insertString(offset, str, attr);
		}
	}
}
