package com.ralrotro.common;

import java.util.Locale;

/**
 * A type conversion class that converts between Float and String.
 */
public class FloatStringConverter extends AbstractNumberConverter2 {
    
    /**
     * Converts a String to a Float, or a Float to a formatted String, using the given locale.
     */
    public Object convert(Object source, Locale locale) throws ConversionException
    {
        
        if (source != null)
        {        
            Class sourceClass = source.getClass();         

            // Strings are parsed with the locale's rules via parseNumber, then narrowed to float.
            if (sourceClass == String.class)
            {                
            	return new Float(parseNumber((String) source, locale).floatValue());
            }
            else if (sourceClass == Float.class)
            {
            	if (source instanceof Float)
            	{
                    // infinite values are not formatted
               		Float _source = (Float) source;
               		// Infinite values skip the number format and come out as Float.toString gives
               		// them, "Infinity" or "-Infinity"; NaN still goes through the format.
               		if (_source.isInfinite())
               		{
               			return source.toString();
               		}
                    else {
                        // Finite values use the locale's number format as adjusted by
                        // withOneFractionDigit.
                        return AbstractNumberConverter2.withOneFractionDigit(getNumberFormat(locale))
                            .format(((Float) source).doubleValue());
                    }
            	}
            	else
            	{
            		return null;
            	}
            }
            else
            {
                throw new ConversionException2("Conversion is not defined for input class: ", sourceClass);
            }                
        }
        else
        {
            // Null input gives null output.
            return null;
        }
    }  

}
