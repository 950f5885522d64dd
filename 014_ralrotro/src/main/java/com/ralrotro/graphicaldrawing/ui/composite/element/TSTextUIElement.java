package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Renders text.
 */
public class TSTextUIElement extends TSRectangularUIElement
{
    /**
     * When true, both tight-fit methods return 0 without measuring the text.
     */
    private boolean disableTightFit = false;
    
    /**
     * Default maximum width.
     */
    public static final double DEFAULT_MAXIMUM_WIDTH = 0;

    /**
     * Compared by identity with the owner in draw to hide that owner's label.
     */
    private TSAttributedObject inPlaceEditingObject = null;

    /**
     * Default text {@link Color}.
     */
    public static final Color DEFAULT_TEXT_COLOR = Color.black;

    /**
     * Default text {@link TSEFont}.
     */
    public static final TSEFont DEFAULT_TEXT_FONT = new TSEFont("SansSerif-plain-10");

    /**
     * Default horizontal text justification (centered).
     */
    public static final int DEFAULT_HORIZONTAL_TEXT_JUSTIFICATION = 1;

    /**
     * Default vertical text justification (middle).
     */
    public static final int DEFAULT_VERTICAL_TEXT_JUSTIFICATION = 1;

    /**
     * Name of the text property.
     */
    public static final String TEXT = "text";
    
    /** 
     * Name of the property for disabling tight fit.
     */
    public static final String DISABLE_TIGHT_FIT = "disableTightFit";

    /**
     * Ellipsis label appended to truncated text.
     */
    private static final String ellipsis = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("...");

    /**
     * Used to support serialization.
     */
    private static final long serialVersionUID = 1;

    /**
     * Stores the text this renderer is rendering.
     */
    private String text;

    /**
     * Constructor which sets the text to the empty string and leaves the top left and bottom right corners
     * undefined.
     */
    public TSTextUIElement()
    {
        // The default constructor guarantees non-null text. The other constructors store whatever
        // they are given.
        text = "";
    }

    /**
     * Constructor which accepts <i>name</i>, <i>text</i>, <i>topLeft</i>, and <i>bottomRight</i>.
     * @param name        The name of the UI element.
     * @param text        The text to render.
     * @param topLeft     The top left {@link TSUIElementPoint}.
     * @param bottomRight The bottom right {@link TSUIElementPoint}.
     */
    public TSTextUIElement(String name, String text, TSUIElementPoint topLeft, TSUIElementPoint bottomRight)
    {
        super(name, topLeft, bottomRight);
        this.text = text;
    }

    /**
     * Constructor which accepts <i>name</i>, <i>text</i>, <i>topLeft</i>, <i>bottomRight</i>
     * and <i>disableTightFit</i>.
     * @param name        The name of the UI element.
     * @param text        The text to render.
     * @param topLeft     The top left {@link TSUIElementPoint}.
     * @param bottomRight The bottom right {@link TSUIElementPoint}.
     * @param disableTightFit  if <code>true</code> prevent this element from being used
     *                         in determining tight bounds for a node
     */
    public TSTextUIElement(String name, String text,
            TSUIElementPoint topLeft, TSUIElementPoint bottomRight,
            boolean disableTightFit)
    {
        super(name, topLeft, bottomRight);
        this.text = text;
        this.disableTightFit = disableTightFit;
    }

