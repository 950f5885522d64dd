package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 *
 * TSEAnnotatedUI is an abstract object user interface that draws the text of its owner.
 *
 */
public abstract class TSEAnnotatedUI extends TSERectangularUI {

    /**
     * inspector property ID for changing the font of the text.
     */
    public static TSEInspectorPropertyID FONT_ID =
        new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Font" ), TSEFont.class );

    /**
     * inspector property ID for changing the color of the text.
     */
    public static TSEInspectorPropertyID TEXT_COLOR_ID =
        new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Text_Color" ), TSEColor.class );

    /**
     * inspector property ID for changing the justification of the text.
     */
    public static TSEInspectorPropertyID JUSTIFICATION_ID =
        new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Text_Justification" ), Integer.class );

    /**
     * inspector property ID for changing the anti-aliasing of the text.
     */
    public static TSEInspectorPropertyID TEXT_ANTIALIASING_ID =
        new TSEInspectorPropertyID( TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Text_Anti-Aliasing" ), Boolean.class );

    /**
     * ResourceBundle string value for inspector property acting as key for justification value.
     */
    public static final String LEFT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Left" );

    /**
     * ResourceBundle string value for inspector property acting as key for justification value.
     */
    public static final String RIGHT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Right" );

    /**
     * ResourceBundle string value for inspector property acting as key for justification value.
     */
    public static final String CENTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Center" );

    /**
     * Property name associated with the text color of the annotated UI.
     */
    public static final String TEXT_COLOR = "textColor";

    /**
     * Property name associated with the font used by the annotated UI.
     */
    public static final String FONT = "textFont";

    /**
     * Property name associated with the justification of the annotation.
     */
    public static final String JUSTIFICATION = "justification";

    /**
     * Property name associated with the anti-aliasing of the annotation.
     */
    public static final String TEXT_ANTIALIASING = "textAntiAliasing";

    /**
     * Property name associated with the maximum text width of the annotation.
     */
    public static final String MAXIMUM_WIDTH = "maximumWidth";

    /**
     * Option for right justification.
     */
    public static final int RIGHT = 0;

    /**
     * Option for center justification.
     */
    public static final int CENTER = 1;

    /**
     * Option for left justification
     */
    public static final int LEFT = 2;

    private static final long serialVersionUID = 1L;

    /**
     * Cached value of text length.
     *
     */
    int textLength;

    /**
     * The width of the text.
     */
    int textWidth;

    /**
     * The height of the text.
     */
    int textHeight;

    /**
     * The number of lines of the text.
     */
    int numberOfLines;

    /**
     * The longest line in the text.
     */
    String longestLine;

    /**
     * The effective height of a single line of text.
     */
    int lineHeight;

    /**
     * Text Font
     */
    TSEFont font;

    /**
     * Text color.
     */
    TSEColor textColor;

    /**
     * The justification.
     */
    int justification;

    /**
     * Indicator whether enable anti-aliasing on the text.
     */
    boolean textAntiAliasingEnabled;

    /**
     * The formatted text.
     */
    protected String formattedText;

    /**
     * Indicates whether the text formatting is enabled.
     */
    private boolean formattingEnabled;

    /**
     * Holds the cached owner width used when formatting the text.
     */
    private double cachedOwnerWidth;

    /**
     * Holds the cached owner height used when formatting the text.
     */
    private double cachedOwnerHeight;

    /**
     * Indicates whether this object is in-place editing mode.
     */
    private boolean inPlaceEditing;

    /**
     * The maximum width of the text.
     */
    private double maximumTextWidth;


    /**
     * Reset the text user interface.
     */
    @Override
    public void reset() {
        super.reset();
        setFont( new TSEFont( getDefaultFont() ) );
        setTextColor( new TSEColor( getDefaultTextColor() ) );
        setJustification( getDefaultJustification() );
        setTextAntiAliasingEnabled( getDefaultTextAntiAliasingEnabled() );

        setFormattingEnabled( true );
        setInPlaceEditing( false );
        setMaximumTextWidth( getDefaultMaximumTextWidth() );
    }

    //--------------------------------------------------------------------------
    // Copy Methods
    //

    /**
     * Copy the user interface.
     *
     * @param source    The source user interface.
     */
    @Override
    public void copy( TSEObjectUI source ) {
        super.copy( source );
        // The source must be a TSEAnnotatedUI or this cast throws ClassCastException. Only font,
        // color, justification and anti-aliasing are taken, and the font and color objects are
        // shared with the source.
        TSEAnnotatedUI text = (TSEAnnotatedUI)source;
        setFont( text.getFont() );
        setTextColor( text.getTextColor() );
        setJustification( text.getJustification() );
        setTextAntiAliasingEnabled( text.isTextAntiAliasingEnabled() );
    }

    //--------------------------------------------------------------------------
    // Text Drawing and Formatting Methods
    //

    /**
     * Draw the text.
     *
     * @param g  The graphics.
     */
    public void drawText( TSEGraphics g ) {
        // The owner must be non-null here; drawText does no null check of its own.
        TSEObject owner = getOwner();
        TSTransform transform = g.getTSTransform();

        // Ensure text is still formatted correctly. This allows us to autobreak the text.
        if ( ( owner.getWidth() != cachedOwnerWidth ) || ( owner.getHeight() != cachedOwnerHeight ) ) {
            // The owner's size changed since the last draw, so the text is rewrapped before
            // drawing; an unchanged size reuses formattedText and the cached measurements.
            cachedOwnerWidth = owner.getWidth();
            cachedOwnerHeight = owner.getHeight();
            updateTextWidthAndHeight();
        }

        String str = formattedText;
        // Nothing is drawn during in-place editing or when there is no formatted text, which is
        // the case for a node whose text is null.
        if ( !isInPlaceEditing() && ( str != null ) ) {
            TSConstRect innerRect = owner.getLocalBounds();

            // For nodes the text box is the shape's inner rectangle rather than the full bounds.
            if ( owner instanceof TSENode ) {
                innerRect = ( (TSENode)owner ).getShape().getCurrentInnerRect(
                    innerRect.getCenterX(), innerRect.getCenterY(), innerRect.getWidth(), innerRect.getHeight() );
            }

            // Compute the position of the text label in global coordinates.
            double xPosition = getTextOffsetX() + innerRect.getCenterX();
            double yPosition = getTextOffsetY() + innerRect.getCenterY();


            // Set the font for the graphics object. It may have changed since
            // the last time the text information was updated if the
            // transformation changed (during a zoom for example).
            g.setFont( getScaledFont( transform ) );

            // Get the font metrics from the graphics object. This can calculate the text width exactly.
            FontMetrics fontMetrics = g.getFontMetrics();
            int textWidth = fontMetrics.stringWidth( getLongestLine() );
            // This is the ascent less leading and descent, used as the first line's height so the
            // block centers on the glyph body; with ascent 10, descent 3 and leading 1 it is 6.
            int height = fontMetrics.getAscent() - fontMetrics.getLeading() - fontMetrics.getDescent();

            // Each further line adds a full font height (ascent + descent + leading); with the
            // values above and three lines the block is 6 + 14 * 2 = 34 pixels tall.
            int totalHeight = height + fontMetrics.getHeight() * ( numberOfLines - 1 );

            // Compute the drawing coordinates.
            int textX = transform.xToDevice( xPosition ) - textWidth / 2;
            // textX is the left edge of the longest line centered on xPosition, and textY puts the
            // middle of the block at yPosition, both in device pixels.
            int textY = transform.yToDevice( yPosition ) - totalHeight / 2;

            // Set the text color.
            g.setColor( textColor.getColor() );

            // Clip the region using current rectangle.
            Shape tmpClipShape = g.getClip();
            // The previous clip is saved for restoring at the end; clipRect intersects it with the
            // inner rectangle, so text wider than the owner is cut off.
            Rectangle clipRect = transform.boundsToDevice( innerRect );
            g.clipRect( clipRect.x, clipRect.y, clipRect.width, clipRect.height );

            // The previous hint is kept and put back after drawing so this setting does not carry
            // over to later drawing on the same graphics.
            Object oldHint = setAntiAliasing( g, isTextAntiAliasingEnabled() );

            int justification = getJustification();
            // drawString takes the baseline, so the first line is drawn height pixels below the
            // top of the block.
            int yLine = textY + height;
            int totalLength = str.length();
            int lineBreak;
            // Each pass draws one line up to the next newline; a trailing newline ends the loop
            // without an extra pass.
            for ( int cursor = 0; cursor < totalLength; cursor = lineBreak + 1 ) {
                lineBreak = str.indexOf( '\n', cursor );
                if ( lineBreak == -1 ) {
                    lineBreak = totalLength;
                }
                String tmpStr = str.substring( cursor, lineBreak );

                // LEFT, and any value other than RIGHT or CENTER, starts every line at the longest
                // line's left edge.
                int xLine = textX;
                if ( justification == RIGHT ) {
                    // Right alignment makes each line end at the right edge of the longest line.
                    xLine = transform.xToDevice( xPosition ) + textWidth / 2 - fontMetrics.stringWidth( tmpStr );
                } else if ( justification == CENTER ) {
                    xLine = transform.xToDevice( xPosition ) - fontMetrics.stringWidth( tmpStr ) / 2;
                }

                // Empty lines are skipped but still advance the baseline, so blank lines keep
                // their space.
                if ( tmpStr.length() > 0 ) {
                    g.drawString( tmpStr, xLine, yLine );
                }
                yLine += fontMetrics.getHeight();
            }

            resetAntiAliasing( g, oldHint );

            // Restoring the saved clip undoes the intersection for whatever is drawn next.
            g.setClip( tmpClipShape );
        }
    }

    /**
     * Return the string representation of the text after formatting is processed, if formatting is enabled.
     *
     * @return The string representation of the text after formatting is processed if formatting is enabled. Otherwise, the original text is returned.
     */
    protected String getFormattedText() {
        // The no-owner and null-text branches return without storing formattedText; the other
        // branches also cache their result there.
        TSEObject owner = getOwner();
        if ( owner == null ) {
            return getDefaultText();
        } else if ( owner.getText() == null ) {
            // A node without text yields null, so drawText draws nothing, while other owners fall
            // back to the default text.
            if ( owner instanceof TSENode ) {
                return null;
            } else {
                return getDefaultText();
            }
        } else if ( !isFormattingEnabled() ) {
            formattedText = owner.getText();
            return formattedText;
        } else {
            // Reaching here assumes a TSESolidObject owner; any other owner type makes this cast
            // throw ClassCastException.
            int resizability = ( (TSESolidObject)owner ).getResizability();
            // Break the text when neither resizability bit 1 nor bit 2 is set, when the node is expanded,
            // or when a maximum text width is set.
            if ( ( ( resizability & 1 ) == 0 && ( resizability & 2 ) == 0 )
                || ( owner instanceof TSENode && ( (TSENode)owner ).isExpanded() ) || ( maximumTextWidth != 0.0 ) ) {
                TSConstRect innerRect = owner.getLocalBounds();
                if ( owner instanceof TSENode ) {
                    innerRect = ( (TSENode)owner ).getShape().getCurrentInnerRect(
                        innerRect.getCenterX(), innerRect.getCenterY(), innerRect.getWidth(), innerRect.getHeight() );
                }

                // The wrap width is the inner rectangle's width, capped by a positive
                // maximumTextWidth; an inner width of 120 with a maximum of 80 wraps at 80.
                double lineWidth = innerRect.getWidth();
                if ( ( maximumTextWidth > 0 ) && ( lineWidth > maximumTextWidth ) ) {
                    lineWidth = maximumTextWidth;
                }

                String str = owner.getText();
                // Wrapping is measured with an offscreen 1x1 image and the unscaled font, so it
                // works in the owner's local units whatever the current zoom.
                BufferedImage img = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB );
                FontMetrics fontMetrics = img.getGraphics().getFontMetrics( getFont().getFont() );
                StringBuffer formatted = new StringBuffer();

                int length = str.length();
                int cursor = 0;
                int lastSpacePosition = -1;
                // numberOfLines is reset here but not counted in this loop;
                // updateTextWidthAndHeight recounts it from the newlines in the result.
                numberOfLines = 0;
                // The scan starts at index 1, so a break is never made before the first character
                // of the text.
                for ( int i = 1; i < length; i++ ) {
                    // Set the text to the next line if a new line is found.
                    if ( str.charAt( i ) == '\n' ) {
                        // An explicit newline is copied along with its line and clears the break
                        // candidate, so a later break never reaches back across it.
                        formatted.append( str.substring( cursor, i + 1 ) );
                        cursor = i + 1;
                        lastSpacePosition = -1;
                    } else {
                        if ( Character.isWhitespace( str.charAt( i ) ) ) {
                            // The latest whitespace becomes the preferred break point for the
                            // current line.
                            lastSpacePosition = i;
                        }

                        // If the minimum bounding rectangle of the text string is longer than the owner width,
                        //    break the line on the last space found, otherwise break on current character.
                        String subStr = str.substring( cursor, i + 1 );

                        if ( fontMetrics.stringWidth( subStr ) > lineWidth ) {
                            if ( lastSpacePosition != -1 ) {
                                // Breaking at whitespace drops that whitespace character: the line
                                // ends before it and the next line starts after it.
                                formatted.append( str.substring( cursor, lastSpacePosition ) );
                                cursor = lastSpacePosition + 1;
                                lastSpacePosition = -1;
                            } else {
                                // Without whitespace in range the break falls before the current
                                // character, which moves to the next line; a single glyph wider
                                // than lineWidth therefore ends up on a line of its own.
                                formatted.append( str.substring( cursor, i ) );
                                cursor = i;
                            }
                            formatted.append( '\n' );
                        }
                    }
                }
                // Appends what remains after the last break; wrapping never adds a newline at the
                // very end.
                if ( str.substring( cursor ).length() > 0 ) {
                    formatted.append( str.substring( cursor ) );
                }

                formattedText = formatted.toString();
                return formattedText;
            } else {
                // Resizable owners that are not expanded nodes and have no maximum width keep
                // their text exactly as entered.
                formattedText = owner.getText();
                return formattedText;
            }
        }
    }

