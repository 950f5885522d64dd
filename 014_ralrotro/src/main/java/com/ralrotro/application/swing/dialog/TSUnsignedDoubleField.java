package com.ralrotro.application.swing.dialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 *  This is a double field that allows only entry of positive values.
 * <p>
 * The minimum value is by default 0. This value may be changed to be more than 0.
 */
public class TSUnsignedDoubleField extends TSNumberField {

    private static final long serialVersionUID = 1L;
    /**
     * The minimum value that can be entered in this field.
     */
    double minimum;
    /**
     * The maximum value that can be entered in this field.
     */
    double maximum;
    /**
     * The maximum number of decimal places for the line edit.
     */
    int maximumDigitsAfterDecimal;
    
    
    /**
     * The constructor that creates a double field with the supplied number of columns
     * in the display box.
     * @param columns The number of columns in the display box.
     */
    public TSUnsignedDoubleField(int columns) {
        this( null, columns );
    }
    
    
    /**
     * Creates a double field with the supplied text and the number of columns in the display
     * box.
     * @param text The text displayed in the text component.
     * @param columns The number of columns in the display box.
     */
    public TSUnsignedDoubleField(String text, int columns) {
        // The range is 0 to infinity, and the four-argument constructor passes Integer.MAX_VALUE
        // as the digit limit, which leaves fraction digits practically unbounded.
        this( text, columns, 0, Double.POSITIVE_INFINITY );
    }
    
    
    /**
     * The constructor that creates a double field with the supplied number of columns
     * in the display box and that sets a specified minimum and maximum for the value in this
     * double field.
     * @param columns The number of columns in the display box.
     * @param min The minimum value.
     * @param max The maximum value.
     */
    public TSUnsignedDoubleField(int columns, double min, double max) {
        this( null, columns, min, max );
    }
    
    
    /**
     * The constructor that creates a double field with the supplied text and with the
     * supplied number of columns in the display box and that sets a specified minimum and maximum
     * for the value in this double field.
     * @param text The text displayed in the text component.
     * @param columns The number of columns in the display box.
     * @param min The minimum value.
     * @param max The maximum value.
     */
    public TSUnsignedDoubleField(String text, int columns, double min, double max) {
        this( text, columns, min, max, Integer.MAX_VALUE );
    }
    
    
    /**
     * The constructor that creates a double field with the supplied text and with the
     * supplied number of columns in the display box and that sets a specified minimum and maximum
     * for the value in this double field.
     * <p>
     * Also, the maximum number of decimal places for the line edit.
     * @param text The text that is initially typed in the text component.
     * @param columns The number of columns in the display box.
     * @param min The minimum value.
     * @param max The maximum value.
     * @param maximumFractionDigits The maximum number of decimal places for the line edit.
     */
    public TSUnsignedDoubleField(String text, int columns, double min, double max, int maximumFractionDigits) {
        super(columns);
        // A negative minimum is raised to 0 so that the field stays unsigned.
        if( min >= 0 ) {
            minimum = min;
        } else {
            minimum = 0;
        }
        maximum = max;
        // The minimum wins over a smaller maximum. For example, min 5 and max 2 give the
        // single-value range 5 to 5.
        if( maximum < minimum ) {
            maximum = minimum;
        }
        // This is called before setText so the digit limit is set when the initial text is
        // applied. The four-argument constructor passes Integer.MAX_VALUE here, which leaves
        // fraction digits practically unbounded.
        setMaximumDigitsAfterDecimal(maximumFractionDigits);
        setText(text);
    }


    @Override
    public DecimalFormat getDecimalFormat() {
        // The format is built lazily on first use and then reused. Later digit changes go through
        // the setters, which edit this same instance.
        if( decimalFormat == null ) {
            decimalFormat = super.getDecimalFormat();
            // At least one fraction digit is shown, so 3 is displayed with a trailing decimal
            // digit, such as 3.0 in a locale that uses a point.
            decimalFormat.setMinimumFractionDigits(1);
            decimalFormat.setMaximumFractionDigits(maximumDigitsAfterDecimal);
        }
        return decimalFormat;
    }


    /**
     * Sets the maximum number of decimal places for the line edit.
     * 
     * @param digits The maximum number of decimal places for the line edit.
     */
    public void setMaximumDigitsAfterDecimal(int digits) {
        // This must be stored before getDecimalFormat is called, because on first use that call
        // builds the format from this field.
        maximumDigitsAfterDecimal = digits;
        getDecimalFormat().setMaximumFractionDigits(digits);
        ensureValidValue();
    }


    /**
     * Sets the exact number of digits shown after the decimal point, used as both the
     * minimum and the maximum number of fraction digits.
     * 
     * @param digits The number of digits after the decimal point.
     */
    public void setDigitsAfterDecimal(int digits) {
        // The minimum is set first because setMaximumDigitsAfterDecimal ends by validating the
        // displayed value, which should already see both limits. DecimalFormat keeps the minimum
        // no greater than the maximum, so after both calls they are equal, for example 3 and 3.
        getDecimalFormat().setMinimumFractionDigits(digits);
        setMaximumDigitsAfterDecimal(digits);
    }




