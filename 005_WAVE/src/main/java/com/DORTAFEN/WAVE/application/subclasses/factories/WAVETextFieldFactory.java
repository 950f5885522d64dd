/*
 * Builds preconfigured Swing text and password fields. Each factory method creates the component,
 * gives it a uniform margin through setBasicWaveFieldAttributes, then swaps in a LimitedDocument
 * that carries a length limit and, when one is passed, a set of accepted characters. The document
 * is replaced after construction, so any text must be added afterwards or it goes away with the
 * old document. applySQLFilter narrows the characters of an already built field in place, while
 * its text-area overload filters typed keys through a listener instead. The class extends
 * JTextField, but every member shown is static.
 */
package com.DORTAFEN.WAVE.application.subclasses.factories;

import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.JTextField.JPlaceholderTextField;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@Copyright(value = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public class WAVETextFieldFactory extends JTextField{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The gaps feed the Insets built in setBasicWaveFieldAttributes, giving 2 pixels above and
	 * below the text and 5 on each side.
	 */
	public static final int DEFAULT_HORIZONTAL_GAP = 5;
	public static final int DEFAULT_VERTICAL_GAP = 2;
	/**
	 * Limit used by every method that takes no length, and by the "Default" variants even when
	 * they do take one.
	 */
	public static final int DEFAULT_INPUT_LENGTH = 512;
	
	/**
	 * Create a TextField that accepts all characters.
	 */
	public static JTextField createTextField(){
		JTextField tmpTextField = new JTextField();
		setBasicWaveFieldAttributes(tmpTextField);
		tmpTextField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH, WAVEstr.ALL_CHARS));
		return tmpTextField;
	}
	
	/**
	 * The single len is both the column width and the LimitedDocument limit, so
	 * createTextField(10) gets about 10 columns and a limit of 10.
	 */
	public static JTextField createTextField(int len) {
		JTextField currField = new JTextField(len);
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(len, WAVEstr.ALL_CHARS));
		return currField;
	}
	
	/**
	 * Unlike the one-argument version, width and limit are independent here: size sets the
	 * columns, maxLength goes to the document.
	 */
	public static JTextField createTextField(int maxLength, int size) {
		JTextField currField = new JTextField(size);
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(maxLength, WAVEstr.ALL_CHARS));
		return currField;
	}
	
	public static JTextField createTextField(char[] validChars) {
		JTextField currField = new JTextField();
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH, validChars));
		return currField;
	}
	
	public static JTextField createTextField(int len, char[] validChars) {
		JTextField currField = new JTextField(len);
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(len, validChars));
		return currField;
	}
	
	/**
	 * The first argument is only the column count, and maxChars is the document limit.
	 */
	public static JTextField createTextField(int len, int maxChars, char[] validChars) {
		JTextField currField = new JTextField(len);
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(maxChars, validChars));
		return currField;
	}

	/**
	 * Text Field with a place holder.
	 * 
	 * @param len
	 * @param validChars
	 * @param placeholder
	 */
	public static JPlaceholderTextField createPlaceholderTextField(int len, char[] validChars, String placeholder) {
		// len serves both as the placeholder field's width and as its document limit.
		JPlaceholderTextField currField = new JPlaceholderTextField(len, placeholder);
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(len, validChars));
		return currField;
	}
	
	public static JTextField createTextField(String data){
		JTextField tmpTextField = new JTextField();
		setBasicWaveFieldAttributes(tmpTextField);
		tmpTextField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH, WAVEstr.ALL_CHARS));
		// Text is set after the document swap so it goes into the LimitedDocument and is subject
		// to its limit and character set; set earlier, it would sit in the discarded default
		// document.
		tmpTextField.setText(data);
		return tmpTextField;
	}

	/**
	 * The Default TextField, with a limit of 512 characters.
	 */
	public static JTextField createTextFieldDefault() {
		JTextField currField = new JTextField();
		setBasicWaveFieldAttributes(currField);
		// The one-argument LimitedDocument is given a limit but no character set, unlike
		// createTextField(), which passes ALL_CHARS.
		currField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH));
		return currField;
	}

	public static JTextField createTextFieldDefault(int len) {
		JTextField currField = new JTextField(len);
		setBasicWaveFieldAttributes(currField);
		// Here len only sets the column width; the limit stays DEFAULT_INPUT_LENGTH.
		currField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH));
		return currField;
	}

	public static JTextField createTextFieldDefault(int len, char[] validChars) {
		JTextField currField = new JTextField(len);
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH, validChars));
		return currField;
	}
	
	/**
	 * JPasswordField is a JTextField, so password fields go through the same margin and document
	 * steps as plain fields.
	 */
	public static JPasswordField createPasswordField(){
		JPasswordField tmpPassField = new JPasswordField();
		setBasicWaveFieldAttributes(tmpPassField);
		tmpPassField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH,WAVEstr.ALL_CHARS));
		return tmpPassField;
	}
	
	public static JPasswordField createPasswordField(int len){
		JPasswordField tmpPassField = new JPasswordField(len);
		setBasicWaveFieldAttributes(tmpPassField);
		tmpPassField.setDocument(new LimitedDocument(len,WAVEstr.ALL_CHARS));
		return tmpPassField;
	}
	
	public static JPasswordField createPasswordField(int len, char[] validChars){
		JPasswordField tmpPassField = new JPasswordField(len);
		setBasicWaveFieldAttributes(tmpPassField);
		tmpPassField.setDocument(new LimitedDocument(len,validChars));
		return tmpPassField;
	}
	
	public static JPasswordField createPasswordFieldDefault(){
		JPasswordField tmpPassField = new JPasswordField();
		setBasicWaveFieldAttributes(tmpPassField);
		tmpPassField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH));
		return tmpPassField;
	}
	
	/**
	 * As with createTextFieldDefault(int), len affects only width and the limit stays 512.
	 */
	public static JPasswordField createPasswordFieldDefault(int len){
		JPasswordField tmpPassField = new JPasswordField(len);
		setBasicWaveFieldAttributes(tmpPassField);
		tmpPassField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH));
		return tmpPassField;
	}
	
	public static JPasswordField createPasswordFieldDefault(int len, char[] validChars){
		JPasswordField tmpPassField = new JPasswordField(len);
		setBasicWaveFieldAttributes(tmpPassField);
		tmpPassField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH, validChars));
		return tmpPassField;
	}
	
	public static void applySQLFilter(JTextField currField) {
		// The cast throws ClassCastException for any field whose document is not a
		// LimitedDocument, so this only applies to fields built by this factory or given such a
		// document.
		LimitedDocument doc = (LimitedDocument) currField.getDocument();
		String validChars = doc.getValidChars();
		// SQL filtering only narrows an existing character set, so a field without one is left as
		// it is.
		if (validChars == null) {
			// currently no filter is active for this field
			return;
		}

		StringBuffer newValidChars = new StringBuffer();
		char c;

		// Keeps each allowed character that isSqlPermittedChar accepts, in the original order; the
		// result is a subset of the old set, so calling this again gives the same set.
		for (int i = 0; i < validChars.length(); i++) {
			c = validChars.charAt(i);
			if (WAVEstr.isSqlPermittedChar(c)) {
				newValidChars.append(c);
			}
		}
		doc.setValidChars(newValidChars.toString());
	}

	public static void applySQLFilter(JTextArea currField) {
		// A JTextArea has no LimitedDocument here, so filtering happens per keystroke; consuming a
		// keyTyped event stops that character from being inserted, while text set through setText
		// is not checked.
		currField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char tmpChar = e.getKeyChar();
				// Allowed are ASCII digits, ASCII letters, space, '@', '.' and '-'; for example
				// '_' lies outside every range and matches no single character, so it is consumed.
				// This list is fixed and does not consult isSqlPermittedChar.
				if ((tmpChar < '0' || tmpChar > '9')
						&& // Between 0 and 9
						(tmpChar < 'A' || tmpChar > 'Z') && // Between A and Z
						(tmpChar < 'a' || tmpChar > 'z') && // Between a and z
						(tmpChar != 0x20) && // Space
						(tmpChar != '@') && // '@'
						(tmpChar != '.') && // '.'
						(tmpChar != '-') // Hyphen
				) {
					e.consume();
				}
			}
		});
	}

	/**
	 * Only allow for valid Hex-Numbers.
	 */
	public static JTextField createTextFieldHex(){
		JTextField currField = new JTextField();
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH,WAVEstr.HEX_NO_SPACE));
		return currField;
	}
	
	public static JTextField createTextFieldHex(int len) {
		JTextField currField = new JTextField(len);
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(len,WAVEstr.HEX_NO_SPACE));
		return currField;
	}
	
	/**
	 * Only allow numbers in this TextField
	 */
	public static JTextField createTextFieldNum(){
		JTextField currField = new JTextField();
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH, WAVEstr.NUMS_NO_SPACE));
		return currField;
	}
	
	public static JTextField createTextFieldNum(int length){
		JTextField currField = new JTextField(length);
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(length, WAVEstr.NUMS_NO_SPACE));
		return currField;
	}
	
	/**
	 * Provides a default TextField where all Characters are allowed.
	 */
	public static JTextField createTextFieldNetwork(){
		// createTextField already sets the margin and an ALL_CHARS document; both are applied
		// again here, and the final document is the one-argument LimitedDocument.
		JTextField tmpTextField = createTextField();
		setBasicWaveFieldAttributes(tmpTextField);
		tmpTextField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH));
		return tmpTextField;
	}
	
	/**
	 * Provides a default TextField where only Phone Numbers are allowed.
	 */
	public static JTextField createTextFieldPhone(){
		JTextField currField = new JTextField();
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH, WAVEstr.PHONE_DIGITS));
		return currField;
	}
	
	/**
	 * Provides a default TextField where only Date is allowed
	 */
	public static JTextField createTextFieldDate(){
		JTextField currField = new JTextField();
		setBasicWaveFieldAttributes(currField);
		currField.setDocument(new LimitedDocument(DEFAULT_INPUT_LENGTH, WAVEstr.DATE_CHARS));
		return currField;
	}

	public static void setBasicWaveFieldAttributes(JTextField field) {
		// Insets takes top, left, bottom, right, which gives 2, 5, 2, 5; a JPasswordField passes
		// here too because it is a JTextField.
		field.setMargin(new Insets(DEFAULT_VERTICAL_GAP, DEFAULT_HORIZONTAL_GAP,DEFAULT_VERTICAL_GAP, DEFAULT_HORIZONTAL_GAP));
	}
}
