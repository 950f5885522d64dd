package com.ralrotro.graphicaldrawing.awt;

import java.awt.FontMetrics;

/**
 * Wraps a <code>FontMetrics</code>, adding extra line spacing above the
 * ascent and below the descent of the font.
 * 
 */

public class TSFontMetrics extends FontMetrics {

    /**
     * Creates a font metrics with given line spacing amount above the ascent and below the descent.
     */
    public TSFontMetrics(FontMetrics metrics, int lineSpacingAbove, int lineSpacingBelow) {

        // The font is passed up so getFont() works; all metrics delegate to the wrapped object.
        super(metrics.getFont());
        this.metrics = metrics;
        this.lineSpacingBelow = lineSpacingBelow;
        this.lineSpacingAbove = lineSpacingAbove;

    }


    /**
     * Determines the font's ascent taking into account the amount of line spacing
     * above the ascent of font.
     */
    public int getAscent() {

        // FontMetrics.getHeight adds leading, ascent and descent, so the extra spacing also
        // changes the line height. Example: ascent 10 with 2 above gives 12.
        return metrics.getAscent() + lineSpacingAbove;

    }


    /**
     * Determines the font's descent taking into account the amount of line spacing below
     * the font descent.
     */
    public int getDescent() {

        // Example: descent 3 with 1 below gives 4. Negative spacing shrinks the value.
        return metrics.getDescent() + lineSpacingBelow;

    }


    /**
     * Gets the font's leading space.
     */
    public int getLeading() {

        return metrics.getLeading();

    }


    /**
     * Gets the advance of font's widest character.
     */
    public int getMaxAdvance() {

        return metrics.getMaxAdvance();

    }


    /**
     * Gets font's character width.
     */
    public int charWidth(char ch) {

        return metrics.charWidth(ch);

    }


    /**
     * Gets font's bytes width.
     */
    public int bytesWidth(byte[] data, int off, int len) {

        return metrics.bytesWidth(data, off, len);

    }


    /**
     * Gets the width of the given characters.
     */
    public int charsWidth(char[] data, int off, int len) {

        return metrics.charsWidth(data, off, len);
    }


    /**
     * Gets font's character width.
     */
    public int charWidth(int ch) {

        return metrics.charWidth(ch);

    }


    /**
     * Gets line spacing amount below the font descent.
     */
    public int getLineSpacingBelow() {

        return lineSpacingBelow;

    }


    /**
     * Sets the line spacing amount below the font descent.
     */
    public void setLineSpacingBelow(int lineSpacingBelow) {

        this.lineSpacingBelow = lineSpacingBelow;

    }


    /**
     * Gets line spacing amount above the font ascent.
     */
    public int getLineSpacingAbove() {

        return lineSpacingAbove;

    }


    /**
     * Sets the line spacing amount above the font ascent.
     */
    public void setLineSpacingAbove(int lineSpacingAbove) {

        this.lineSpacingAbove = lineSpacingAbove;

    }

    private int lineSpacingAbove;

    private int lineSpacingBelow;

    private FontMetrics metrics;

}
