package com.ralrotro.drawing.awt;

import com.ralrotro.common.SizedHashtable;
import com.ralrotro.drawing.geometry.TSConstSize;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Map;

/**
 * The TSFont class encapsulates font information and provides objects to
 * some preset common fonts.
 *
 */
public class TSFont implements Serializable
{
    /**
     * Empty constructor.
     */
    public TSFont()
    {
        // Reads SANS_SERIF_10, so a no-argument TSFont created while this class is still
        // initializing, before that constant is assigned, fails with a NullPointerException.
        setFont(SANS_SERIF_10.getFont());
    }
    
    /**
     * Constructor.
     *
     * @param font  The font object.
     */
    public TSFont(Font font)
    {
        setFont(font);
    }
    
    /**
     * Copy constructor.
     *
     * @param font  The font object.
     */
    public TSFont(TSFont font)
    {
        setFont(font.getFont());
    }
    
    /**
     * Constructor.
     *
     * @param properties  The font properties to decode.
     */
    public TSFont(String properties)
    {
        setFont(Font.decode(properties));
    }
    
    /**
     * Setter for the font.
     *
     * @param font  The font object.
     */
    public void setFont(Font font)
    {
        // The cache is keyed by name and style only, such as "SansSerif-bold". Every TSFont with
        // that name and style shares one size-to-font map, whatever its size.
        Map fonts = (Map)fontCache.get(fontKey(font));
        if (fonts == null)
        {
            fonts = new SizedHashtable(20);
            fontCache.put(fontKey(font), fonts);
        }
        // An entry already stored for this size is kept. getScaledFont may then return an earlier
        // Font instance rather than the one passed here.
        if (!fonts.containsKey(new Integer(font.getSize())))
            fonts.put(new Integer(font.getSize()), font);
        scaledFonts = fonts;
        this.font = font;
    }
    
    /**
     * Getter for the font.
     *
     * @return Returns the font.
     */
    public Font getFont()
    {
        return font;
    }
    
    /**
     * Get a font scaled at the assigned ratio.
     *
     * @param ratio The ratio to scale the font with.
     * @return Returns the scaled font.
     */
    public Font getScaledFont(double ratio)
    {
        // The size is truncated. With size 10 and ratio 1.25 this gives 12; with ratio 0.05 it
        // gives 0, which is stored under key 0 but built at size 1.
        int size = (int)((double)font.getSize() * ratio);
        Font scaledFont = (Font)scaledFonts.get(new Integer(size));
        if (scaledFont == null)
        {
            scaledFont = new Font(font.getName(), font.getStyle(), Math.max(1, size));
            scaledFonts.put(new Integer(size), scaledFont);
        }
        return scaledFont;
    }
    
    /**
     * Get a font scaled at the assigned ratio and capable of holding the
     * given text within the given length.
     *
     * @param ratio The ratio to scale the font with.
     * @param text The string to scale the font for.
     * @param length The maximum length of the text.
     * @return Returns the scaled font.
     */
    public Font getScaledFont(double ratio, String text, int length)
    {
        Font scaledFont = getScaledFont(ratio);
        // The 1x1 image exists only to supply a Graphics for measuring text.
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.getGraphics();
        int textLength = graphics.getFontMetrics(scaledFont).stringWidth(text);

        // Shrinks one point at a time, starting one below the scaled size, and stops at size 1.
        // The result can therefore still be wider than length.
        int size = scaledFont.getSize()-1;
        while (textLength > length && size > 0)
        {
            // Steps use the same name and style as this font, so they share its size map.
            Font newFont = (Font)scaledFonts.get(new Integer(size));
            if (newFont == null)
            {
                newFont = new Font(scaledFont.getName(), scaledFont.getStyle(), size);
                scaledFonts.put(new Integer(size), newFont);
            }
            scaledFont = newFont;

            size--;
            textLength = graphics.getFontMetrics(scaledFont).stringWidth(text);
        }
        return scaledFont;
    }
    