    /**
     * The maximum value that can be set for this unsigned double field.
     * <p>
     * By default, this value is set to Infinity.
     * @return The maximum value that can be set for this unsigned double field.
     */
    public double getMaximum() {
        return maximum;
    }


    /**
     * Returns the minimum value that can be set for this unsigned double field.
     * <p>
     * The minimum value is 0 by default.
     * @return The minimum value that can be set for this unsigned double field.
     */
    public double getMinimum() {
        return minimum;
    }


    /**
     * This method sets the maximum value for this unsigned field.
     * <p>
     * If the new maximum value is less than the minimum value for this field, the maximum value is set
     * to the minimum value for this field. The current value of the field is then checked for validity.
     * @param newMaximum The new maximum value for this unsigned double field.
     */
    public void setMaximum(double newMaximum) {
        setMaximum( newMaximum, true );
    }


    /**
     * Sets the maximum allowed value for this unsigned double field.
     * <p>
     * If the new maximum value is less than the minimum value for this field, the maximum value is set
     * to the minimum value for this field. If <code>checkValue</code> is <code>true</code>, the current
     * value of the field is then checked for validity.
     * 
     * @param newMaximum The new maximum value.
     * @param checkValue Whether the value should be checked for validity after the maximum is set.
     */
    public void setMaximum(double newMaximum, boolean checkValue) {
        maximum = newMaximum;
        // A negative maximum becomes 0 first, and then the current minimum wins. For example,
        // minimum 10 and new maximum 4 give maximum 10.
        if( maximum < 0 ) {
            maximum = 0;
        }
        if( maximum < minimum ) {
            maximum = minimum;
        }
        // Passing false lets a caller move both bounds before a single validation, so the value is
        // not clamped against an intermediate range.
        if( checkValue ) {
            ensureValidValue();
        }
    }


    /**
     * This method sets the minimum value for this unsigned field.
     * <p>
     * If the new minimum value is greater than the maximum value for this field, the minimum value is
     * set to the maximum value for this field. The current value of the field is then checked for
     * validity.
     * 
     * @param newMinimum The new minimum value.
     */
    public void setMinimum(double newMinimum) {
        setMinimum( newMinimum, true );
    }


    /**
     * This method sets the minimum value for this unsigned field.
     * <p>
     * If the new minimum value is greater than the maximum value for this field, the minimum value is
     * set to the maximum value for this field. The current value of the field is checked for validity
     * if <code>checkValue</code> is <code>true</code>.
     * 
     * @param newMinimum The new minimum value.
     * @param checkValue Whether the value should be checked for validity after the minimum is
     *        set.
     */
    public void setMinimum(double newMinimum, boolean checkValue) {
        minimum = newMinimum;
        if( minimum < 0 ) {
            minimum = 0;
        }
        // Here the current maximum wins. For example, maximum 4 and new minimum 10 give minimum 4.
        // To shift the whole range upward, raise the maximum first.
        if( minimum > maximum ) {
            minimum = maximum;
        }
        if( checkValue ) {
            ensureValidValue();
        }
    }
    
    
    /**
     * This method takes the text for this double field and converts it to a double.
     * <p>
     * This method is used to get the current value entered into this field.
     * @return The value entered into this double field in the form of a double.
     */
    public double getTextAsDouble() {
        // When nullAllowed is set, an empty field reports "no value" by throwing
        // NullPointerException rather than a parse failure.
        if(nullAllowed && getText().equals("")) 
            throw new NullPointerException("The value in the text field is null");
        
        try {
            // DecimalFormat parses from the start and ignores trailing characters, so "12abc"
            // yields 12. Only text with no leading number reaches the catch.
            return getDecimalFormat().parse( getText() ).doubleValue();
        } catch( ParseException acc ) {
            throw new RuntimeException("Invalid text field value "+getText());
        }
    }
    
    
    
    /**
     * Forces the supplied value to remain within the allowable range of values for this
     * double field.
     * @param newValue The value retrieved from the unconstrained text field.
     * @return The constrained value within the valid range.
     */
    private double constrainValue(double newValue) {
        double newValueBound = newValue;
        // NaN fails both comparisons and also fails the equality check below, so it is returned
        // unchanged with rangeStatus 3.
        if(minimum > newValueBound) {
            newValueBound = minimum;
        } else if(maximum < newValueBound) {
            newValueBound = maximum;
        }
        // rangeStatus is 4 when the value was already in range and 3 when it was clamped. For
        // example, the range 0 to 10 turns 12 into 10 with status 3.
        if(newValueBound == newValue) {
            rangeStatus = 4;
        } else {
            rangeStatus = 3;
        }
        return newValueBound;
    }
    
    
    @Override
    protected String parseAndFormat(String text) {
        // Only the leading numeric part of the text is read, starting at index 0.
        double doubleValue = getDecimalFormat().parse(text, new ParsePosition(0)).doubleValue();
        doubleValue = constrainValue(doubleValue);
        // Formatting the clamped value with the same format also applies the digit limits. For
        // example, range 0 to 10 with two fraction digits turns "12.345" into "10.0".
        return getDecimalFormat().format(doubleValue);
    }
}
