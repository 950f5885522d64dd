package com.ralrotro.common;

import java.util.Locale;

/**
 *	Provides conversion to {@link java.lang.Integer Integer} objects.
 */
public class IntegerConverter extends AbstractNumberConverter {

	//##################################################
	//  Public methods
	//##################################################

    /**
     * If input is a <code>String</code>, converts it to an <code>Integer</code>.
     * If input is an <code>Integer</code> converts it to a <code>String</code>. Throws
     * an exception if a <code>String</code> is not parsed successfully.
     *
     * @param originalValue the value to convert; if <code>null</code>, returns
     *			<code>null</code>.
     * @param pattern the pattern to use when parsing a string.
     * @param locale the locale to use; if <code>null</code> or unspecified,
     *			the default locale will be used.
     * @return the converted object; if <code>originalValue</code> is <code>null</code>, returns <code>null</code>.
     *
     * @exception ConversionException <code>originalValue</code> is neither a string nor
     *		an <code>Integer</code>.
     */
	@Override
	public Object convert(Object originalValue, Object pattern, Locale locale) throws ConversionException {
    	Object result = null;
    	// A null input returns null before the locale or pattern is looked at.
    	if (originalValue != null) {
	    	Class fromClass = originalValue.getClass();
	    	// Only strings use the pattern; Integer input is formatted with getNumberFormat for
	    	// the locale, and the pattern is ignored.
	    	if (fromClass == String.class) {
				result = convertToNumber(originalValue, locale, pattern);
	    	} else if (fromClass == Integer.class) {
	    		result = getNumberFormat(locale).format(((Integer)originalValue).intValue());
	    	} else {
	    		throw new ConversionException2("Conversion is not defined for input class: ", fromClass);
	    	}
    	} // end if

    	return result;
	}

	//##################################################
	//  Protected methods
	//##################################################

	/**
	 * Converts input to an <code>Integer</code>, with possible loss of precision.
	 * @param input number to convert from.
	 */
	@Override
	protected Number narrow(Number input) {
		// Number.intValue narrows without rounding: a Double of 3.9 gives 3, and a Long keeps only
		// its low 32 bits.
		return new Integer(input.intValue());
	}

	/**
	 * Gets the name of the converter's output datatype.
	 * @return the datatype name.
	 */
	@Override
	protected String typeName() {
		return "Integer";
	}


}