    /**
     * Creates the key for the font.
     * @param font  The font to create the key for.
     * @return  Returns a string key for the given font.
     */
    private String fontKey(Font font)
    {
        String fontName = font.getName();
        // The extra capacity of 11 covers the "-" plus the longest style word, "bolditalic".
        StringBuilder fontKey = new StringBuilder(fontName.length()+11);
        fontKey.append(fontName);
        fontKey.append("-");
        if (font.isBold())
        {
            if (font.isItalic())
                fontKey.append("bolditalic");
            else
                fontKey.append("bold");
        }
        else if (font.isItalic())
            fontKey.append("italic");
        else
            fontKey.append("plain");
        return fontKey.toString();
    }
    
    /**
     * Checks wheter this object is equal to the given object.
     *
     * @param obj The object to compare to.
     * @return Returns true if this object is equivalent to the given object.
     */
    public boolean equals(Object obj)
    {
        // Equality compares only the underlying Font. The shared size map is ignored.
        if (obj instanceof TSFont)
        {
            Font fnt = ((TSFont)obj).getFont();
            if ((font == null) || (fnt == null))
                return ((font == null) && (fnt == null));
            return font.equals(fnt);
        }
        return false;
    }
    
    /**
     * Hashcode of this object as taken from the underlying font object.
     *
     * @return Returns the hashcode of this object.
     */
    public int hashCode()
    {
        return font.hashCode();
    }
    
    /**
     * Get the size to fit the current text.
     *
     * @return Returns the size of the text as a TSConstSize object.
     */
    public TSConstSize getSizeToFitText(String text)
    {
        // Returns null for null text. Empty text gives a size of 0 by 0.
        TSConstSize size = null;
        if (text != null)
        {
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            FontMetrics fm = g.getFontMetrics(this.getFont());
            int lineHeight = fm.getHeight();
            int size2;
            int maxlength = 0;
            int labellines = 1;
            int newline = 0;
            int oldline = 0;
            int len = text.length();
            // One pass per line. A trailing newline counts as an extra empty line: "a\n" gives two
            // lines with the width of "a".
            while (newline < len)
            {
                newline = text.indexOf('\n', oldline);
                if (newline == -1)
                    newline = len;
                else
                    labellines++;
                size2 = fm.stringWidth(text.substring(oldline, newline));
                if (size2 > maxlength)
                    maxlength = size2;
                oldline = newline + 1;
            }
            // subtract the one leading space if there is a non-zero # of lines
            if (text.equals(""))
                size2 = 0;
            else
               size2 = labellines * lineHeight - fm.getLeading();

            // With 3 lines, a line height of 13 and leading of 1, the height is 3*13-1 = 38.
            size = new TSConstSize(maxlength, size2);
        }
        return size;
    }
    
    /**
     * Get the string representation of this object.
     *
     * @return Returns the string representation of this object.
     */
    public String toString()
    {
        // Produces text such as "SansSerif-plain-10".
        String key = fontKey(font);
        StringBuilder res = new StringBuilder(key.length()+4);
        res.append(key);
        res.append('-');
        res.append(font.getSize());
        return res.toString();
    }
    
    // Instance members.
    /**
     * The font object.
     */
    Font font;
    
    /**
     * Map between font sizes and fonts of this font's name and style.
     */
    Map scaledFonts;
    
    // Class members.
    /**
     * The font cache.
     */
    static Map fontCache = new SizedHashtable(20);
    
    /**
     * The serial version UID.
     */
    static private final long serialVersionUID = 1L;
    
    // Constants.
    public static final TSFont SANS_SERIF_12 = new TSFont(new Font("SansSerif", Font.PLAIN, 12));
    /**
     * fontCache is declared above these constants because their constructors call setFont, which
     * needs the cache to exist.
     */
    public static final TSFont SANS_SERIF_10 = new TSFont(new Font("SansSerif", Font.PLAIN, 10));
    public static final TSFont SANS_SERIF_8 = new TSFont(new Font("SansSerif", Font.PLAIN, 8));
}
