package com.ralrotro.canvas.printer.page;

import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

/**
 * This class is the {@link com.ralrotro.util.preference.TSPreferenceTailor}
 * for handling the Page Setup dialog of the printer canvas.
 */
public class TSPageSetupPreferenceTailor extends TSPreferenceTailor {
    /**
     * Preference tailor constructor, taking the given preference data it serves.
     * @param data preference data that will be adjusted by this tailor.
     *
     */
    public TSPageSetupPreferenceTailor(TSPreferenceData data) {
        super(data);
    }

    @Override
    protected String getDescriptionFilePath() {
        // All option keys read and written by this tailor start with "page:".
        return "/com/ralrotro/canvas/printer/page/preferences.xml";
    }

    /**
     * Sets the page width.
     * <code>width</code> holds the value of the page width. 
     * 
     * @param width width of the page.
     *
     * @category Properties
     */
    public void setWidth(double width) {
        // TSPrinterCanvas.print passes width and height straight to Paper.setSize, which counts in
        // 1/72 inch, e.g. 612 by 792 for US Letter. Both describe the sheet in portrait terms.
        setOption("page:width", width);
    }

    /**
     * Returns the page width.
     * 
     * @return width width of the page.
     *
     * @category Properties
     */
    public double getWidth() {
        return getOptionAsDouble("page:width");
    }

    /**
     * Sets the page height.
     * <code>height</code> holds the value of the page height. 
     * 
     * @param height height of the page.
     *
     * @category Properties
     */
    public void setHeight(double height) {
        setOption("page:height", height);
    }

    /**
     * Returns the page height.
     * 
     * @return height height of the page.
     *
     * @category Properties
     */
    public double getHeight() {
        return getOptionAsDouble("page:height");
    }

    /**
     * Sets the page top margin.
     * 
     * @param margin top margin of the page.
     *
     * @category Properties
     */
    public void setTopMargin(double margin) {
        setOption("page:topMargin", margin);
    }

    /**
     * Returns the page top margin.
     * 
     * @return margin top margin of the page.
     *
     * @category Properties
     */
    public double getTopMargin() {
        return getOptionAsDouble("page:topMargin");
    }

    /**
     * Sets the page bottom margin.
     * 
     * @param margin bottom margin of the page.
     *
     * @category Properties
     */
    public void setBottomMargin(double margin) {
        setOption("page:bottomMargin", margin);
    }

    /**
     * Returns the page bottom margin.
     * 
     * @return margin bottom margin of the page.
     *
     * @category Properties
     */
    public double getBottomMargin() {
        return getOptionAsDouble("page:bottomMargin");
    }

    /**
     * Sets the page right margin.
     * 
     * @param margin right margin of the page.
     *
     * @category Properties
     */
    public void setRightMargin(double margin) {
        setOption("page:rightMargin", margin);
    }

    /**
     * Returns the page right margin.
     * 
     * @return margin right margin of the page.
     *
     * @category Properties
     */
    public double getRightMargin() {
        return getOptionAsDouble("page:rightMargin");
    }
    
    /**
     * Sets the page left margin.
     * 
     * @param margin left margin of the page.
     *
     * @category Properties
     */
    public void setLeftMargin(double margin) {
        setOption("page:leftMargin", margin);
    }

    /**
     * Returns the page left margin.
     * 
     * @return margin left margin of the page.
     *
     * @category Properties
     */
    public double getLeftMargin() {
        return getOptionAsDouble("page:leftMargin");
    }
    
    /**
     * Sets the caption of the canvas. This is a block of 
     * text to be printed as a caption for the printing job. 
     * 
     * @param caption caption for the printing job.
     */
    public void setCaption(String caption) {
        setOption("page:caption", caption);
    }

    /**
     * Returns the caption for the printing job. This is a block of 
     * text to be printed as a caption for the print job. 
     * 
     * @return caption Returns the block of text that is to serve as 
     * caption for the print job.
     *
     * @category Properties
     */
    public String getCaption() {
        return getOptionAsString("page:caption");
    }

    /**
     * Returns where the caption is to be printed on the page.
     * 
     * @return Returns where the caption is to be printed on the page.
     *
     * @category Properties
     */
    public int getCaptionPosition() {
        return getOptionAsInteger("page:captionPosition");
    }

