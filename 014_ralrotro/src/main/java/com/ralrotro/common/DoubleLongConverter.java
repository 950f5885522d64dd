/*
 * Converts between Double and Long in both directions by exact input class; null returns null and
 * other classes throw.
 */
package com.ralrotro.common;

public class DoubleLongConverter extends AbstractConverter
{
	public Object convert (Object input) throws ConversionException
	{
		if (input == null)
		{
			return null;
		}
		Class inputClass = input.getClass();
		if (inputClass == Double.class)
		{
			// longValue truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
			return new Long(((Double)input).longValue());
		}
		else if (inputClass == Long.class)
		{
            return new Double(((Long)input).doubleValue());
		}
		else
		{
			throw new ConversionException2(
			    "Conversion is not defined for input class: ", inputClass);
		}
	}
	
	public Object convert (Object input, Object arg)
	  throws ConversionException
	{
		throw new UnsupportedOperationException(
		  "This converter is not customizable.");
	}
}
