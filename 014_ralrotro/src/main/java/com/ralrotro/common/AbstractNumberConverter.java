/*
 * Parses locale-formatted strings into numbers of a type chosen by the subclass. Subclasses supply
 * the type name, the narrowing step and the three-argument convert, which the locale-only form
 * calls.
 */
package com.ralrotro.common;

import java.util.Locale;

public abstract class AbstractNumberConverter extends AbstractNumberConverter2
{
	/**
	 * Passing Boolean.FALSE means a locale-only call never requires an integer.
	 */
	public Object convert (Object input, Locale locale)
		throws ConversionException
    {
        return convert(input, Boolean.FALSE, locale);
    }
	
	@Override
	public abstract Object convert (Object input, 
		Object isIntegerRequired, Locale locale)
		throws ConversionException;
	
	protected Object convertToNumber(Object input, Locale locale, 
		Object isIntegerRequired)
		throws ConversionException
	{
		if (input == null)
		{
			return null;
		}
		
		Class inputClass = input.getClass();
		
		if (inputClass != String.class)
		{
			throw new ConversionException2(
			    "Conversion is not defined for input class: ", inputClass);
		}
	    
		Number num = parseNumber((String)input, locale);
		Number out = narrow(num);
		double truncated = AbstractNumberConverter2.truncate(num);

		// Only a Boolean TRUE flag enables this check; any other object, including null, skips it.
		if (isIntegerRequired instanceof Boolean &&
			((Boolean)isIntegerRequired).booleanValue() &&
			truncated != num.doubleValue())
		{
			throw new ConversionException("Input string " + input + 
				" is not a valid integer number.");
		}

		// A difference means narrowing altered the value, so it is reported as out of range for
		// the type name.
		if (truncated != out.doubleValue())
		{
			throw new ConversionException("Input string " + input + 
				" is out of valid value range for " + typeName() + 
				" value type.");
		}
		
		return out;
	}

	protected abstract String typeName();
	
	protected abstract Number narrow(Number input);
}