    /**
     * @see TSUIElement#draw(TSEGraphics, TSUIData).
     */
    @Override
    public void draw(
            TSEGraphics graphics,
            TSUIData data)
    {
        // Identity comparison. While this owner is being edited in place, nothing is drawn. A null
        // owner with no editing object also matches and skips drawing.
        if (inPlaceEditingObject == data.getOwner())
        {
            return;
        }

        TSAttributedObject owner = data
                .getOwner();
        String text = getEvaluatedText(owner);
        TSConstRect ownerBounds = calculateBounds(data);

        if (text != null && ownerBounds != null)
        {
            TSUIStyle style = TSUIStyleHelper.getStyle(data);

            TSTransform transform =
                    graphics.getTSTransform();

            // These values are restored after drawing because the paint, font and clip are all
            // changed on the shared graphics below.
            Paint oldPaint = graphics.getPaint();
            Shape oldClip = graphics.getClip();
            Font oldFont = graphics.getFont();

            // Determine the paint to use while rendering the text.

            Paint paint = TSUIStyleHelper.getTextPaint(this, style, owner, TSShapeTextUIElement.DEFAULT_TEXT_COLOR);

            int horizontalJustification = TSUIStyleHelper.getHorizontalJustification(
                    this, style, owner, DEFAULT_HORIZONTAL_TEXT_JUSTIFICATION);

            int verticalJustification = TSUIStyleHelper.getVerticalJustification(
                    this, style, owner, DEFAULT_VERTICAL_TEXT_JUSTIFICATION);

            double maximumWidth = TSUIStyleHelper.getMaximumWidth(this, style, owner, DEFAULT_MAXIMUM_WIDTH);

            // Placement is done in device pixels, while fitWidth stays in the units of
            // ownerBounds.
            int position = transform.xToDevice(ownerBounds.getLeft());
            int offset = transform.yToDevice(ownerBounds.getTop());
            int boundingWidth = transform.widthToDevice(ownerBounds.getWidth());
            int boundingHeight = transform.heightToDevice(ownerBounds.getHeight());

            // Calculate the smallest number of pixels the text is allowed to be rendered in by
            // comparing the bounding width with the value of the maximum-width property.  The
            // smallest number of pixels will be chosen and stored here.

            double fitWidth = ownerBounds.getWidth();

            // A maximum width of zero or less, including the default, means no limit beyond the
            // bounds width.
            if (maximumWidth > 0)
            {
                fitWidth = Math.min(fitWidth, maximumWidth);
            }

            // Determine the font we should use for rendering purposes.

            TSEFont font = TSUIStyleHelper.getTextFont(this, style, owner, TSShapeTextUIElement.DEFAULT_TEXT_FONT, null);

            // Determine whether or not we should truncate the text and act accordingly.

            if (TSUIStyleHelper.getTextTruncationEnabled(this, style, owner))
            {
                // Truncation takes precedence, so text is never both truncated and wrapped.
                text = getTruncatedText(graphics, font, text, fitWidth);
            }
            else
            {
                // Determine if the text should be wrapped.  If so, then we will perform the needed processing here.

                if (TSUIStyleHelper.getTextWrapEnabled(this, style, owner))
                {
                    // Truncation and wrapping run before font scaling, so scaling measures the
                    // final lines.
                    text = getFormattedText(graphics, font, text, fitWidth);
                }
            }

            // Get the font to draw text with, scale it to best fit within the bounds.

            Font scaledFont = getScaledFont(graphics, font, text);

            // Configuration graphics using the given style values.

            graphics.setPaint(paint);

            // Set the font we will use for rendering purposes.

            graphics.setFont(scaledFont);

            // Limit ourselves to rendering within our bounding rectangle.

            graphics.clipRect(ownerBounds);

            // Draw text.

            drawText(
                    graphics,
                    text,
                    horizontalJustification,
                    verticalJustification,
                    position,
                    offset,
                    boundingWidth,
                    boundingHeight);

            // Restore the old graphics values.
            graphics.setPaint(oldPaint);
            graphics.setFont(oldFont);
            graphics.setClip(oldClip);
        }
    }

