package com.ralrotro.graphicaldrawing.ui.composite.converter;

import com.ralrotro.common.AbstractConverter;
import com.ralrotro.common.ConversionException;
import com.ralrotro.common.UndefinedConversionException;
import com.ralrotro.graphicaldrawing.awt.TSEImage;

/**
 * This is the converter that converts
 * a String to a TSEImage and vice versa.
 * 
 *
 * @tsexclude
 */
public class TSStringTSEImageConverter extends AbstractConverter
{

    /**
     * Defines conversion between a String and a TSEImage.
     *
     * @param original the object containing the String to convert to
     * a TSEImage.
     * @return the Object representing the TSEImage.
     * @throws ConversionException if the String does not contain a
     * parsable TSEImage.
     */
    public Object convert(Object original) throws ConversionException
    {
        // Null input returns null.
        Object newValue = null;
        if (original != null) {
            Class origClass = original.getClass();
            if (origClass == String.class) {
                // No exception is translated here; whatever TSEImage.getFromString returns or
                // throws passes through unchanged.
                newValue = TSEImage.getFromString(original.toString());
            }
            else if (origClass == TSEImage.class){
                // The image's own convertToString is used rather than re-encoding pixels as JPEG,
                // unlike TSStringImageConverter.
                newValue = ((TSEImage) original).convertToString();
            }
            else
            {
                // Exact class comparison, so a subclass of TSEImage is rejected as undefined.
                throw new UndefinedConversionException(
                    "Conversion is not defined for input class: ",
                                              origClass);
            }
        }
        return newValue;
    }

    /**
     * Defines conversion between a String and a TSEImage
     * without a target for customization.
     *
     * @param original the object containing the String to convert to
     * a TSEImage.
     * @param targetObject the object that will hold the results of the
     * conversion. Note that this object must be of class TSEImage for this
     * particular converter; however, it is still possible to return a new
     * object in case this object is equal to its default value.
     * @return the object representing the TSEImage
     * @throws ConversionException if the conversion cannot be performed.
     */
    public Object convert(
        Object original,
        Object targetObject) throws ConversionException {

        // Always throws UnsupportedOperationException regardless of the target object.
        throw new UnsupportedOperationException(
            "This converter is not customizable.");
    }

}