    /**
     * Indicates if it is enabled to format the text if it is outside of the owner's size.
     * <p>
     * Formatting is defined as breaking the text into multiple lines to fit inside the current owner size.
     *
     * @return {@code true} to format the text; {@code false} otherwise.
     */
    public boolean isFormattingEnabled() {
        return formattingEnabled;
    }

    /**
     * Enable / disable the text formatting.
     *
     * @param enabled
     *            The user preference on formatting the text if it is outside of the owner's
     *            bounding rectangle.
     */
    public void setFormattingEnabled( boolean enabled ) {
        this.formattingEnabled = enabled;
    }

    //--------------------------------------------------------------------------
    // Font Access Methods
    //

    /**
     * Get the font.
     *
     * @return The text label font.
     */
    public TSEFont getFont() {
        return font;
    }

    /**
     * Set the font.
     *
     * @param font  The new font.
     */
    public void setFont( TSEFont font ) {
        // Setting an equal font does nothing: no remeasure and no event.
        if ( !TSSystem.equals( this.font, font ) ) {
            TSEFont oldFont = this.font;
            this.font = font;
            // Clearing textLength and remeasuring before the event means listeners see the owner
            // already resized for the new font.
            textLength = 0;
            updateTextSize();
            firePropertyChangedEvent( FONT, oldFont, font );
        }
    }