    /**
     * Renders the provided <i>text</i> with the given <i>horizontalJustification</i> and <i>verticalJustification</i>
     * inside the bounding rectangle described by the given <i>position</i>, <i>offset</i>, <i>boundingWidth</i>, and
     * <i>boundingHeight</i>.
     * @param graphics   The {@link Graphics2D} on which the text will be drawn.
     * @param text   The text to render.
     * @param horizontalJustification  how should the text be justified horizontally
     * @param verticalJustification  how should the text be justified vertically
     * @param position   The horizontal placement of the text.
     * @param offset The vertical placement of the text.
     * @param boundingWidth  The width of the bounding rectangle description which the text will be restricted to.
     * @param boundingHeight The height of the bounding rectangle which the text will be restricted to.
     */
    protected void drawText(Graphics2D graphics, String text, int horizontalJustification, int verticalJustification,
            int position, int offset, int boundingWidth, int boundingHeight)
    {
        FontMetrics fontMetrics = graphics.getFontMetrics();

        int height = fontMetrics.getHeight();
        int descent = fontMetrics.getDescent();
        // Example: ascent 10, leading 1, descent 3 gives base 6. With line height 14 and three
        // lines, totalHeight is 6 + 14 * 2 = 34.
        int base = fontMetrics.getAscent() - fontMetrics.getLeading() - descent;

        int totalHeight = base + height * (getNumberOfLines(text) - 1);

        int startX = position;
        int startY = offset;

        // Calculate the vertical position with respect to the justification (1 is middle, 2 is bottom).

        if (verticalJustification == 1)
        {
            // Integer halves: boundingHeight 40 and totalHeight 34 move the block down by 20 - 17
            // = 3 pixels. A value of 0 leaves the text at the top edge.
            startY += boundingHeight / 2 - totalHeight / 2;
        }
        else if (verticalJustification == 2)
        {
            startY += boundingHeight - totalHeight - descent;
        }

        // drawString takes the baseline y, so the first line is moved from the top of the text
        // block down to its baseline.
        startY += base;

        int length = text.length();
        int newline = 0;

        // The loop ends once i reaches length, so a trailing '\n' adds no extra drawn line. Empty
        // text draws nothing.
        for (int i = 0; i < length; i = newline + 1)
        {
            newline = text.indexOf('\n', i);

            if (newline == -1)
            {
                newline = length;
            }

            String subString = text.substring(i, newline);

            // Adjust the horizontal position of the text with respect to the specified justification
            // (0 is right, 1 is center).

            if (horizontalJustification == 0)
            {
                // Any justification value other than 0 or 1 leaves startX at position, so those
                // lines are left-aligned.
                startX = position + boundingWidth - fontMetrics.stringWidth(subString);
            }
            else if (horizontalJustification == 1)
            {
                startX = position + boundingWidth / 2 - fontMetrics.stringWidth(subString) / 2;
            }

            // Draw the text while ensuring that the provided string is not empty.

            if (subString.length() > 0)
            {
                // Empty lines draw nothing but still advance startY, which keeps blank lines in
                // the layout.
                drawText(graphics, subString, startX, startY);
            }

            // Adjust our placement for the next line.

            startY += height;
        }
    }

    /**
     * Processes the final drawing operation to set the given <i>text</i> to be rendered using the proper
     * coordinates for the <i>startX</i> and <i>startY</i> points.
     * Please note: override this method to draw outlined or other non-standard text.
     * @param graphics   The {@link Graphics2D} on which the text will be drawn.
     * @param text   The text to render.
     * @param startX The beginning x coordinate of the rendered text.
     * @param startY The beginning y coordinate of the rendered text.
     */
    protected void drawText(Graphics2D graphics, String text, int startX, int startY)
    {
        graphics.drawString(text, startX, startY);
    }

