package com.ralrotro.canvas.printer;

import com.ralrotro.canvas.multipage.TSMultipageCanvasPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * A preference tailor for the {@link TSPrinterCanvas}. Provides settings for cropping, Border Specification, 
 * printing the Page Number, setting the number of columns, Scaling, Export Range and the Export Range Bounds.
 */
public class TSPrinterCanvasPreferenceTailor extends TSPreferenceTailor implements TSMultipageCanvasPreferenceTailor {
    
    /**
     * Preference tailor constructor, taking the given preference data it serves.
     * @param data preference data that will be adjusted by this tailor.
     *
     */
    public TSPrinterCanvasPreferenceTailor(TSPreferenceData data) {
        super(data);
    }

    @Override
    protected String getDescriptionFilePath() {
        // All option keys read and written by this tailor start with "printerCanvas:".
        return "/com/ralrotro/canvas/printer/preferences.xml";
    }

    /**
     * Sets whether the crop marks will be printed on the paper. This is a Boolean value.
     * A <code>true</code> value indicates that Crop Marks will be printed. 
     * A <code>false</code> value indicates that no crop marks are to be printed.
     * 
     * @param printed <code>true</code> if the crop mark option setting 
     * will change to print; <code>false</code> for it to be disabled.
     *
     * @category Properties
     */
    public void setCropMarkPrinted(boolean printed) {
        // Options are stored in the preference data passed to the constructor, not in the tailor.
        // Tailors created over the same data therefore share every value.
        setOption("printerCanvas:cropMarkPrinted", printed);
    }

    /**
     * Determines if the crop marks will be printed on the paper.
     * A <code>true</code> value indicates that Crop Marks will be printed. 
     * A <code>false</code> value indicates that crop marks will not be printed.
     * 
     * @return <code>true</code> if crop marks will be printed; <code>false</code> otherwise.
     *
     * @category Properties
     */
    public boolean isCropMarkPrinted() {
        return getOptionAsBoolean("printerCanvas:cropMarkPrinted");
    }

    /**
     * Sets the length of the crop mark segments.
     * <code>segmentLength</code> holds the value of the length 
     * of the crop mark segments. 
     * 
     * @param segmentLength length of the crop mark segments.
     *
     * @category Properties
     */
    public void setCropMarkLength(double segmentLength) {
        setOption("printerCanvas:cropMarkLength", segmentLength);
    }

    /**
     * Returns the value held in <code>segmentLength</code> which is the length
     * of the crop mark segments.
     *
     * @return length of the crop mark segments.
     *
     * @category Properties
     */
    public double getCropMarkLength() {
        return getOptionAsDouble("printerCanvas:cropMarkLength");
    }

    /**
     * Sets whether to print the border marks on the paper.
     * <code>true</code> indicates that the border will be printed;
     * a <code>false</code> indicates that no border is to be printed.
     * This is a Boolean value.
     * 
     * @param printed set to <code>true</code> if the border option setting 
     * to change is to be printed; <code>false</code> if it is to be not.
     *
     * @category Properties
     */
    public void setBorderPrinted(boolean printed) {
        setOption("printerCanvas:borderPrinted", printed);
    }

    /**
     * Returns whether the border marks will be printed to the paper. 
     * <code>true</code> indicates that the border will be printed;
     * a <code>false</code> indicates that no border is to be printed.
     * 
     * <p>The method simply returns the boolean variable that
     * indicates whether the border is to be printed.</p>
     *
     * @return <code>true</code> if an border will be printed;
     * <code>false</code> if it will not.
     *
     * @category Properties
     */
    public boolean isBorderPrinted() {
        return getOptionAsBoolean("printerCanvas:borderPrinted");
    }

    /**
     * Sets the color with which the border marks are to be printed.
     * This method allows the color to be set anew.
     *
     */
    public void setBorderColor(TSEColor color) {
        setOption("printerCanvas:borderColor", color);
    }

    /**
     * Returns the color with which the border marks are to be printed.
     * The method returns <code>border color</code>, the instance
     * reference that represents the color of the border.
     *
     * @return The color of border to be printed.
     *
     */
    public TSEColor getBorderColor() {
        // A null option falls back to black. The fallback is returned but not stored.
        TSEColor color = (TSEColor)getOption("printerCanvas:borderColor");
        
        if (color == null) {
            color = TSEColor.black;
        }
        
        return color;
    }

