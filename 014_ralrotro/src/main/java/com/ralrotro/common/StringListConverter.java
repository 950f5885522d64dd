package com.ralrotro.common;

import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 *  Concrete converter that provides conversion between strings and string lists.
 */
public class StringListConverter extends LocaleConverter {


	//##################################################
	//	Constructors and initializers
	//##################################################

	/**
	 * Creates this converter.
	 */
	public StringListConverter() {
		// The default separator is ";", so "a;b" converts to a two-element list and back.
		separator = String.valueOf(DEFAULT_SEPARATOR);
	}

	/**
	 * Creates this converter with the given separator as a String.
	 *
	 * @param separator the separator between string elements in the
	 *		list for a particular list.
	 */
	public StringListConverter(String separator) {
		this.separator = separator;
	}

	//##################################################
	//  Public methods
	//##################################################

    public Object convert(Object originalValue, Locale locale) throws ConversionException {
    	return convertWithSeparator(originalValue, separator, locale);
    }

    public Object convert(Object originalValue, Object separator, Locale locale) throws ConversionException {
    	// The pattern argument serves as the separator here; a non-string value raises
    	// ClassCastException.
    	return convertWithSeparator(originalValue, (String)separator, locale);
    }

    private Object convertWithSeparator(Object originalValue, String separator, Locale locale) throws ConversionException2 {
    	Object result = null;

    	if (originalValue != null) {
	    	Class fromClass = originalValue.getClass();
	    	// Strings match by exact class, while any List implementation is accepted for the
	    	// reverse direction.
	    	if (fromClass == String.class) {
				List retVal = new TSArrayList();
	    		// With a null separator the string is not split and an empty list is returned.
	    		if (separator != null) {
	    			// Escape backslashes in the separator and quote it with \Q \E
	    			// for the regular expression used by String.split.
	    			String quoteSep = separator.replaceAll("\\\\", "\\\\\\\\");
	    			String[] toks = ((String)originalValue).split("\\Q" + quoteSep + "\\E");
					// Empty tokens are dropped: "a;;b;" gives ["a", "b"].
					for (int tokNum = 0; tokNum < toks.length; tokNum ++) {
						// Skip empty elements
						if (toks[tokNum].length() != 0)
							retVal.add(toks[tokNum]);
					} // end for
	    		} // end if
	    		result = retVal;
			} else if (originalValue instanceof List) {
				String output = "";
				for (Iterator i = ((List)originalValue).iterator(); i.hasNext(); ) {
					// Handle null elements in two slightly different ways.
					// First, if input is null, return null.
					// Second, skip null elements in the list.
					Object element = i.next();
					Object item = null;
					String convertedItem;
					try {
						// Each element goes through the registry with the same locale; a failure
						// is rethrown naming the element's class.
						convertedItem = (String)ConverterRegistry.convert(element, String.class, locale);
					} catch (ConversionException e) {
						throw new ConversionException2("Input list includes non String-convertible object: ", element.getClass());
					}
					if (convertedItem != null) {
						// The first non-empty item starts the output without a leading separator;
						// an empty list gives "", not null.
						if (output.length() == 0) {
							output = convertedItem;
						} else {
							output += separator + convertedItem;
						} // end if
					} // end if (convertedItem != null)
				} // end for
				result = output;
			} else {
	    		throw new ConversionException2("Conversion is not defined for input class: ", fromClass);
	    	}
    	} // end if

    	return result;
    }

	//##################################################
	//	Variables
	//##################################################
	public static final char DEFAULT_SEPARATOR = ';';
	private String separator;
}
