package com.ralrotro.application.swing.dialog;

import com.ralrotro.common.AbstractNumberConverter2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.JTextField;

/**
 * Abstract class and parent class for <code>TSIntegerField</code>,
 * <code>TSUnsignedIntegerField</code>, and
 * <code>TSUnsignedDoubleField</code>. All numeric field types derive
 * from this class and it provides support for common methods.
 */
public abstract class TSNumberField extends JTextField implements FocusListener,
    KeyListener {
    /**
     * Constructor.
     * 
     * @param columns number of columns
     */
    protected TSNumberField(int columns) {
        super(columns);
        // The field listens to itself. Text is validated only on Enter and on focus loss, not
        // while typing.
        addKeyListener(this);
        addFocusListener(this);
    }

    /**
     * Formats the value entered by the user. If the number entered is invalid,
     * the validity status is set to <code>UNSUCCESSFUL</code> and the old value
     * is kept. If the value is partially valid, the validity status is set to
     * <code>PARTIALLY_SUCCESSFUL</code>. Otherwise the value is formatted by
     * {@link #parseAndFormat(String)}.
     * 
     * @param s the value that the user enters in the field
     */
    @Override
    public void setText(String s) {
        if (s != null) {
            // Grouping separators are removed before parsing, e.g. "1,234" becomes "1234" with US
            // symbols.
            s = removeGroupingSeperator(s);
            // An empty value is treated as null.
            if (s.equals("")) {
                s = null;
            }
        }
        ParsePosition p = new ParsePosition(0);

        // Parse the value to make sure it is a number.
        if (s != null) {
            // This parse does not throw. For example, "12abc" stops at index 2 and counts as
            // partially successful, while "abc" sets the error index and is unsuccessful.
            getDecimalFormat().parse(s, p);

            if (p.getErrorIndex() != -1) {
                validityStatus = UNSUCCESSFUL;
                // This method changes the range status only for unparseable text and for accepted
                // null.
                rangeStatus = INVALID_VALUE;
            } else if (p.getIndex() != s.length()) {
                validityStatus = PARTIALLY_SUCCESSFUL;
            } else {
                validityStatus = SUCCESSFUL;
            }

            // Parsing and formatting the new value if it is valid.
            if (validityStatus != UNSUCCESSFUL) {
                // In the partial case parseAndFormat receives the text including its trailing
                // characters.
                this.oldValue = parseAndFormat(s);
            }
            // If validity status is unsuccessful, do not modify the old value.
            super.setText(oldValue);
            // Setting the caret position to 0 to make sure the starting
            // character is not cut-off in case it doesn't fit in the allocated
            // space.
            setCaretPosition(0);
        } else if (nullAllowed) {
            // With null not allowed, null or empty text changes nothing here: the displayed text
            // and the statuses stay as they were.
            validityStatus = SUCCESSFUL;
            rangeStatus = WITHIN_RANGE;
            super.setText(null);
            this.oldValue = null;
        }
    }

    /**
     * Returns the text to display. It is called only for text that parses at least in part.
     */
    protected abstract String parseAndFormat(String text);

    /**
     * Returns the value in the text field as a Number, making sure it makes
     * sense by evaluating it first.
     * 
     * @return the value in the text field as Number
     */
    public Number getTextAsNumber() {
        // Empty text with null not allowed throws NullPointerException instead of returning a
        // number.
        if (nullAllowed == false && getText().equals("")) {
            throw new NullPointerException(
                "The value in the text field is null");
        }

        try {
            Number objcet;

            if (getText().equals("")) {
                // If the value is empty, we want to return 0 here.
                objcet = 0;
            } else {
                // Returns a Long or a Double depending on the text. Only a leading number is read;
                // ParseException comes when the text does not start with one.
                objcet = getDecimalFormat().parse(getText());
            }

            return objcet;
        } catch (ParseException ex) {
            throw new RuntimeException("Invalid text field value " + getText());
        }
    }

    /**
     * Makes the field null compatible or incompatible. If the boolean passed is
     * set to true, field will accept a null value; otherwise, it will not.
     * 
     * @param nullAllowed the boolean value to indicate whether this should be
     *        compatible.
     */
    public void setNullAllowed(boolean nullAllowed) {
        this.nullAllowed = nullAllowed;
    }


    /**
     * Returns the oldValue.
     * 
     * @return The old value as a string.
     */
    public String getOldValue() {
        return oldValue;
    }

    /**
     * Sets the oldValue of the field.
     * 
     * @param oldValue The old Value to restore.
     */
    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    /**
     * Removes all occurrences of the grouping separator from the given String.
     * 
     * @param s A String with or without the grouping separator.
     * @return String with all instances of the grouping separator removed.
     */
    protected String removeGroupingSeperator(String s) {
        String returnString = s;
        DecimalFormat df = getDecimalFormat();
        // With grouping off the text is returned unchanged.
        if (df.isGroupingUsed()) {
            char groupChar = df.getDecimalFormatSymbols().getGroupingSeparator();
            if (returnString != null) {
                StringBuffer strB = new StringBuffer(returnString.length());
                for (int i = 0; i < returnString.length(); i++) {
                    if (returnString.charAt(i) != groupChar) {
                        strB.append(returnString.charAt(i));
                    }
                }
                returnString = strB.toString();
            }
        }
        return returnString;
    }

    /**
     * Revalidates and reformats the current text of this field.
     */
    public void ensureValidValue() {
        // Used by focus loss, Enter and the bound setters when ensureValid is true. Text that does
        // not parse is replaced by the last accepted value.
        setText(getText());
    }

    /**
     * Sets the DecimalFormat associated with this text field.
     * 
     * @param format The Decimal Format for this text field.
     */
    public void setDecimalFormat(DecimalFormat format) {
        // Does not reformat the current text; call ensureValidValue to apply the new format.
        this.decimalFormat = format;
    }

    /**
     * Returns the DecimalFormat associated with this text field.
     * 
     * @return The Decimal Format for this text field.
     */
    public DecimalFormat getDecimalFormat() {
        // Created on first use from the default number format and then kept. A default that is not
        // a DecimalFormat falls back to the US format.
        if (this.decimalFormat == null) {
            NumberFormat nf = AbstractNumberConverter2.getDefaultNumberFormat();

            if (nf instanceof DecimalFormat) {
                this.decimalFormat = (DecimalFormat) nf;
            } else {
                this.decimalFormat = (DecimalFormat)
                    AbstractNumberConverter2.createNumberFormat(Locale.US);
            }
        }
            return this.decimalFormat;
    }

    /**
     * Returns the validity status of the text field. The values this can take
     * are successful, partially successful and unsuccessful.
     * 
     * @return validityStatus
     * @see #SUCCESSFUL
     * @see #PARTIALLY_SUCCESSFUL
     * @see #UNSUCCESSFUL
     */
    public int getValidityStatus() {
            return this.validityStatus;
    }

    /**
     * Returns the status of the range of the text field.
     * 
     * @return rangeStatus
     * @see #OUT_OF_RANGE
     * @see #WITHIN_RANGE
     * @see #INVALID_VALUE
     */
    public int getRangeStatus() {
            return this.rangeStatus;
    }

    /**
     * Resets the statuses of the fields to the initial values, which makes them
     * valid.
     */
    public void resetStatus() {
        // Only the statuses change; the text is left as it is.
        this.rangeStatus = WITHIN_RANGE;
        this.validityStatus = SUCCESSFUL;
    }


    /**
     * Implements abstract method.
     * 
     * @param e Focus Event.
     */
    public void focusGained(FocusEvent e) {
        //No post-processing required when we gain focus, because we
        //only validate the input when we lose focus.
    }

    /**
     * Implements abstract method.
     * 
     * @param e Focus Event.
     */
    public void focusLost(FocusEvent e) {
        //Since we don't care what the user entered while field has focus, but
        //only its value after focus leaves.
        ensureValidValue();
    }

    /**
     * KeyPressed method.
     * 
     * @param e Key Event.
     */
    public void keyPressed(KeyEvent e) {
        // Enter triggers the same validation as focus loss.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            ensureValidValue();
        }
    }

    /**
     * Implements abstract method.
     * 
     * @param e Key Event.
     */
    public void keyReleased(@SuppressWarnings("unused") KeyEvent e) {
    }

    /**
     * KeyTyped method.
     * 
     * @param e Key Event.
     */
    public void keyTyped(KeyEvent e) {
        // For key-typed events getKeyCode is VK_UNDEFINED, so only the key-pressed event of Enter
        // validates.
        keyPressed(e);
    }

    ///////////////////////////////////////////////////////
    // Instance Variables :
    ///////////////////////////////////////////////////////

    /**
     * Stores the old value of the text field.
     */
    String oldValue = "";

    /**
     * Decimal Format used by this field.
     */
    DecimalFormat decimalFormat;

    /**
     * Whether this field supports null values or not.
     */
    boolean nullAllowed = true;

    ///////////////////////////////////////////////////////
    // Constants :
    ///////////////////////////////////////////////////////

    /**
     * Validity status. Indicates that the number entered is valid.
     */
    public static final int SUCCESSFUL = 0;

    /**
     * Validity status. Indicates that the number entered is valid partially
     * (a number followed by other characters).
     */
    public static final int PARTIALLY_SUCCESSFUL = 1;

    /**
     * Validity status. Indicates that the number entered is totally invalid.
     */
    public static final int UNSUCCESSFUL = 2;

    /**
     * Range status. Indicates that the number entered is out of range.
     */
    public static final int OUT_OF_RANGE = 3;

    /**
     * Range status for numbers within range.
     */
    public static final int WITHIN_RANGE = 4;

    /**
     * Range status. Indicates that the number entered is invalid.
     */
    public static final int INVALID_VALUE = 5;

    /**
     * Validity status. Indicates that the number entered is valid.
     */
    public int validityStatus = SUCCESSFUL;

    /**
     * Range status. Indicates that the number entered is within its range.
     */
    public int rangeStatus = WITHIN_RANGE;
}
