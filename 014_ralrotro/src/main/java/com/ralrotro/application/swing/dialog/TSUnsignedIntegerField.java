package com.ralrotro.application.swing.dialog;

import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.ParsePosition;

/**
 * This integer field only allows positive integer entry.
 * <p>
 * The minimum value is by default 0. This value may be changed to be more than 0.
 * <p>
 * The maximum value is either derived from a maximum number of digits or supplied explicitly.
 */
public class TSUnsignedIntegerField extends TSNumberField {

    private static final long serialVersionUID = 1L;
    /**
     * The minimum value in the integer field.
     */
    protected long minimum;
    /**
     * This is the maximum value in the integer field.
     */
    protected long maximum;


    /**
     * This is the constructor.
     * <p>
     * 
     * @param columns the number of columns in the field
     * @param digits The maximum number of digits allowed in the integer field.
     */
    public TSUnsignedIntegerField(int columns, int digits) {
        this( null, columns, digits );
    }


    /**
     * This is the constructor.
     * <p>
     * 
     * @param text this text is used as the initial value
     * @param columns the number of columns in the field
     * @param digits The maximum number of digits allowed in the integer field.
     */
    public TSUnsignedIntegerField(String text, int columns, int digits) {
        super( columns );
        // The limit is the largest number with that many digits, so 3 digits give 999 and 0 digits
        // give 0. The long cast saturates, so 19 or more digits give 9223372036854775806.
        maximum = (long)Math.pow( 10, digits ) - 1;
        minimum = 0;
        // The bounds are set before the text so they apply to the initial value.
        setText( text );
    }


    /**
     * This is the constructor.
     * <p>
     * 
     * @param columns the number of columns in the field
     * @param min the minimum value for the field
     * @param max the maximum value for the field
     */
    public TSUnsignedIntegerField(int columns, long min, long max) {
        this( null, columns, min, max );
    }


    /**
     * This is the constructor.
     * <p>
     * 
     * @param text this text is used as the initial value
     * @param columns the number of columns in the field
     * @param min the minimum value for the field
     * @param max the maximum value for the field
     */
    public TSUnsignedIntegerField(String text, int columns, long min, long max) {
        super( columns );
        // A negative minimum is raised to 0, and a maximum below the minimum is raised to it. For
        // example, min 5 and max 2 give the range 5 to 5.
        if( min >= 0 ) {
            minimum = min;
        } else {
            minimum = 0;
        }
        maximum = max;
        if( maximum < minimum )
            maximum = minimum;
        setText( text );
    }


    /**
     * This method returns the minimum allowed value for this integer field.
     * <p>
     * The default value is 0.
     * 
     * @return The minimum allowed value for this integer field.
     */
    public long getMinimum() {
        return minimum;
    }


    /**
     * This method returns the maximum allowed value for this integer field.
     * 
     * @return The maximum allowed value for this integer field.
     */
    public long getMaximum() {
        return maximum;
    }


    /**
     * This method sets the minimum value for this unsigned field.
     * <p>
     * If the new minimum value is greater than the maximum value for this field, the minimum value is
     * set to the maximum value for this field. The current value of the field is then checked for
     * validity.
     * 
     * @param newMinimum The new minimum value for the integer field.
     */
    public void setMinimum(long newMinimum) {
        setMinimum( newMinimum, true );
    }


    /**
     * This method sets the minimum value for this unsigned field.
     * <p>
     * If the new minimum value is greater than the maximum value for this field, the minimum value is
     * set to the maximum value for this field. The current value of the field is checked for validity
     * if <code>checkDisplayedValue</code> is <code>true</code>.
     * 
     * @param newMinimum The new minimum value for the integer field.
     * @param checkDisplayedValue Whether the value of the field is checked for validity when the change
     *        is made.
     */
    public void setMinimum(long newMinimum, boolean checkDisplayedValue) {
        minimum = newMinimum;
        if( minimum < 0 ) {
            minimum = 0;
        }
        // Here the current maximum wins, whereas setMaximum lets the minimum win. To shift the
        // range upward, raise the maximum first.
        if( minimum > maximum ) {
            minimum = maximum;
        }
        // Passing false lets a caller change both bounds before one validation, avoiding a clamp
        // against an intermediate range.
        if( checkDisplayedValue ) {
            ensureValidValue();
        }
    }


