/*
 * Converts between Float and BigDecimal in both directions by exact input class; null returns null
 * and other classes throw.
 */
package com.ralrotro.common;

import java.math.BigDecimal;

public class FloatBigDecimalConverter extends AbstractConverter
{
	public Object convert (Object input) throws ConversionException
	{
		if (input == null)
		{
			return null;
		}
		Class inputClass = input.getClass();
		if (inputClass == Float.class)
		{
			// The float widens to double, and BigDecimal keeps that binary value exactly, so 0.1f
			// gives 0.100000001490116119384765625.
			return new BigDecimal(((Float)input).floatValue());
		}
		else if (inputClass == BigDecimal.class)
		{
            return new Float(((BigDecimal)input).floatValue());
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