    /**
     * Return a scaled font based on this font which can be used when drawing the text annotation. The scaled font takes into account the current scale of the graph and the width of the object.
     *
     * @param transform    Given transform for drawing.
     *
     * @return    A scaled Font drawn with an unscaled graphics.
     */
    public Font getScaledFont( TSTransform transform ) {
        TSEFont tsFont = getFont();
        if ( tsFont == null ) {
            return null;
        }
        // Only the x scale is used, together with the longest line and its device width; drawText
        // then measures that same longest line when centering.
        return tsFont.getScaledFont( transform.getScaleX(), getLongestLine(), transform.widthToDevice( getTextWidth() ) );
    }

    //--------------------------------------------------------------------------
    // UI Access Methods
    //

    /**
     * Is the text label editable?
     */
    public boolean isAnnotationEditable() {
        return true;
    }

    /**
     * Get the longest line of text - sometimes needed for correctly calculating the size of the text annotation.
     * @return the longest line of text
     */
    public String getLongestLine() {
        // Never returns null, so width measurement and font scaling work before any text has been
        // measured.
        if ( longestLine == null ) {
            return "";
        } else {
            return longestLine;
        }
    }

    //--------------------------------------------------------------------------
    // Text Justification Methods
    //

    /**
     * Get the justification of the text.
     *
     * @return    The justification.
     */
    public int getJustification() {
        return justification;
    }

