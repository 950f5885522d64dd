/*
 * Declares conversion of an input object, optionally guided by an argument, a locale, or both.
 */
package com.ralrotro.common;

import java.util.Locale;

public interface Converter
{
	public Object convert (Object input) throws ConversionException;

	public Object convert (Object input, Object arg)
	  throws ConversionException;
	
	public Object convert(Object data, Locale currentLocale) 
		throws ConversionException;

	public Object convert (Object input, Object arg, Locale currentLocale)
		throws ConversionException;
}