    /**
     * Checks if the caption position is in the top left of the page.
     * 
     * @return Returns whether the caption position is in the top left of the page.
     *
     * @category Properties
     */
    public boolean isCaptionPositionTopLeft() {
        // Caption positions use the values 7 to 10. Any other value makes all four checks false
        // and leaves the y-coordinate unshifted.
        return getCaptionPosition() == 7;
    }
    
    /**
     * Checks if the caption position is in the top right of the page.
     * 
     * @return Returns whether the caption position is in the top right of the page.
     *
     * @category Properties
     */
    public boolean isCaptionPositionTopRight() {
        return getCaptionPosition() == 8;
    }

    /**
     * Checks if the caption position is in the bottom left of the page.
     * 
     * @return Returns whether the caption position is in the bottom left of the page.
     *
     * @category Properties
     */
    public boolean isCaptionPositionBottomLeft() {
        return getCaptionPosition() == 9;
    }

    /**
     * Checks if the caption position is in the bottom right of the page.
     * 
     * @return Returns whether the caption position is in the bottom right of the page.
     *
     * @category Properties
     */
    public boolean isCaptionPositionBottomRight() {
        return getCaptionPosition() == 10;
    }
    
    /**
     * Sets the caption position to top left
     *
     * @category Properties
     */
    public void setCaptionPositionToTopLeft() {
        setOption("page:captionPosition", 7);
    }
     
    /**
     * Sets the caption position to top right
     *
     * @category Properties
     */
    public void setCaptionPositionToTopRight() {
        setOption("page:captionPosition", 8);
    }

    /**
     * Sets the caption position to bottom left
     *
     * @category Properties
     */
    public void setCaptionPositionToBottomLeft() {
        setOption("page:captionPosition", 9);
    }

    /**
     * Sets the caption position to bottom right
     *
     * @category Properties
     */
    public void setCaptionPositionToBottomRight() {
        setOption("page:captionPosition", 10);
    }
    
    /**
     * Sets the caption font
     * @param font Font to use for the caption.
     * 
     */
    public void setCaptionFont(TSEFont font) {
        setOption("page:captionFont", font);
    }

    /**
     * Returns the caption font
     * @return Font to use for the caption.
     * 
     */
    public TSEFont getCaptionFont() {
        TSEFont font = (TSEFont)getOption("page:captionFont");
        if (font == null) {
            // A null option falls back to a new Arial font on each call. The fallback is not
            // stored.
            font = new TSEFont("Arial");
        }
        
        return font;
    }
    
    /**
     * Returns the orientation to use when printing the page.
     * 
     * @return Returns the orientation to use when printing the page 
     * (<code>portrait</code>, <code>landscape</code>, etc).
     *
     * @category Properties
     */
    public int getOrientation() {
        // Values 0, 1 and 2 match PageFormat.LANDSCAPE, PORTRAIT and REVERSE_LANDSCAPE.
        // TSPrinterCanvas.print passes this value straight to PageFormat.
        return getOptionAsInteger("page:orientation");
    }
    
    /**
     * Check whether the page orientation is landscape.
     * @return Whether the page orientation is landscape.
     */
    public boolean isOrientationLandscape() {
       return getOrientation() == 0;
    }
    
    /**
     * Checks whether the page orientation is portrait.
     * @return Whether the page orientation is portrait.
     */
    public boolean isOrientationPortrait() {
        return getOrientation() == 1;
    }
    
    /**
     * Checks whether the page orientation is reverse landscape.
     * @return Whether the page orientation is reverse landscape.
     */
    public boolean isOrientationReverseLandscape() {
        return getOrientation() == 2;
    }
    
    /**
     * Sets the page orientation to landscape.
     */
    public void setOrientationToLandscape() {
        setOption("page:orientation", 0);
    }
    
    /**
     * Sets the page orientation to portrait.
     */
    public void setOrientationToPortrait() {
        setOption("page:orientation", 1);
    }
    
    /**
     * Sets the page orientation to reverse landscape.
     */
    public void setOrientationToReverseLandscape() {
        setOption("page:orientation", 2);
    }
    
