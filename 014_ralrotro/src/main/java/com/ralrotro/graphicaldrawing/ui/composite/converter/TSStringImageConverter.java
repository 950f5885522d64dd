package com.ralrotro.graphicaldrawing.ui.composite.converter;

import com.ralrotro.common.AbstractConverter;
import com.ralrotro.common.ConversionException;
import com.ralrotro.common.UndefinedConversionException;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.util.Base64;
import com.ralrotro.util.TSSystem;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * This is the converter that converts
 * a String to a TSEImage and vice versa.
 * 
 *
 * @tsexclude
 */
public class TSStringImageConverter extends AbstractConverter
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
            // Exact class comparison, so a subclass of TSEImage falls through to
            // UndefinedConversionException.
            if (origClass == String.class) {
                newValue = TSEImage.getFromString((String)original);
            }
            else if (origClass == TSEImage.class){
                // An image object with no loaded image converts to null.
                if (((TSEImage)original).getImage() != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        Image image = ((TSEImage)original).getImage();
                        if (image == null) {
                            image = TSEImage.loadImage(((TSEImage)original).getResource());
                        }
                        // JPEG has no alpha channel, so the image is redrawn into an opaque RGB
                        // buffer and any transparency is lost.
                        BufferedImage bufferedImage = new BufferedImage(image.getWidth(null),
                                                                        image.getHeight(null),
                                                                        BufferedImage.TYPE_INT_RGB);
                        Graphics g = bufferedImage.createGraphics();
                        g.drawImage(image, 0, 0, null);
                        ImageIO.write(bufferedImage, "jpg", baos);
                    } catch (IOException e) {
                        // On a write failure the exception is printed and the result is still
                        // built from whatever bytes were written, possibly none.
                        TSSystem.printException(e);
                    }
                    // The result has the form "jpg; ;" followed by the Base64 JPEG bytes, with the
                    // middle field left empty.
                    newValue = "jpg" + "; " + ";" + Base64.encodeBytes(baos.toByteArray());

                }
            }
            else
            {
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

        // Always throws UnsupportedOperationException, not ConversionException.
        throw new UnsupportedOperationException(
            "This converter is not customizable.");
    }

}
