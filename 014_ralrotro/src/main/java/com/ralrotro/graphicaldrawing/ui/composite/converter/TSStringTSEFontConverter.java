package com.ralrotro.graphicaldrawing.ui.composite.converter;

import com.ralrotro.common.AbstractConverter;
import com.ralrotro.common.ConversionException;
import com.ralrotro.common.UndefinedConversionException;
import com.ralrotro.graphicaldrawing.awt.TSEFont;

/**
 * This is the converter that converts
 * a String to a TSEFont and vice versa.
 * 
 *
 * @tsexclude
 */
public class TSStringTSEFontConverter extends AbstractConverter
{

    /**
     * Defines conversion between a String and a TSEFont.
     *
     * @param original the object containing the String to convert to
     * a TSEFont.
     * @return the Object representing the TSEFont.
     * @throws ConversionException if the String does not contain a
     * parsable TSEFont.
     */
    public Object convert(Object original) throws ConversionException
    {
        // Null input returns null.
        Object newValue = null;
        if (original != null) {
            Class origClass = original.getClass();
            if (origClass == String.class) {
                try {
                    // Only NumberFormatException from the TSEFont string constructor becomes a
                    // ConversionException; any other exception propagates unchanged.
                    newValue = new TSEFont((String)original);
                }
                catch (NumberFormatException e) {
                    throw new ConversionException(
                        "Input string does not contain parsable TSEFont.");
                }
            }
            else {
                // Exact class comparison, so a subclass of TSEFont is rejected as undefined.
                if (origClass == TSEFont.class) {
                    // The font's toString() is used as its string form.
                    newValue = original.toString();
                }
                else {
                    throw new UndefinedConversionException(
                        "Conversion is not defined for input class: ",
                                              origClass);
                }
            }
        }
        return newValue;
    }

    /**
     * Defines conversion between a String and a TSEFont
     * without a target for customization.
     *
     * @param original the object containing the String to convert to
     * a TSEFont.
     * @param targetObject the object that will hold the results of the
     * conversion. Note that this object must be of class TSEFont for this
     * particular converter; however, it is still possible to return a new
     * object in case this object is equal to its default value.
     * @return the object representing the TSEFont
     * @throws ConversionException if the conversion cannot be performed.
     */
    public Object convert(
        Object original,
        Object targetObject) throws ConversionException {

        // Always throws UnsupportedOperationException regardless of the target, not
        // ConversionException.
        throw new UnsupportedOperationException(
            "This converter is not customizable.");
    }

}
