package com.ralrotro.application.swing.dialog;

/**
 * Field used for entering integers that may have both negative and positive
 * values. The minimum and maximum values can be set.
 */
public class TSIntegerField extends TSUnsignedIntegerField {

    /**
     * Constructor that allows the minimum and maximum values to be set.
     * 
     * @param columns the number of columns
     * @param min the minimum value
     * @param max the maximum value
     */
    public TSIntegerField(int columns, long min, long max) {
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
    public TSIntegerField(String s, int columns, long min, long max) {
        // The fields are set again after the superclass constructor, and reversed bounds collapse
        // to the minimum (min 5, max 2 allows only 5). The text is set afterwards so it is checked
        // against the final bounds.
        super(s, columns, min, max);
        minimum = min;
        maximum = max;

        if (maximum < minimum) {
            maximum = minimum;
        }

        setText(s);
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
    public void setMinimum(long minimum, boolean ensureValid) {
        this.minimum = minimum;

        // When raising both bounds, call setMaximum first: from [0, 10], setMinimum(20) leaves the
        // minimum at 10.
        if (this.minimum > maximum) {
            this.minimum = maximum;
        }

        // With ensureValid false the text is not revalidated against the new bound.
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
    public void setMaximum(long maximum, boolean ensureValid) {
        this.maximum = maximum;

        // The maximum never drops below the minimum. When lowering both bounds, call setMinimum
        // first.
        if (this.maximum < minimum) {
            this.maximum = minimum;
        }

        if (ensureValid) {
            ensureValidValue();
        }
    }

    /**
     * The work around for the warning in serialization.
     */
    private static final long serialVersionUID = 1;

}