    /**
     * Get the default text justification.
     *
     * @return    The default justification.
     */
    public int getDefaultJustification() {
        return TSEAnnotatedUI.CENTER;
    }

    /**
     * Set the text justification.
     *
     * @param justification    The new justification.
     */
    public void setJustification( int justification ) {
        // Any int is stored; values other than RIGHT and CENTER are drawn left-aligned.
        if ( justification != this.justification ) {
            Integer old = new Integer( this.justification );
            this.justification = justification;
            firePropertyChangedEvent( JUSTIFICATION, old, new Integer( justification ) );
        }
    }

    //--------------------------------------------------------------------------
    // Text Anti-Aliasing Methods
    //

    /**
     * Is the anti-aliasing of the text enabled?
     *
     * @return    {@code true} if the anti-aliasing is enabled; {@code false} otherwise.
     */
    public boolean isTextAntiAliasingEnabled() {
        return textAntiAliasingEnabled;
    }

    /**
     * Set the text anti-aliasing.
     *
     * @param textAntiAliasingEnabled    {@code true} to enable the anti-aliasing of the text; {@code false} to disable the anti-aliasing of the text.
     */
    public void setTextAntiAliasingEnabled( boolean textAntiAliasingEnabled ) {
        if ( textAntiAliasingEnabled != this.textAntiAliasingEnabled ) {
            Boolean oldValue = TSSystem.valueOf( this.textAntiAliasingEnabled );
            this.textAntiAliasingEnabled = textAntiAliasingEnabled;
            firePropertyChangedEvent( TEXT_ANTIALIASING, oldValue, TSSystem.valueOf( textAntiAliasingEnabled ) );
        }
    }

    /**
     * Get the text anti-aliasing threshold size. The anti-aliasing threshold size is defined as the minimum size of the text (horizontal or vertical) that the TSEAnnotationUI applies antialiasing.
     * <p />
     * This method returns the same constant value.
     *
     * @return The minimum text anti-aliasing threshold size.
     */
    public int getTextAntiAliasingThreshold() {
        return 6;
    }

    /**
     * This method has no effect.
     *
     * @param antiAliasingThreshold the new text anti-aliasing threshold size.
     */
    public void setTextAntiAliasingThreshold( int antiAliasingThreshold ) {
        // No-op
    }