    /**
     * Formats the provided <i>text</i> so that <i>fitWidth</i> is not violated and returns the result.
     * @param graphics  The {@link Graphics} on which the <i>text</i> will be rendered.
     * @param font  The {@link TSEFont} that will be used to render the returned text.
     * @param text  The text to render.
     * @param fitWidth  The maximum width the returned text can have.
     * @return The text that was passed to this method with all necessary line breaks inserted.
     */
    protected String getFormattedText(
            Graphics graphics,
            TSEFont font,
            String text,
            double fitWidth)
    {
        StringBuffer stringBuffer = new StringBuffer();

        FontMetrics fontMetrics = graphics.getFontMetrics(font.getFont());

        int start = 0;
        int whitespace = -1;

        // Scanning starts at index 1, so the first character always stays on the first line even
        // when it alone is wider than fitWidth, and a '\n' at index 0 is not treated as a break.
        for (int position = 1; position < text.length(); position++)
        {
            char character = text.charAt(position);

            if (character == '\n')
            {
                // The '\n' is copied into the output, and any earlier whitespace no longer counts
                // as a break candidate for the new line.
                stringBuffer.append(text.substring(start, position + 1));
                start = position + 1;
                whitespace = -1;
            }
            else
            {
                if (Character.isWhitespace(character))
                {
                    whitespace = position;
                }

                // The width is measured from the line start through the current character
                // inclusive, so each character costs one measurement of the whole pending line.
                if (fontMetrics.stringWidth(text.substring(start, position + 1)) > fitWidth)
                {
                    if (whitespace != -1)
                    {
                        stringBuffer.append(text.substring(start, whitespace));
                        // The whitespace character at the break point is dropped. For example, "ab
                        // cd" failing at 'c' emits "ab", then a '\n', and continues from "cd".
                        start = whitespace + 1;
                        whitespace = -1;
                    }
                    else
                    {
                        stringBuffer.append(text.substring(start, position));
                        // The current character starts the next line and the loop moves past it
                        // before measuring again, so every line keeps at least one character and
                        // the loop always makes progress.
                        start = position;
                    }

                    stringBuffer.append('\n');
                }
            }
        }

        // An empty remainder is not appended, so text ending in '\n' keeps only the '\n' copied by
        // the newline branch. Empty text returns "".
        if (text.substring(start).length() > 0)
        {
            stringBuffer.append(text.substring(start));
        }

        return stringBuffer.toString();
    }

    /**
     * Truncates the string such that the rendered string, using the provided font, fits into the bounding rectangle.
     * @param graphics   The {@link Graphics} on which the <i>text</i> will be rendered.
     * @param font   The {@link TSEFont} that will be used to render <i>text</i>.
     * @param text   The text to render.
     * @param fitWidth   The width the <i>text</i> must fit into.
     * @return a truncated version of the text that will fit in the given space
     */
    protected String getTruncatedText(
            Graphics graphics,
            TSEFont font,
            String text,
            double fitWidth)
    {
        // The capacity allows for the original characters plus roughly one separator per line.
        StringBuffer truncatedText = new StringBuffer(text.length() + getNumberOfLines(text));

        FontMetrics fontMetrics = graphics.getFontMetrics(font.getFont());
        int textLength = text.length();

        int i = 0;
        int newline = 0;
        String newlineText;
        String processedText;

        // Empty text skips the loop and yields "". A trailing '\n' runs one more pass with an
        // empty line, so the result also ends in '\n'.
        while (newline < textLength)
        {
            newline = text.indexOf('\n', i);

            if (newline == -1)
            {
                newline = textLength;
            }

            newlineText = text.substring(i, newline);

            processedText = "";

            // Determine if we can actually do any text-rendering first.

            if (fontMetrics.stringWidth(newlineText) < fitWidth)
            {
                processedText = newlineText;
            }
            else
            {
                // We must truncate the data to make it fit within the horizontal limits.

                boolean fit = true;
                int length = 1;

                while (fit && length < text.length())
                {
                    String subString = newlineText.substring(0, length) + ellipsis;

                    fit = fontMetrics.stringWidth(subString) < fitWidth;

                    if (fit)
                    {
                        processedText = subString;
                        length++;
                    }
                    else
                    {
                        // Even one character plus the ellipsis does not fit, so the ellipsis alone
                        // stands for the line, whatever its own width.
                        if (processedText.length() == 0)
                        {
                            processedText = ellipsis;
                        }
                    }
                }
            }

            // A separator goes before every line except the first, so line breaks are rebuilt one
            // for one between the processed lines.
            if (i > 0)
            {
                truncatedText.append('\n');
            }

            truncatedText.append(processedText);

            i = newline + 1;
        }

        return truncatedText.toString();
    }

