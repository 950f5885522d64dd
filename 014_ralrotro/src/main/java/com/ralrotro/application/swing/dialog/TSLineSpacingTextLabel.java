package com.ralrotro.application.swing.dialog;

import com.ralrotro.graphicaldrawing.awt.TSFontMetrics;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;

/**
 * Extended {@link JLabel} class to set spacing above and below each line of text.
 */
public class TSLineSpacingTextLabel extends JLabel {

    /**
     * Initialize this label with the text.
     * 
     * @param text the text of the label.
     */
    public TSLineSpacingTextLabel(String text) {
        super(text);
    }

    /**
     * Returns the font metrics for the specified font.
     * 
     * @param font the font for which font metrics is to be obtained.
     * @return the font metrics for the specified font.
     */
    @Override
    public FontMetrics getFontMetrics(Font font) {
        // Spacing is read on every call, so a change applies the next time metrics are requested.
        FontMetrics metrics = super.getFontMetrics(font);
        return new TSFontMetrics(metrics, lineSpacingAbove, lineSpacingBelow);
    }

    /**
     * Returns the spacing of line below. Spacing is in points.
     * 
     * @return the spacing of line below.
     */
    public int getLineSpacingBelow() {
        return lineSpacingBelow;
    }

    /**
     * Sets the spacing of line below. Spacing is in points.
     * 
     * @param spacing the spacing of line below.
     */
    public void setLineSpacingBelow(int spacing) {
        // Does not revalidate or repaint. Callers must do that for a new spacing to be laid out.
        lineSpacingBelow = spacing;
    }

    /**
     * Returns the spacing of line above. Spacing is in points.
     * 
     * @return the spacing of line above.
     */
    public int getLineSpacingAbove() {
        return lineSpacingAbove;
    }

    /**
     * Sets the spacing of line above. Spacing is in points.
     * 
     * @param spacing the spacing of line above.
     */
    public void setLineSpacingAbove(int spacing) {
        // Same as the spacing below: takes effect only at the next metrics request.
        lineSpacingAbove = spacing;
    }

    /**
     * The spacing of line above the text. Spacing is in points. 
     */
    private int lineSpacingAbove = 0;

    /**
     * The spacing of line below the text. Spacing is in points.
     */
    private int lineSpacingBelow = 0;

    /**
     * To have no warning in serialization.
     */
    private static final long serialVersionUID = 1L;

}