    /**
     * Sets whether to print the Page Number on the paper or not.
     * This is a Boolean value.
     * <code>true</code> indicates that the Page Number will be printed and 
     * a <code>false</code> indicates that it will not be printed.
     * 
     * @param printed set to <code>true</code> if the Page Number 
     * option is to be set for printing; <code>false</code> if the setting 
     * is to be disabled.
     *
     * @category Properties
     */
    public void setPageNumberPrinted(boolean printed) {
         setOption("printerCanvas:pageNumberPrinted", printed);
    }

    /**
     * Checks if the page number is printed or not.
     * <code>true</code> indicates that the Page Number will be printed and 
     * a <code>false</code> indicates that it will not be printed.
     * 
     * @return <code>true</code> if the page number will be printed;
     * <code>false</code> if it will not.
     * 
     * @category Properties
     */
    public boolean isPageNumberPrinted() {
        return getOptionAsBoolean("printerCanvas:pageNumberPrinted");
    }
    
    /**
     * Sets the number of columns for the paper.
     * This value represents the number of columns to be used to break 
     * the exported diagram into multiple pieces to be placed on several pages.
     * 
     * @param columns number of columns.
     *
     * @category Properties
     */
    public void setPageColumns(int columns) {
        // TSPrinterCanvas counts pages from the export data's actual columns and rows, not from
        // this option directly.
        setOption("printerCanvas:pageColumns", columns);
    }

    /**
     * Returns the number of columns of pages.
     * @return The number of columns of pages.
     *
     * @category Properties
     */
    public int getPageColumns() {
        return getOptionAsInteger("printerCanvas:pageColumns");
    }
    
    /**
     * Sets the number of rows for the paper.
     * This value represents the number of rows to be used to break 
     * the exported diagram into multiple pieces to be placed on several pages.
     * 
     * @param rows number of rows.
     */    
    public void setPageRows(int rows) {
        // Together with the column count, this is the requested page grid. For example, 2 columns
        // and 3 rows ask for 6 pieces.
        setOption("printerCanvas:pageRows", rows);
    }

    /**
     * Returns the number of rows of pages.
     * @return The number of rows of pages.
     *
     * @category Properties
     */
    public int getPageRows() {
        return getOptionAsInteger("printerCanvas:pageRows");
    }
    
    /**
     * Returns which part of the Graph will be printed.
     * Valid values are <code>0</code> (all),
     * <code>1</code> (selected only) and <code>2</code> (in bounds only).
     *
     * @return Which part of the Graph will be printed.
     *
     * @category Properties
     */
    public int getExportRange() {
        // Stored under the printRange key: 0 means all, 1 selected only, and 2 in bounds only. Any
        // other stored value makes isExportAll, isExportOnlySelected and isExportOnlyInBounds all
        // return false.
        return getOptionAsInteger("printerCanvas:printRange");
    }

    /**
     * Wether the entire content should be exported.
     * @return Wether the entire content should be exported.
     */
    public boolean isExportAll() {
        return getExportRange() == 0;
    }

    /**
     * Wether the only selected elements should be exported.
     * @return Wether the only selected elements should be exported.
     */
    public boolean isExportOnlySelected() {
        return getExportRange() == 1;
    }

    /**
     * Wether the only elements in a certain bounds should be exported.
     * @return Wether the only elements in a certain bounds should be exported.
     */
    public boolean isExportOnlyInBounds() {
        return getExportRange() == 2;
    }
    
    /**
     * Sets the export range to be the entire content.
     */
    public void setExportAll() {
        // The literals 0, 1 and 2 in these setters must match the values tested in isExportAll,
        // isExportOnlySelected and isExportOnlyInBounds.
        setOption("printerCanvas:printRange", 0);
    }
    
    /**
     * Sets the export range to be only the selected elements.
     */
    public void setExportSelectedOnly() {
        setOption("printerCanvas:printRange", 1);
    }

    /**
     * Sets the export range to be only the elements in bounds.
     */
    public void setExportOnlyInBounds() {
        // This only selects the range; the rectangle itself comes from setExportBounds.
        setOption("printerCanvas:printRange", 2);
    }

    /**
     * Sets the bounds of the part of the graph 
     * to be printed. This is used only when part of the graph
     * is printed and the print range is set to 
     * in bounds only. This
     * method allows the bounds to be set.
     * 
     * @param exportBounds new bounds for printing the graph
     */
    public void setExportBounds(TSConstRect exportBounds) {
        // This only stores the bounds and does not switch the range, so setExportOnlyInBounds is
        // needed as well.
        setOption("printerCanvas:printRangeBounds", (exportBounds));
    }