    /**
     * If necessary, gets <i>font</i> scaled to the appropriate size to best fit the entire <i>text</i> in
     * the display rectangle.
     * @param graphics  The {@link TSEGraphics} on which the text will be rendered.
     * @param font  The desired {@link TSEFont} to render with.
     * @param text  The <i>text</i> to render.
     * @return <code>font</code> scaled appropriately to contain <code>text</code>
     */
    protected Font getScaledFont(
            TSEGraphics graphics,
            TSEFont font,
            String text)
    {
        // Line widths are measured with the unscaled font and then converted to device width. Only
        // the widest line and that width reach getScaledFont. A later line of equal width does not
        // replace the first one found.
        FontMetrics fontMetrics = graphics.getFontMetrics(font);

        // Calculate the maximum width of the string so it can be used to scale the font.

        int maximumWidth = 0;
        String widestString = "";
        int length = text.length();
        int newline = 0;
        String subString;

        for (int i = 0; i < length; i = newline + 1)
        {
            newline = text.indexOf('\n', i);

            if (newline == -1)
            {
                newline = length;
            }

            subString = text.substring(i, newline);

            int width = fontMetrics.stringWidth(subString);

            if (width > maximumWidth)
            {
                maximumWidth = width;
                widestString = subString;
            }
        }

        // Stores the maximum width in device coordinates.

        maximumWidth = graphics.getTSTransform().widthToDevice(maximumWidth);

        return font.getScaledFont(graphics.getTSTransform().getScaleX(), widestString, maximumWidth);
    }

    /**
     * Returns the number of lines found in the given <i>string</i>.
     * @param string  The string whose number of lines is to be calculated.
     * @return Returns the number of lines in <code>string</code>.
     */
    protected int getNumberOfLines(String string)
    {
        // Counting starts at one and skips index 0, so "" counts as 1 line and "a\nb\n" counts as
        // 3, including the empty line after the trailing '\n'.
        int lines = 1;

        for (int i = 1; i < string.length(); i++)
        {
            if (string.charAt(i) == '\n')
            {
                lines++;
            }
        }

        return lines;
    }

    /**
     * Returns a reference to <code>this</code> if <i>type</i> equals to {@link TSTextUIElement}
     * and <i>ownerX</i> and <i>ownerY</i> falls within the bounds of the text element associated
     * with the given <i>data</i>.
     * @param type   The class of the UI element to search for.
     * @param ownerX The x coordinate in the owner's coordinate space.
     * @param ownerY The y coordinate in the owner's coordinate space.
     * @param data   The data that this element will be restricted to.
     * @return Returns a reference to <code>this</code> UI element if <i>type</i> equals to
     * {@link TSTextUIElement} and the provided <i>ownerX</i>, <i>ownerY</i> point falls within
     * the bounds of the <i>data</i>.
     */
    @Override
    public TSUIElement getUIElementAt(Class type, double ownerX, double ownerY, TSUIData data)
    {
        // Determine if the given user coordinates are within the bounding rectangle for the
        // text rendered by this UI element.

        if (type == TSTextUIElement.class && getUIElementAt(ownerX, ownerY, data) != null)
        {
            // The class must match exactly, so a query with any other class, including a subclass
            // or superclass, returns null.
            return this;
        }

        return null;
    }