    //--------------------------------------------------------------------------
    // Text Set/Get Methods
    //

    /**
     * Update the text state after the text of the TSEObject corresponding to the TSEObjectUI changed.
     *
     * @param text    The new text.
     */
    public void onTextChanged( String text ) {
        TSEObject owner = getOwner();
        // Non-node owners with no text get the default text as their name, while a node without
        // text clears formattedText so nothing is drawn.
        if ( !( owner instanceof TSENode ) ) {
            if ( text == null && getDefaultText() != null ) {
                owner.setName( getDefaultText() );
            }
            if ( owner.getText() == null ) {
                formattedText = getDefaultText();
                if ( formattedText != null ) {
                    owner.setName( formattedText );
                }
            }
        } else {
            if ( owner.getText() == null ) {
                formattedText = null;
            }
        }
        // Clearing textLength and remeasuring resizes a solid owner to fit the new text.
        textLength = 0;
        updateTextSize();
    }

    //--------------------------------------------------------------------------
    // Text Color Set/Get Methods
    //

    /**
     * Get the text color within the object.
     *
     * @return    The text color.
     */
    public TSEColor getTextColor() {
        return textColor;
    }

    /**
     * Set the text color.
     *
     * @param newTextColor    The new text color
     */
    public void setTextColor( TSEColor newTextColor ) {
        // Unlike the other setters this fires an event even when the color is unchanged, and it
        // does not remeasure because color does not affect size.
        TSEColor oldTextColor = textColor;
        textColor = newTextColor;
        firePropertyChangedEvent( TEXT_COLOR, oldTextColor, newTextColor );
    }

    /**
     * Is the text label currently being edited?
     */
    public boolean isInPlaceEditing() {
        return inPlaceEditing;
    }

    /**
     * Mark the text label editing state.
     */
    public void setInPlaceEditing( boolean inPlaceEditing ) {
        this.inPlaceEditing = inPlaceEditing;
    }

    /**
     * Gets the offset from the topleft point of the object's rectangle, in device coordinates. By default, this offset will be the object's centre.
     * @return    The text offset.
     */
    public TSConstSize getTextOffset() {
        return new TSConstSize( getTextOffsetX(), getTextOffsetY() );
    }

    /**
     * Gets the x offset of the text from the top/left point of the object's bounding rectangle, in device coordinates. By default, this offset will be the object's centre.
     * @return The x position of the text, relative to the parent object.
     */
    public double getTextOffsetX() {
        return 0.0;
    }

    /**
     * Gets the y offset of the text from the top/left point of the object's bounding rectangle, in device coordinates. By default, this offset will be the object's centre.
     * @return The y position of the text, relative to the parent object.
     */
    public double getTextOffsetY() {
        return 0.0;
    }

    //--------------------------------------------------------------------------
    // Properties Access Methods
    //

    /**
     * Get the list of properties.
     *
     * @return    The list of properties.
     */
    @Override
    public List getProperties() {
        List list = super.getProperties();
        // Reserves room for exactly the five entries added below; keep this count in step if
        // entries change.
        if ( list instanceof CapacityList ) {
            ( (CapacityList)list ).ensureCapacity( list.size() + 5 );
        }
        list.add( new TSProperty( FONT, getFont() ) );
        list.add( new TSProperty( TEXT_COLOR, getTextColor() ) );
        list.add( new TSProperty( JUSTIFICATION, new Integer( getJustification() ) ) );
        list.add( new TSProperty( TEXT_ANTIALIASING, TSSystem.valueOf( isTextAntiAliasingEnabled() ) ) );
        list.add( new TSProperty( MAXIMUM_WIDTH, new Double( getMaximumTextWidth() ) ) );

        return list;
    }

