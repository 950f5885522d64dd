package com.ralrotro.common;

/**
 *	Provides conversion between {@link java.lang.Double Double} and
 *	{@link java.lang.Short Short} instances.
 */
public class ShortConverter2 extends AbstractConverter {

    //##################################################
    //  Public methods
    //##################################################

    /**
     * Does one of the following:
     * <ul>
     * <li>If <code>originalValue</code> is a <code>Double</code>, converts it to a <code>Short</code>.
     * <li>If <code>originalValue</code> is a <code>Short</code>, converts it to a <code>Double</code>.
     * </ul>
     * @throws ConversionException if <code>originalValue</code> is neither a <code>Double</code> nor
     *		a <code>Short</code> type.
     */
    public Object convert(Object originalValue) throws ConversionException {
    	Object result = null;
    	// A null input returns null without checking its type.
    	if (originalValue != null) {
	    	Class fromClass = originalValue.getClass();
	    	if (fromClass == Double.class) {
	    		// Double.shortValue narrows through int: 1.9 gives 1, and 40000.0 becomes int
	    		// 40000, whose low 16 bits give -25536.
	    		result = new Short(((Double)originalValue).shortValue());
	    	} else if (fromClass == Short.class) {
	    		// Every short is exactly representable as a double, so this direction loses
	    		// nothing.
	    		result = new Double(((Short)originalValue).doubleValue());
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