    /**
     * Retrieves the width of the area where printing will take place.
     * @return Width of the imageable area.
     */
    public double getImageableWidth() {
        double width;
        // Only portrait (1) uses the width as is; every other value swaps the sides. For example,
        // a 612 by 792 sheet with a margin of 36 on each side gives 540 in portrait and 720
        // otherwise.
        if (getOrientation() == 1) {
            width = getWidth() - (getLeftMargin() + getRightMargin());
        } else {
            width = getHeight() - (getTopMargin() +
                    getBottomMargin());
        }
        return width;
    }

    /**
     * Retrieves the height of the area where printing will take place.
     * This depends on whether the caption is printed.
     * @return Height of the imageable area.
     */
    public double getImageableHeight() {
        double height;
        // Same swap as the width: with those numbers the height is 720 in portrait and 540
        // otherwise, before the caption is taken off.
        if (getOrientation() == 1) {
            height = getHeight() - (getTopMargin()
                    + getBottomMargin());
        } else {
            height = getWidth() - (getLeftMargin() + getRightMargin());
        }
        
        if (numberOfCaptionLines() > 0) {
            // Get the number of lines and calculate the height of the caption.
            Font font = getCaptionFont().getFont();
            // The line height here is the caption's line metrics height, rounded to a whole
            // number.
            LineMetrics metrics = font.getLineMetrics(getCaption(), new FontRenderContext(null, true, true));
            int fontHeight = Math.round(metrics.getHeight());
            // Every caption line plus 5 of spacing is removed, wherever the caption sits. For
            // example, 2 lines of height 14 take off 2 * 14 + 5 = 33.
            height -= (numberOfCaptionLines() * fontHeight + 5);
        }
        
        return height;
    } 
    
    /**
     * Gets the upper left x-coordinate of the imageable area of the page.
     * @return X-coordinate.
     */
    public double getImageableX() {
        double x;
        // Landscape (0) starts at the bottom margin and portrait (1) at the left margin. Reverse
        // landscape and any other value use the top margin.
        if (getOrientation() == 0) {
            x = getBottomMargin();
        } else if (getOrientation() == 1) {
            x = getLeftMargin();
        } else {
            x = getTopMargin();
        }
        return x;
    }

    /**
     * Gets the upper left y-coordinate of the imageable area of the page.
     * @return Y-coordinate.
     */
    public double getImageableY() {
        double y;
        // Same mapping as getImageableX: the left margin for landscape, the top for portrait, and
        // the right margin for every other value.
        if (getOrientation() == 0) {
            y = getLeftMargin();
        } else if (getOrientation() == 1) {
            y = getTopMargin();
        } else {
            y = getRightMargin();
        }
        
        // Only top captions (7 and 8) push the origin down; bottom captions only shrink the
        // height.
        if ((getCaptionPosition() == 7
                || getCaptionPosition() == 8) && numberOfCaptionLines() > 0) {
             // Need to use the height of one line (by caption font),
             // and add the number of lines to it.
             int fontHeight = getCaptionFont().getFont().getSize();
             y += (numberOfCaptionLines() * fontHeight + 5);
        }
        
        return y;
    } 
    
    /**
     * Returns the number of lines in the caption.
     * Calculates based on the text entered, and whether to print at all.
     * 
     * @return The number of lines in the caption.
     */
    public int numberOfCaptionLines() {
        // The caption flag belongs to the printer canvas options in the same preference data, so
        // it is read through a fresh tailor.
        TSPrinterCanvasPreferenceTailor preferences = new TSPrinterCanvasPreferenceTailor(getPreferenceData());
        int newLines = 0;
        String caption = getCaption();
        
        // With caption printing off, the count is 0 whatever the text.
        if (preferences.isCaptionPrinted()) {
            // A non-empty caption starts at one line and each '\n' adds one. For example, "a\nb"
            // gives 2 and "a\n" also gives 2; a null or empty caption gives 0.
            if (caption != null && !caption.equals("")) {
                newLines = 1;
            }
            
            // Look for "\n"'s any place.
            if (caption != null) {
                char[] characters = caption.toCharArray();
                for (int i = 0; i < characters.length; i++) {
                    if (characters[i] == '\n') {
                       newLines++;
                    }
                }
            }
        }
        
        return newLines;
    
    }
}
