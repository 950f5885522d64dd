package com.ralrotro.visualization;

import java.util.Comparator;

/**
 * The comparator class compares the values of two <code>KeyedList</code> objects 
 * of Doubles. Returns 1 if the value of obj1 is greater than the value of obj2,
 * 0 if they are equal, and -1 if the value of obj1 is less than the value of obj2.
 *    
 */
public class DoubleValueComparator implements Comparator {
public int compare (Object obj1, Object obj2) {
    // Both arguments must be KeyedList objects holding Double values. Because < and > are used,
    // -0.0 and 0.0 compare equal, unlike Double.compare.
    double value1 = ((Double)((KeyedList)obj1).getValue()).doubleValue();
    double value2 = ((Double)((KeyedList)obj2).getValue()).doubleValue();
    if (value1 < value2) return -1;
    else if (value1 > value2) return 1;
    else return 0;
}
}
