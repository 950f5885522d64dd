/*
 * Converts between Short and BigDecimal in both directions by exact input class; null returns null
 * and other classes throw.
 */
package com.ralrotro.common;

import java.math.BigDecimal;

public class ShortBigDecimalConverter extends AbstractConverter
{
	public Object convert (Object input) throws ConversionException
	{
		if (input == null)
		{
			return null;
		}
		Class inputClass = input.getClass();
		if (inputClass == Short.class)
		{
			return new BigDecimal(((Short)input).shortValue());
		}
		else if (inputClass == BigDecimal.class)
		{
            // shortValue drops any fraction, then keeps only the low 16 bits, so 40000.7 becomes
            // -25536.
            return new Short(((BigDecimal)input).shortValue());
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
