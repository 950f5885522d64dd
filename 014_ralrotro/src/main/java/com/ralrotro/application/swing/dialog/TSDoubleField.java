package com.ralrotro.application.swing.dialog;

/**
 * Field used for entering floating point numbers that may have both negative and
 * positive values. The minimum and maximum values can be set.
 */
public class TSDoubleField extends TSUnsignedDoubleField {

    /**
     * Constructor
     * 
     * @param columns number of columns
     */
    public TSDoubleField(int columns) {
        this(null, columns);
    }

    /**
     * Constructor
     * 
     * @param s the initial text
     * @param columns number of columns
     */
    public TSDoubleField(String s, int columns) {
        // The superclass constructor runs with its own bounds. The full range is set afterwards,
        // and the text is set again so it is checked against the widened bounds.
        super(s, columns);
        minimum = Double.NEGATIVE_INFINITY;
        maximum = Double.POSITIVE_INFINITY;
        setText(s);
    }

    /**
     * Constructor that allows the minimum and maximum values to be set.
     * 
     * @param columns the number of columns
     * @param min the minimum value
     * @param max the maximum value
     */
    public TSDoubleField(int columns, double min, double max) {
        this(null, columns, min, max);
    }

    /**
     * Constructor that allows the minimum and maximum values to be set.
     * 
     * @param s the initial text
     * @param columns the number of columns
     * @param min the minimum value
     * @param max the maximum value
     */
    public TSDoubleField(String s, int columns, double min, double max) {
        // Integer.MAX_VALUE leaves the number of digits after the decimal point effectively
        // unlimited.
        this(s, columns, min, max, Integer.MAX_VALUE);
    }

    /**
     * Constructor that allows the minimum and maximum values to be set.
     * 
     * @param s the initial text
     * @param columns the number of columns
     * @param min the minimum value
     * @param max the maximum value
     * @param digitsAfterDecimal maximum number of digits after decimal
     */
    public TSDoubleField(String s, int columns, double min, double max,
                         int digitsAfterDecimal) {
        super(s, columns, min, max);
        minimum = min;
        maximum = max;

        // Reversed bounds collapse to the minimum, e.g. min 5 and max 2 allow only 5.
        if (maximum < minimum) {
            maximum = minimum;
        }

        setText(s);
        // Runs after setText, so the initial text is formatted before the digit limit is in place.
        setMaximumDigitsAfterDecimal(digitsAfterDecimal);
    }

    /**
     * Accepts and updates the minimum value of this field to the value that is
     * set. If the value entered is greater than the maximum, minimum value is
     * changed to equal the maximum. Revalidates the current value if the
     * boolean value is set to true.
     * 
     * @param minimum the minimum value
     * @param ensureValid update value to be valid
     */
    @Override
    public void setMinimum(double minimum, boolean ensureValid) {
        this.minimum = minimum;

        // The minimum never exceeds the maximum. When raising both bounds, call setMaximum first:
        // from [0, 10], setMinimum(20) leaves the minimum at 10.
        if (this.minimum > maximum) {
            this.minimum = maximum;
        }

        // With ensureValid false the current text is left as it is, even if it is now out of
        // range.
        if (ensureValid) {
            ensureValidValue();
        }
    }

    /**
     * Accepts and updates the maximum value of this field to the value that is
     * set. If the value entered is less than the minimum, maximum value is
     * changed to equal the minimum. Revalidates the current value if the
     * boolean value is set to true.
     * 
     * @param maximum the maximum value
     * @param ensureValid update value to be valid
     */
    @Override
    public void setMaximum(double maximum, boolean ensureValid) {
        this.maximum = maximum;

        // The maximum never falls below the minimum. When lowering both bounds, call setMinimum
        // first.
        if (this.maximum < minimum) {
            this.maximum = minimum;
        }

        if (ensureValid) {
            ensureValidValue();
        }
    }

}
