package com.ralrotro.common;

/**
 * A type conversion class that converts between Float and Short.  This is not a customizable converter.
 */
public class FloatShortConverter extends AbstractConverter {

    /**
     * @see com.ralrotro.common.AbstractConverter#convert(java.lang.Object)
     */
    public Object convert(Object source) throws ConversionException
    {
    	if (source != null)
    	{
    		Class sourceClass = source.getClass();

    		// Only exact Float and Short inputs are accepted; every other class throws
    		// ConversionException2 naming it.
    		if (sourceClass==Float.class )
            {
                // Narrowing truncates the fraction and wraps into 16 bits, e.g. 40000.7f becomes
                // 40000 and then -25536; NaN becomes 0.
                return new Short(((Float)source).shortValue());
            }
            else if (sourceClass==Short.class)
            {
            	return new Float(((Short)source).floatValue()); 
            }
            else
            {
            	throw new ConversionException2("Conversion is not defined for input class: ", sourceClass);
            }        	
    	}
    	else
    	{
    		// Null input gives null output rather than an exception.
    		return null;
    	}
    }

    /**
     * @see com.ralrotro.common.AbstractConverter#convert(java.lang.Object, java.lang.Object)
     */
    public Object convert(Object source, Object format) throws ConversionException
    {
    	/**
    	 * this converter is not customizable.
    	 */
        throw new UnsupportedOperationException("This converter is not customizable.");
    }               
}
