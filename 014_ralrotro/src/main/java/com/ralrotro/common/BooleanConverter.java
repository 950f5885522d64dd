/*
 * Converts between String and Boolean in both directions; other input classes throw, and the
 * argument form is unsupported.
 */
package com.ralrotro.common;

public class BooleanConverter extends AbstractConverter
{
	public Object convert (Object input) throws ConversionException
	{
		if (input == null)
		{
			return null;
		}
		Class inputClass = input.getClass();
		if (inputClass == String.class)
		{
			String inputStr = (String)input;
			// Only the words true and false, in any letter case, are accepted, so "yes" or "1"
			// throw.
			if (inputStr.equalsIgnoreCase("true")
			    || inputStr.equalsIgnoreCase("false"))
			{
				return Boolean.valueOf(inputStr);
			}
			else
			{
				throw new ConversionException("Input string " +
				    "does not contain parsable Boolean.");
			}
		}
		else if (inputClass == Boolean.class)
		{
			// Boolean input maps back to its text, so TRUE gives "true".
			return input.toString();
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
