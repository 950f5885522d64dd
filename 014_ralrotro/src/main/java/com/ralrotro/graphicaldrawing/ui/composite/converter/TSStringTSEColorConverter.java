package com.ralrotro.graphicaldrawing.ui.composite.converter;

import com.ralrotro.common.AbstractConverter;
import com.ralrotro.common.ConversionException;
import com.ralrotro.common.UndefinedConversionException;
import com.ralrotro.graphicaldrawing.awt.TSEColor;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * This is the converter that converts
 * a String to a TSEColor and vice versa.
 * 
 *
 * @tsexclude
 */
public class TSStringTSEColorConverter extends AbstractConverter
{

    /**
     * Defines conversion between a String and a TSEColor.
     *
     * @param original the object containing the String to convert to
     * a TSEColor.
     * @return the Object representing the TSEColor.
     * @throws ConversionException if the String does not contain a
     * parsable TSEColor.
     */
    public Object convert(Object original) throws ConversionException
    {
        // Unlike the other converters here, null input yields a default TSEColor rather than null.
        Object newValue = new TSEColor();
        if (original != null) {
            Class origClass = original.getClass();
            if (origClass == String.class) {
                try {
                    String originalString = (String)original;
                    // Strings starting with "#" go straight to the TSEColor string constructor;
                    // its NumberFormatException or IllegalArgumentException becomes a
                    // ConversionException.
                    if (originalString.startsWith("#")) {
                        newValue = new TSEColor(originalString);
                    }
                    else {
                        // Spaces and commas both separate tokens and runs of them collapse, so
                        // "255, 0, 0" gives three tokens.
                        StringTokenizer st = new StringTokenizer(
                            originalString, " ,");
                        int r;
                        int g;
                        int b;
                        float rf;
                        float gf;
                        float bf;
                        try {
                            // a single number is parsed as one packed
                            // int value holding the rgb components
                            if (st.countTokens() == 1) {
                                // Color(int) keeps only the low 24 bits and forces full opacity;
                                // "16711680" is 0xFF0000, giving r=255, g=0, b=0.
                                newValue = new TSEColor(new Color(
                                    Integer.parseInt(st.nextToken())));
                            }
                            // 3 tokens -> we should try to parse this
                            // as an rgb color
                            else if (st.countTokens() == 3) {
                                String t1 = st.nextToken();
                                String t2 = st.nextToken();
                                String t3 = st.nextToken();
                                // check to see if the Strings contain decimal
                                // points, in which case the values represent
                                // a float
                                if (t1.indexOf('.') != -1 ||
                                		t2.indexOf('.') != -1 ||
                                        t3.indexOf('.') != -1) {
                                    rf = (float)Double.parseDouble(t1);
                                    gf = (float)Double.parseDouble(t2);
                                    bf = (float)Double.parseDouble(t3);
                                    try {
                                        newValue = new TSEColor(new Color(
                                            rf, gf, bf));
                                    }
                                    // if the float values are out of range,
                                    // try setting the values using an int.
                                    catch (IllegalArgumentException e) {
                                        Color tempColor =
                                            new Color((int)rf, (int)gf, (int)bf);
                                        newValue = new TSEColor(tempColor);

                                    }
                                }
                                else {
                                    // Integer components must each be 0..255; anything else throws
                                    // and lands in the string fallback below.
                                    r = Integer.parseInt(t1);
                                    g = Integer.parseInt(t2);
                                    b = Integer.parseInt(t3);
                                    newValue = new TSEColor(
                                        new Color(r, g, b));
                                }
                            }
                            // 4 tokens -> we should try to parse this
                            // it as an rgba color
                            else if (st.countTokens() == 4) {
                                String t1 = st.nextToken();
                                String t2 = st.nextToken();
                                String t3 = st.nextToken();
                                String t4 = st.nextToken();
                                // check to see if the Strings contain decimal
                                // points, in which case the values represent
                                // a float
                                if (t1.indexOf('.') != -1 ||
                                		t2.indexOf('.') != -1 ||
                                		t3.indexOf('.') != -1 ||
                                		t4.indexOf('.') != -1) {
                                    rf = (float)Double.parseDouble(t1);
                                    gf = (float)Double.parseDouble(t2);
                                    bf = (float)Double.parseDouble(t3);
                                    float af = (float)Double.parseDouble(t4);
                                    try {
                                        newValue = new TSEColor(new Color(
                                            rf, gf, bf, af));
                                    }
                                    // if the float values are out of range,
                                    // try setting the values using an int.
                                    catch (IllegalArgumentException e) {
                                        // Truncated alpha follows the same 0..255 range as the
                                        // colour components.
                                        Color tempColor =
                                            new Color((int)rf,
                                                      (int)gf,
                                                      (int)bf,
                                                      (int)af);
                                        newValue = new TSEColor(tempColor);
                                    }
                                }
                                else {
                                    r = Integer.parseInt(t1);
                                    g = Integer.parseInt(t2);
                                    b = Integer.parseInt(t3);
                                    int a = Integer.parseInt(t4);
                                    newValue = new TSEColor(
                                        new Color(r, g, b, a));
                                }
                            }
                            else {
                                // Token counts of 0, 2, or 5 and more are forced into the string
                                // fallback.
                                throw new IllegalArgumentException();
                            }
                        }
                        catch (Exception e) {
                            // Any failure of the numeric forms retries with the TSEColor string
                            // constructor; only exceptions from this retry reach the outer
                            // catches.
                            newValue = new TSEColor(originalString);
                        }
                    }
                }
                catch (NumberFormatException e) {
                    // NumberFormatException is a subclass of IllegalArgumentException and must be
                    // caught first; both give the same ConversionException.
                    throw new ConversionException(
                        "Input string does not contain parsable TSEColor: " +
                        original);
                }
                catch (IllegalArgumentException e) {
                    throw new ConversionException(
                        "Input string does not contain parsable TSEColor: " +
                        original);
                }
            }
            else {
                // Exact class comparison, so a subclass of TSEColor is rejected as undefined.
                if (origClass == TSEColor.class) {
                    // The colour's toString() is used as its string form.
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
     * Defines conversion between a String and a TSEColor
     * without a target for customization.
     *
     * @param original the object containing the String to convert to
     * a TSEColor.
     * @param targetObject the object that will hold the results of the
     * conversion. Note that this object must be of class TSEColor for this
     * particular converter; however, it is still possible to return a new
     * object in case this object is equal to its default value.
     * @return the object representing the TSEColor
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
