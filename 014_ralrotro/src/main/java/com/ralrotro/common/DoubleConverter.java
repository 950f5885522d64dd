package com.ralrotro.common;

import java.text.NumberFormat;
import java.util.Locale;

/**
 *	Provides conversion to {@link java.lang.Double Double} instances.
 */
public class DoubleConverter extends AbstractNumberConverter2 {

    //##################################################
    //  Public methods
    //##################################################

    /**
     * If input is a string, converts it to a <code>Double</code>.
     * If input is a <code>Double</code>, converts it to a <code>String</code>.
     */
    public Object convert(Object originalValue, Locale locale) throws ConversionException {
    	Object result = null;
    	
    	if (originalValue != null) {
	    	Class fromClass = originalValue.getClass();
	    	if (fromClass == String.class) {
	    		// parseNumber requires the whole trimmed string to be consumed, so "1.5x" fails
	    		// with a ConversionException.
	    		Number number = parseNumber((String)originalValue, locale);
	    		result = new Double(number.doubleValue());
	    	} else if (fromClass == Double.class) {
	    		NumberFormat format = getNumberFormat(locale);
	    		// withOneFractionDigit changes the cached format returned by getNumberFormat, so
	    		// 3.0 formats as "3.0" rather than "3", and later calls on this converter keep
	    		// that setting.
	    		result = withOneFractionDigit(format).format(originalValue);
	    	} else {
	    		throw new ConversionException2("Conversion is not defined for input class: ", fromClass);
	    	} // end if
    	} // end if
    	return result;
    }

}