    /**
     * Updates the provided <i>data</i> to the restricted bounds that this UI element wants to allocate for itself.
     * @param data  The data that determines the current requested width and which is updated.
     * @return Returns the adjusted desired width for the owner of <i>data</i>.
     */
    @Override
    public double getTightOwnerWidth(TSUIData data)
    {
        if (!disableTightFit)
        {
            TSUIStyle style = TSUIStyleHelper.getStyle(data);
            TSAttributedObject owner = data.getOwner();
            String text = getEvaluatedText(owner);

            TSEFont font = TSUIStyleHelper.getTextFont(this, style, owner, TSTextUIElement.DEFAULT_TEXT_FONT, null);

            double maximumWidth = TSUIStyleHelper.getMaximumWidth(this, style, owner, TSTextUIElement.DEFAULT_MAXIMUM_WIDTH);

            // A throwaway 1x1 image supplies font metrics when no drawing surface is available, so
            // widths are in unscaled font units.
            Graphics graphics = (new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).getGraphics();
            FontMetrics fontMetrics = graphics.getFontMetrics(font.getFont());

            int length = text.length();
            double maximumWidth2 = 0;

            int newline = 0;

            for (int i = 0; i < length; i = newline + 1)
            {
                newline = text.indexOf('\n', i);

                if (newline == -1)
                {
                    newline = length;
                }

                String string = text.substring(i, newline);

                int width = fontMetrics.stringWidth(string);

                if (width > maximumWidth2)
                {
                    maximumWidth2 = width;
                }

                // If we are restricting the width of the text (via the maximum-width property), then don't
                // allow the maximum width to exceed the width we are restricting it to.

                if (maximumWidth > 0)
                {
                    // Clamping on each pass gives the same result as clamping once after the loop.
                    maximumWidth2 = Math.min(maximumWidth2, maximumWidth);
                }
            }

            // Pad the width a little and enforce a minimum width.

            maximumWidth2 += 2;
            // Example: a widest line of 40 becomes 42. Empty text gives 0 + 2 = 2, which is raised
            // to 6.
            maximumWidth2 = Math.max(maximumWidth2, 6);

            // Use the tight width from the style if it is larger.

            maximumWidth2 = Math.max(maximumWidth2, TSUIStyleHelper.getTightWidth(this, style, owner));

            // The padded width is passed to the superclass overload, which produces the owner
            // width.
            return getTightOwnerWidth(data, maximumWidth2);
        }

        // Zero is returned when disabled, so this element imposes no width on the owner.
        return 0;
    }

    /**
     * Updates the provided <i>data</i> to the restricted bounds that this UI element wants to allocate for itself.
     * @param data of the owner
     * @return the adjusted desired height for the owner of <i>data</i>
     */
    @Override
    public double getTightOwnerHeight(TSUIData data)
    {
        if (!disableTightFit)
        {
            TSUIStyle style = TSUIStyleHelper.getStyle(data);
            TSAttributedObject owner = data.getOwner();
            String text = getEvaluatedText(owner);

            TSEFont font = TSUIStyleHelper.getTextFont(this, style, owner, TSTextUIElement.DEFAULT_TEXT_FONT, null);

            double maximumWidth = TSUIStyleHelper.getMaximumWidth(this, style, owner, TSTextUIElement.DEFAULT_MAXIMUM_WIDTH);

            Graphics graphics = (new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).getGraphics();
            FontMetrics fontMetrics = graphics.getFontMetrics(font.getFont());

            // If a maximum width is set, wrap the text at that width, unless truncation is enabled.
            if (maximumWidth > 0 && !TSUIStyleHelper.getTextTruncationEnabled(this, style, owner))
            {
                text = getFormattedText(graphics, font, text, maximumWidth);
            }

            // Leading is subtracted once because the last line needs none. Example: height 14,
            // leading 2 and 3 lines give 42 - 2 = 40.
            double maximumHeight = fontMetrics.getHeight() * getNumberOfLines(text) - fontMetrics.getLeading();

            // Fall back to the height of a single line if the computed height is zero.
            if (maximumHeight == 0)
            {
                maximumHeight = fontMetrics.getHeight() - fontMetrics.getLeading();
            }

            maximumHeight = Math.max(maximumHeight, TSUIStyleHelper.getTightHeight(this, style, owner));

            return this.getTightOwnerHeight(data, maximumHeight);
        }
        
        // Zero is returned when disabled, so this element imposes no height on the owner.
        return 0;
    }

