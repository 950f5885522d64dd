/*
 * Holds shared numeric constants; MIN_DOUBLE is Double.MIN_VALUE, the smallest positive double,
 * not a negative bound.
 */
package com.ralrotro.visualization;

public class NumericConstants
{
    public static final int MIN_INT = Integer.MIN_VALUE;
    public static final double MIN_DOUBLE = Double.MIN_VALUE;
    public static final double NEG_ONE = -1.0;
    public static final double TEN = 10.0;
}