    /**
     * Set the property value.
     * <br>Handled properties are: <code>TSEAnnotatedUI.FONT</code>, <code>TSEAnnotatedUI.TEXT_COLOR</code>, and <code>TSEAnnotatedUI.JUSTIFICATION</code>.
     *
     * @param property    The property.
     */
    @Override
    public void setProperty( TSProperty property ) {
        String valueString = null;

        // Values not of the expected type are parsed from their string form; a null value leaves
        // valueString null.
        if ( property.getValue() != null ) {
            valueString = property.getValue().toString();
        }
        // The plain name "font" is accepted as well as FONT.
        if ( FONT.equals( property.getName() ) || "font".equals( property.getName() ) ) {
            if ( property.getValue() instanceof TSEFont ) {
                setFont( (TSEFont)property.getValue() );
            } else {
                setFont( new TSEFont( valueString ) );
            }
        } else if ( TEXT_COLOR.equals( property.getName() ) ) {
            if ( property.getValue() instanceof TSEColor ) {
                setTextColor( (TSEColor)property.getValue() );
            } else {
                setTextColor( parseColor( valueString ) );
            }
        } else if ( JUSTIFICATION.equals( property.getName() ) ) {
            if ( property.getValue() instanceof Integer ) {
                setJustification( ( (Integer)property.getValue() ).intValue() );
            } else {
                setJustification( parseInteger( valueString ) );
            }
        } else if ( MAXIMUM_WIDTH.equals( property.getName() ) ) {
            if ( property.getValue() instanceof Double ) {
                setMaximumTextWidth( ( (Double)property.getValue() ).doubleValue() );
            } else {
                // Double.parseDouble throws NumberFormatException for text that is not a number
                // and NullPointerException for a null value.
                setMaximumTextWidth( Double.parseDouble( valueString ) );
            }
        } else if ( TEXT_ANTIALIASING.equals( property.getName() ) ) {
            if ( property.getValue() instanceof Boolean ) {
                setTextAntiAliasingEnabled( ( (Boolean)property.getValue() ).booleanValue() );
            } else {
                // Boolean.valueOf yields true only for "true", ignoring case; null or any other
                // string turns anti-aliasing off.
                setTextAntiAliasingEnabled( Boolean.valueOf( valueString ).booleanValue() );
            }
        } else {
            super.setProperty( property );
        }
    }

    /**
     * Get the changed properties.
     * <br>The properties returned are <code>TSEAnnotatedUI.FONT</code>, <code>TSEAnnotatedUI.TEXT_COLOR</code>, <code>TSEAnnotatedUI.JUSTIFICATION</code>.
     *
     * @return    The list of changed properties.
     */
    @Override
    public List getChangedProperties() {
        List list = super.getChangedProperties();
        // Only values that differ from their defaults are added to the list.
        if ( !getDefaultFont().equals( getFont() ) ) {
            list.add( new TSProperty( FONT, getFont() ) );
        }
        if ( !getDefaultTextColor().equals( getTextColor() ) ) {
            list.add( new TSProperty( TEXT_COLOR, getTextColor() ) );
        }
        if ( getDefaultJustification() != getJustification() ) {
            list.add( new TSProperty( JUSTIFICATION, new Integer( getJustification() ) ) );
        }
        if ( getDefaultMaximumTextWidth() != getMaximumTextWidth() ) {
            list.add( new TSProperty( MAXIMUM_WIDTH, new Double( getMaximumTextWidth() ) ) );
        }
        if ( getDefaultTextAntiAliasingEnabled() != isTextAntiAliasingEnabled() ) {
            list.add( new TSProperty( TEXT_ANTIALIASING, TSSystem.valueOf( isTextAntiAliasingEnabled() ) ) );
        }
        return list;
    }

    //--------------------------------------------------------------------------
    // Text Width, Height, and Number of Lines Access Methods
    //

    /**
     * Get width of the text.
     *
     * @return    The width of the text.
     */
    public int getTextWidth() {
        return textWidth;
    }

    /**
     * Get height of the text.
     *
     * @return    The height of the text.
     */
    public int getTextHeight() {
        return textHeight;
    }

    /**
     * Get the line height of the text.
     *
     * @return    The line height of the text.
     */
    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Return number of lines of the text.
     *
     * @return  The number of lines.
     */
    public int getNumberOfLines() {
        return numberOfLines;
    }

    //--------------------------------------------------------------------------
    // Text Width and Height Update Methods
    //

    /**
     * Update width and height of this owner.
     *
     */
    protected void updateTextWidthAndHeight() {
        if ( getOwner() != null ) {
            updateTextWidthAndHeight( getFormattedText() );
        }
    }