    /**
     * Determines and returns the boundary of the element taking into account the user data.
     * @param data The data that this renderer will be restricted to.
     * @return Returns the bounds below the provided <i>data</i>.
     */
    protected TSConstRect calculateBounds(TSUIData data)
    {
        TSConstRect dataBounds;

        // With no data bounds, the element points are resolved against an empty rectangle. This
        // method therefore never returns null.
        if (data.getBounds() != null)
        {
            dataBounds = data.getBounds();
        }
        else
        {
            dataBounds = new TSConstRect();
        }

        return new TSConstRect(
                getLeftTopPoint().getX(dataBounds),
                getLeftTopPoint().getY(dataBounds),
                getRightBottomPoint().getX(dataBounds),
                getRightBottomPoint().getY(dataBounds));
    }

    /**
     * Returns the text.
     * @return Returns the text.
     */
    public String getText()
    {
        return text;
    }

    /**
     * Returns text property after interpreting it through the UI script engine.
     * @param ownerObj  The object with attributes to use for evaluation.
     * @return the text evaluated by the UI script engine
     */
    public String getEvaluatedText(
            TSAttributedObject ownerObj)
    {
        String text = getText();
        Object obj = TSUIEvaluator.evaluate(text, ownerObj);

        // A null evaluation result falls back to the raw text. Any other result is converted with
        // toString.
        if (obj != null)
        {
            return obj.toString();
        }
        else
        {
            return text;
        }
    }

    /**
     * Sets the text.
     * @param text  The text to set on this renderer.
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Returns true if this element is being prevented from contributing to tight fit calculations.
     * @return true if this element is being prevented from contributing to tight fit calculations.
     */
    public boolean getDisableTightFit()
    {
        return disableTightFit;
    }

    /**
     * Sets whether this element is prevented from contributing to tight fit calculations.
     * @param disableTightFit If <code>true</code>, this element doesn't contribute to tight fit
     *                        calculations.
     */
    public void setDisableTightFit(boolean disableTightFit)
    {
        this.disableTightFit = disableTightFit;
    }

    /**
     * Gets the object that's being edited in-place, thus hiding its text label.
     * @return object being edited
     */
    public TSAttributedObject getInPlaceEditingObject()
    {
        return this.inPlaceEditingObject;
    }

    /**
     * Sets the object that's being edited, thus hiding the text label of the object.
     * @param object to edit the label of
     */
    public void setInPlaceEditingObject(TSAttributedObject object)
    {
        this.inPlaceEditingObject = object;
    }

    /**
     * Returns whether or not this text element contains a border. This always
     * returns <code>false</code>.
     * @return <code>false</code>
     */
    @Override
    protected boolean hasBorder()
    {
        return false;
    }

    // Docs inherited from superclass.

    @Override
    public Object clone()
    {
        // The text and tight-fit flag are set again on the copy after the superclass clone.
        TSTextUIElement out = (TSTextUIElement) super.clone();
        out.setText(text);
        out.setDisableTightFit(disableTightFit);
        return out;
    }

    // Docs inherited from superclass.

    @Override
    public List getProperties()
    {
        List out = super.getProperties();

        if (out instanceof CapacityList)
        {
            ((CapacityList) out).ensureCapacity(out.size() + 2);
        }

        out.add(new TSProperty(TEXT, this.text));
        // The flag is written only when true. A missing property therefore means the default,
        // false.
        if (this.disableTightFit)
        {
            out.add(new TSProperty(DISABLE_TIGHT_FIT, Boolean.TRUE));
        }
        return out;
    }

    // Docs inherited from superclass.

    @Override
    public void setProperty(TSProperty property)
    {
        String name = property.getName();

        // Text with a non-String value does not match either branch here and is passed to the
        // superclass.
        if (TEXT.equals(name) && property.getValue() instanceof String)
        {
            setText((String) property.getValue());
        }
        else if (DISABLE_TIGHT_FIT.equals(name))
        {
            // The value is converted to a String. Only "true", ignoring case, enables the flag, so
            // Boolean.TRUE enables it too. Null or any other value clears it.
            setDisableTightFit(Boolean.valueOf(String.valueOf(property.getValue())));
        }
        else
        {
            super.setProperty(property);
        }
    }
}
