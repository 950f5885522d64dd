package com.ralrotro.common;

import java.math.BigDecimal;

/**
 *	Provides conversion between {@link java.lang.Long Long} and
 *	{@link java.math.BigDecimal BigDecimal} instances.
 */
public class LongConverter2 extends AbstractConverter {

    //##################################################
    //  Public methods
    //##################################################

    /**
     * If input is a <code>Long</code>, converts it to a <code>BigDecimal</code>.
     * If input is a <code>BigDecimal</code>, converts it to a <code>Long</code>.
     */
    public Object convert(Object originalValue) throws ConversionException {
    	Object result = null;

    	// Convert!
    	if (originalValue != null) {
    		Class fromClass = originalValue.getClass();
			// Classes are compared exactly, so a subclass of BigDecimal falls through to the
			// exception.
			if (fromClass == Long.class) {
				// Exact: every long value has a BigDecimal equivalent.
				result = new BigDecimal(((Long)originalValue).longValue());
			} else if (fromClass == BigDecimal.class) {
				// BigDecimal.longValue drops the fraction, so 2.9 becomes 2; values outside the
				// long range keep only their low-order 64 bits.
				result = new Long(((BigDecimal)originalValue).longValue());
	    	} else {
	    		throw new ConversionException2("Conversion is not defined for input class: ", fromClass);
	    	}
    	} // end if

    	return result;
    }

    /**
     * Always throws an <code>UnsupportedOperationException</code>.
     *
     * @exception UnsupportedOperationException this converter is not customizable.
     */
    public Object convert(Object originalValue, Object pattern) throws ConversionException {
    	throw new UnsupportedOperationException("This converter is not customizable.");
    }
}
