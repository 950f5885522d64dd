/*
 * Converts between Long and Short in both directions by exact input class; null returns null and
 * other classes throw.
 */
package com.ralrotro.common;

public class LongShortConverter extends AbstractConverter
{
	public Object convert (Object input) throws ConversionException
	{
		if (input == null)
		{
			return null;
		}
		Class inputClass = input.getClass();
		if (inputClass == Long.class)
		{
			// shortValue keeps only the low 16 bits, so Long 70000 becomes Short 4464.
			return new Short(((Long)input).shortValue());
		}
		else if (inputClass == Short.class)
		{
            return new Long(((Short)input).longValue());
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