    /**
     * Returns the rectangle that defines the bounds of the 
     * part of the graph Graph to be printed if the
     * print range is in bounds only.
     * 
     * @return bounds of the part of graph to be printed.
     * Can be <code>null</code>.
     */
    public TSConstRect getExportBounds() {
        // Can be null, so callers must check before using the rectangle.
        return (TSConstRect)getOption("printerCanvas:printRangeBounds");
    }

    /**
     * Returns the scaling mode for printing.
     * The valid values are either <code>1</code> (by pages) or <code>0</code> (by zoom level).
     * 
     * @return The printing scaling mode.
     *
     * @category Properties
     */
    public int getScaling() {
        // 1 scales by pages and 0 by zoom level. Any other stored value makes isScaleByPages and
        // isScaleByZoomLevel both return false.
        return getOptionAsInteger("printerCanvas:scaling");
    }

    /**
     * Whether printing should scale by pages.
     * @return Whether printing should scale by pages.
     */
    public boolean isScaleByPages() {
        return getScaling() == 1;
    }

    /**
     * Whether printing should scale by the zoom level.
     * @return Whether printing should scale by the zoom level.
     */
    public boolean isScaleByZoomLevel() {
        return getScaling() == 0;
    }

    
    /**
     * Specifies that printing should scale by a certain number of pages.
     */
    public void setScaleByPages() {
        // Must stay equal to the value 1 tested in isScaleByPages.
        setOption("printerCanvas:scaling", 1);
    }

    /**
     * Specifies that scaling should occur by a certain zoom level.
     */
    public void setScaleByZoomLevel() {
        // Must stay equal to the value 0 tested in isScaleByZoomLevel.
        setOption("printerCanvas:scaling", 0);
    }
    
    /**
     * Sets the custom zoom level to use when scaling.
     * 
     * @param zoomLevel the zoom level to use.
     *
     * @category Properties
     */
    public void setScalingZoomLevel(double zoomLevel) {
        // Storing a zoom level does not select zoom scaling; setScaleByZoomLevel does that.
        setOption("printerCanvas:scalingZoomLevel", zoomLevel);
    }
    
    /**
     * Returns the custom zoom level to use when scaling.
     *
     * @return The custom zoom level to use when scaling.
     *
     * @category Properties
     */
    public double getScalingZoomLevel() {
        return getOptionAsDouble("printerCanvas:scalingZoomLevel");
    }

    /**
     * Sets whether to print background.
     *
     * @param printed <code>true</code> if the background option setting 
     * will change to print; <code>false</code> for it to be disabled.
     *
     * @category Properties
     */   
    public void setBackgroundPrinted(boolean printed) {
        setOption("printerCanvas:backgroundPrinted", printed);
    }

    /**
     * Whether the background will be printed on the paper.
     * 
     * @return Whether the background will be printed on the paper.
     *
     * @category Properties
     */
    public boolean isBackgroundPrinted() {
        return getOptionAsBoolean("printerCanvas:backgroundPrinted");
    }
    
    /**
     * Sets whether to print caption.
     *
     * @param printed <code>true</code> if the caption option setting 
     * will change to print; <code>false</code> for it to be disabled.
     *
     * @category Properties
     */  
    public void setCaptionPrinted(boolean printed) {
        // TSPageSetupPreferenceTailor.numberOfCaptionLines reads this flag. Turning it off gives
        // zero caption lines, so the imageable height and y-coordinate stop reserving room for the
        // caption.
        setOption("printerCanvas:captionPrinted", printed);
    }

    /**
     * Whether the caption will be printed on the paper.
     * 
     * @return Whether the caption will be printed on the paper.
     *
     * @category Properties
     */
    public boolean isCaptionPrinted() {
        return getOptionAsBoolean("printerCanvas:captionPrinted");
    }
    
    /**
     * Specifies whether the canvas's grid will be 
     * shown on the diagrams pages. 
     * 
     * @param printed <code>true</code> if the grid option setting 
     * will change to print; <code>false</code> for it to be disabled.
     *
     * @category Properties
     */ 
    public void setGridPrinted(boolean printed) {
        // This flag is separate from the TSGrid object given to TSPrinterCanvas.setGrid; it only
        // records whether the grid is printed.
        setOption("printerCanvas:gridPrinted", printed);
    }

    /**
     * Whether the canvas's grid will be shown on the diagrams pages.
     * 
     * @return Whether the canvas's grid will be shown on the diagrams pages.
     *
     * @category Properties
     */
    public boolean isGridPrinted() {
        return getOptionAsBoolean("printerCanvas:gridPrinted");
    }
    
}