    /**
     * Set the text width and height of the bounding rectangle to accommodate the text.
     *
     * @param str    The text which measures the dimensions for this object's bounding rectangle.
     */
    protected void updateTextWidthAndHeight( String str ) {
        // Update the text length.
        if ( getOwner() != null ) {

            // Update the width and height.
            textWidth = 0;
            // All results are cleared first, so the early return for a missing font leaves zero
            // sizes and a null longest line.
            textHeight = 0;
            lineHeight = 0;
            numberOfLines = 0;
            longestLine = null;

            if ( ( getFont() == null ) || ( getFont().getFont() == null ) ) {
                return;
            }

            BufferedImage img = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB );
            FontMetrics fm = img.getGraphics().getFontMetrics( getFont().getFont() );

            // Line height is the font's full height: ascent plus descent plus leading.
            lineHeight = fm.getHeight();

            if ( getOwner() == null ) {
                return;
            }

            // A null string leaves width, height and line count at zero.
            if ( str != null ) {
                textLength = str.length();
                longestLine = "";

                textWidth = 0;
                // Counting starts at one and every newline adds one, so a trailing newline counts
                // as an extra empty line: "ab\n" gives two lines.
                numberOfLines = 1;
                for ( int start = 0, end = 0; end < textLength; start = end + 1 ) {
                    end = str.indexOf( '\n', start );
                    if ( end == -1 ) {
                        end = textLength;
                    } else {
                        numberOfLines++;
                    }

                    String subStr = str.substring( start, end );
                    int tmp = fm.stringWidth( subStr );

                    if ( tmp > textWidth ) {
                        textWidth = tmp;
                        longestLine = subStr;
                    }
                    // Only the reported width is capped; longestLine keeps the full line. A
                    // maximum of 80.7 caps the width at 80.
                    if ( ( maximumTextWidth > 0 ) && ( textWidth > maximumTextWidth ) ) {
                        textWidth = (int)maximumTextWidth;
                    }
                }

                // Empty text has height 0 even though numberOfLines is 1; the tight size methods
                // substitute one line's height.
                if ( str.equals( "" ) ) {
                    textHeight = 0;
                } else {
                    // The leading below the last line is left out: three lines of height 14 with
                    // leading 1 give 14 * 3 - 1 = 41.
                    textHeight = lineHeight * numberOfLines - fm.getLeading();
                }
            }
        }
    }

    /**
     * Update the size of this user interface.
     */
    protected void updateTextSize() {
        updateTextWidthAndHeight();
        // Only solid owners are resized after remeasuring.
        if ( getOwner() instanceof TSESolidObject ) {
            ( (TSESolidObject)getOwner() ).resize();
        }
    }

    //--------------------------------------------------------------------------
    // Font Access Methods
    //


    /**
     * Get font.
     *
     * @return    The default font for object labels.
     */
    public TSEFont getDefaultFont() {
        return TSEFont.SANS_SERIF_10;
    }


    /**
     * Get default text color.
     *
     * @return    The default text color.
     */
    public TSEColor getDefaultTextColor() {
        return TSEColor.black;
    }

    /**
     * Is the anti-aliasing of the text enabled?
     *
     * @return    {@code true} if the anti-aliasing of the text is enabled; {@code false} otherwise.
     */
    public boolean getDefaultTextAntiAliasingEnabled() {
        return false;
    }

    /**
     * Get the text anti-aliasing threshold size.
     *
     * @return Default anti-aliasing threshold size.
     */
    public int getDefaultTextAntiAliasingThreshold() {
        return 6;
    }

    //--------------------------------------------------------------------------
    // Text and Width Access Methods
    //


    /**
     * Get the default text.
     *
     * @return    The default text.
     */
    public String getDefaultText() {
        return null;
    }


    /**
     * Get the default width of the text.
     *
     * @return    The default width of the text.
     */
    public double getDefaultMaximumTextWidth() {
        return 0.0;
    }

    //--------------------------------------------------------------------------
    // Other Access Methods
    //

    /**
     * Get a tight width. Override this method.
     *
     * @return    The minimum possible width.
     */
    @Override
    public double getTightWidth() {
        // With a maximum width the wrapped text is measured; otherwise the raw owner text, split
        // only at its own newlines. Either way the cached sizes, longest line and line count are
        // overwritten.
        double dTmp;

        // If the maximum text width is set, then use it when calculating the tight width.
        if ( maximumTextWidth > 0 ) {
            updateTextWidthAndHeight();
        } else {
            updateTextWidthAndHeight( getOwner().getText() );
        }

        double textWidth = getTextWidth();
        double textHeight = getTextHeight();

        // The text height is zero for empty text, so use the font's line height instead.
        if ( textHeight == 0 ) {
            BufferedImage img = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB );
            FontMetrics fm = img.getGraphics().getFontMetrics( getFont().getFont() );
            // Leading is left out here, matching the height formula in updateTextWidthAndHeight.
            textHeight = fm.getHeight() - fm.getLeading();
        }

        if ( getOwner() instanceof TSENode ) {
            TSENode node = (TSENode)getOwner();
            TSRect newRect = new TSRect( node.getLocalBounds() );
            // Margins go on both sides: a text width of 40 with margin 3 asks for an inner width
            // of 46, and the shape returns the bounding width that holds that inner rectangle.
            newRect.setSize( textWidth + getMarginWidth() * 2.0, textHeight );
            dTmp = node.getShape().fitBoundingRectToInnerRect( newRect ).getWidth();

        } else {
            // Owners other than nodes get the text width plus both margins directly.
            dTmp = textWidth + getMarginWidth() * 2.0;
        }

        return dTmp;
    }

    /**
     * Get a tight height. Override this method.
     *
     * @return    The minimum possible height.
     */
    @Override
    public double getTightHeight() {
        // Like getTightWidth, this overwrites the cached text measurements.
        double dTmp;

        // If the maximum text width is set, then use it when calculating the tight height.
        if ( maximumTextWidth > 0 ) {
            updateTextWidthAndHeight();
        } else {
            updateTextWidthAndHeight( getOwner().getText() );
        }

        double textWidth = getTextWidth();
        double textHeight = getTextHeight();

        // The text height is zero for empty text, so use the font's line height instead.
        if ( textHeight == 0 ) {
            BufferedImage img = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB );
            FontMetrics fm = img.getGraphics().getFontMetrics( getFont().getFont() );
            textHeight = fm.getHeight() - fm.getLeading();
        }

        if ( getOwner() instanceof TSENode ) {
            TSENode node = (TSENode)getOwner();
            TSRect newRect = new TSRect( node.getLocalBounds() );
            // Height margins are added above and below: a text height of 41 with margin 1 gives
            // 43.
            newRect.setSize( textWidth, textHeight + getMarginHeight() * 2.0 );
            dTmp = node.getShape().fitBoundingRectToInnerRect( newRect ).getHeight();

        } else {
            dTmp = textHeight + getMarginHeight() * 2.0;
        }

        return dTmp;
    }

    /**
     * Margin width for calculating tight width.
     *
     * @return    The margin width for calculating tight width.
     */
    public double getMarginWidth() {
        return 3;
    }

    /**
     * Margin height for calculating tight height.
     *
     * @return    The margin height for calculating tight height.
     */
    public double getMarginHeight() {
        return 1;
    }

    /**
     * Get the maximum width of the text.
     */
    public double getMaximumTextWidth() {
        return maximumTextWidth;
    }

    /**
     * Set the maximum width which the text can occupy. Zero means that the text width is not limited.
     * @param maximumTextWidth New maximum width that the text can occupy.
     */
    public void setMaximumTextWidth( double maximumTextWidth ) {
        // Storing the value does not remeasure; sizes change on the next update, on a draw after
        // the owner's size changed, or on a tight-size request.
        this.maximumTextWidth = maximumTextWidth;
    }

    /**
     * Returns the inspector property IDs available for this UI.
     *
     * @param list    The given list to add inspector property.
     */
    @Override
    public void getInspectorPropertyIDs( List list ) {
        // This UI's IDs are listed before the superclass's.
        list.add( FONT_ID );
        list.add( JUSTIFICATION_ID );
        list.add( TEXT_COLOR_ID );
        list.add( TEXT_ANTIALIASING_ID );
        super.getInspectorPropertyIDs( list );
    }

    /**
     * Returns the property for a given ID.
     *
     * @param  id    The given inspector property ID.
     */
    @Override
    public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID id ) {
        // Process the font.
        if ( id.equals( FONT_ID ) ) {
            return new TSEInspectorProperty( getFont() );
        }

        // Process the text color.
        if ( id.equals( TEXT_COLOR_ID ) ) {
            return new TSEInspectorProperty( getTextColor() );
        }

        // Process the justification.
        if ( id.equals( JUSTIFICATION_ID ) ) {
            TSEKeyValueInspectorProperty property = new TSEKeyValueInspectorProperty( new Integer( getJustification() ) );
            // The choices map localized labels to the int constants, so the inspector stores
            // RIGHT, CENTER or LEFT.
            property.put( LEFT_STRING, new Integer( LEFT ) );
            property.put( CENTER_STRING, new Integer( CENTER ) );
            property.put( RIGHT_STRING, new Integer( RIGHT ) );
            return property;
        }

        // Process the text anti-aliasing.
        if ( id.equals( TEXT_ANTIALIASING_ID ) ) {
            return new TSEInspectorProperty( TSSystem.valueOf( isTextAntiAliasingEnabled() ) );
        }

        return super.getInspectorProperty( id );
    }

    /**
     * Sets the inspector property specified.
     *
     * @param  id           The given inspector property ID.
     * @param  newProperty  The new inspector property.
     */
    @Override
    public int setInspectorProperty( TSEInspectorPropertyID id, TSEInspectorProperty newProperty ) {
        int isGraphUIChange;
        // Process the font.
        if ( id.equals( FONT_ID ) ) {
            setFont( (TSEFont)newProperty.getValue() );
            // A font change returns 2 while the other attributes return 1; of these, only the font
            // changes the text size and resizes the owner.
            isGraphUIChange = 2;
        } else if ( id.equals( TEXT_COLOR_ID ) ) {
            // Process the text color.
            setTextColor( (TSEColor)newProperty.getValue() );
            isGraphUIChange = 1;
        } else if ( id.equals( JUSTIFICATION_ID ) ) {
            // Process the justification.
            setJustification( (Integer)newProperty.getValue() );
            isGraphUIChange = 1;
        } else if ( id.equals( TEXT_ANTIALIASING_ID ) ) {
            // Process the text anti-aliasing.
            setTextAntiAliasingEnabled( ( (Boolean)newProperty.getValue() ).booleanValue() );
            isGraphUIChange = 1;
        } else {
            isGraphUIChange = super.setInspectorProperty( id, newProperty );
        }

        return isGraphUIChange;
    }
}
