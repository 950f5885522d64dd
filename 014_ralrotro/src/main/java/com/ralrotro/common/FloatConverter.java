package com.ralrotro.common;

/**
 *	Provides conversion between {@link java.lang.Long Long} and
 *	{@link java.lang.Float Float} instances.
 */
public class FloatConverter extends AbstractConverter {

    //##################################################
    //  Public methods
    //##################################################

    /**
     * If input is a <code>Long</code>, converts it to a <code>Float</code>.
     * If input is a <code>Float</code>, converts it to a <code>Long</code>.
     */
    public Object convert(Object originalValue) throws ConversionException {
    	Object result = null;
    	if (originalValue != null) {
	    	Class fromClass = originalValue.getClass();
	    	// Exact class test, so other Number types are rejected.
	    	if (fromClass == Long.class) {
	    		// Float has a 24-bit significand, so large longs round: 16777217 becomes
	    		// 1.6777216E7.
	    		result = new Float(((Long)originalValue).floatValue());
	    	} else if (fromClass == Float.class) {
	    		// Narrowing drops the fraction toward zero, maps NaN to 0, and clamps values
	    		// beyond the long range to Long.MIN_VALUE or Long.MAX_VALUE.
	    		result = new Long(((Float)originalValue).longValue());
	    	} else {
	    		throw new ConversionException2("Conversion is not defined for input class: ", fromClass);
	    	}
    	} // end if

    	return result;
    }

    /**
     * This method is not implemented for this class, and thus throws an
     * <code>UnsupportedOperationException</code>.
     *
     * @param originalValue irrelevant.
     * @param pattern irrelevant.
     * @return irrelevant.
     *
     * @throws UnsupportedOperationException always.
     */
    public Object convert(Object originalValue, Object pattern) throws ConversionException {
    	throw new UnsupportedOperationException("This converter is not customizable.");
    }

}