    /**
     * This method sets the maximum value for this unsigned field.
     * <p>
     * If the new maximum value is less than the minimum value for this field, the maximum value is set
     * to the minimum value for this field. The current value of the field is then checked for validity.
     * 
     * @param newMaximum The new maximum allowed value in the integer field.
     */
    public void setMaximum(long newMaximum) {
        setMaximum( newMaximum, true );
    }


    /**
     * This method sets the maximum value for this unsigned field.
     * <p>
     * If the new maximum value is less than the minimum value for this field, the maximum value is set
     * to the minimum value for this field. The current value of the field is checked for validity if
     * <code>checkDisplayedValue</code> is <code>true</code>.
     * 
     * @param newMaximum The new maximum allowed value in the integer field.
     * @param checkDisplayedValue Whether the value of the field is checked for validity when the change
     *        is made.
     */
    public void setMaximum(long newMaximum, boolean checkDisplayedValue) {
        maximum = newMaximum;
        if( maximum < 0 ) {
            maximum = 0;
        }
        if( maximum < minimum ) {
            maximum = minimum;
        }
        if( checkDisplayedValue ) {
            ensureValidValue();
        }
    }


    @Override
    protected String parseAndFormat(String text) {
        // longValue drops any fraction, so "12.7" becomes 12 before clamping.
        long doubleValue = getDecimalFormat().parse( text, new ParsePosition( 0 ) ).longValue();
        doubleValue = constrainValue( doubleValue );
        return getDecimalFormat().format( doubleValue );
    }


    /**
     * Forces the supplied value within the allowable range of values.
     * 
     * @param newValue The potentially out-of-range value retrieved from the unconstrained text field.
     * @return The adjusted range value, if necessary.
     */
    private long constrainValue(long newValue) {
        long constrainedValue = newValue;
        // The value is clamped to the range. rangeStatus becomes 4 when nothing changed and 3 when
        // the value was moved. For example, the range 0 to 99 turns 150 into 99 with status 3.
        if( minimum > constrainedValue ) {
            constrainedValue = minimum;
        } else if( maximum < constrainedValue ) {
            constrainedValue = maximum;
        }
        if( constrainedValue == newValue ) {
            rangeStatus = 4;
        } else {
            rangeStatus = 3;
        }
        return constrainedValue;
    }


    @Override
    public void setDecimalFormat(DecimalFormat newFormat) {
        // A replacement format gets integer-only parsing, so "12.7" parses as 12. Its digit and
        // grouping settings are kept as supplied.
        decimalFormat = newFormat;
        decimalFormat.setParseIntegerOnly( true );
    }


    @Override
    public DecimalFormat getDecimalFormat() {
        if( decimalFormat == null ) {
            // The default format shows no fraction digits and no grouping, so 12345 appears as
            // "12345". This matches the String.valueOf text that the arrow keys produce.
            decimalFormat = super.getDecimalFormat();
            decimalFormat.setMaximumFractionDigits( 0 );
            decimalFormat.setMinimumFractionDigits( 0 );
            decimalFormat.setGroupingUsed( false );
        }
        return decimalFormat;
    }


    /**
     * Get the value in the text field as an integer value.
     * 
     * @return the value in the text field as an integer value.
     */
    public int getTextAsInteger() {
        // intValue cannot hold values beyond the int range, while getTextAsLong keeps them.
        return getTextAsNumber().intValue();
    }


    /**
     * Get the value in the text field as a long integer value.
     * 
     * @return the value in the text field as a long integer value.
     */
    public long getTextAsLong() {
        return getTextAsNumber().longValue();
    }


    @Override
    public void keyPressed(KeyEvent kev) {
        // Only Enter, Up and Down are handled. All other keys are ignored here.
        if( kev.getKeyCode() == KeyEvent.VK_ENTER ) {
            setText( getText() );
        } else if( kev.getKeyCode() == KeyEvent.VK_UP ) {
            // The arrow keys step by 1 with no range check in this method, and the new text goes
            // straight to setText, so Down at 0 yields "-1". Selecting all lets the next typed
            // digits replace the value.
            setText( String.valueOf( getTextAsLong() + 1 ) );
            selectAll();
        } else if( kev.getKeyCode() == KeyEvent.VK_DOWN ) {
            setText( String.valueOf( getTextAsLong() - 1 ) );
            selectAll();
        }
    }
}
