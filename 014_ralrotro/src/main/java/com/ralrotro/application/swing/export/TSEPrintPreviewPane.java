package com.ralrotro.application.swing.export;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * The pane for print preview, contains the preview canvas
 */
public class TSEPrintPreviewPane extends JScrollPane
{

    /**
     * Default pixel gap between page previews. It is public and not final, so changing it affects
     * every later default construction.
     */
    public static int GAP = 16;

    private TSPreferenceData preferenceData;

    private TSBaseCanvasInterface canvas;

    TSPagePreviewContainer previewContainer;

    double scale;

    TSEExportData printData;

    /**
     * Constructor
     */
    public TSEPrintPreviewPane(TSBaseCanvasInterface canvas, int gap, double initialScale)
    {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.PRINT_PREVIEW);
        
        this.canvas = canvas;
        this.preferenceData = canvas.getPreferenceData();
        
        TSPrinterCanvasPreferenceTailor printerPrefData = new TSPrinterCanvasPreferenceTailor(preferenceData);
        // The canvas zoom level is copied into the printer preferences when scaling by zoom
        // level is on and the stored level differs from it.
        if (printerPrefData.isScaleByZoomLevel())
        {
            if (printerPrefData.getScalingZoomLevel() != canvas.getZoomLevel())
            {
                printerPrefData.setScalingZoomLevel(canvas.getZoomLevel());
            }
        }

        // For example, the SCALES entry 100 becomes 1.0 and 25 becomes 0.25.
        this.scale = initialScale / 100; // convert from percent to a factor

        printData = newPrintData();
        // The container grid follows the page columns and rows of the print data just built.
        previewContainer = new TSPagePreviewContainer(printData.getActualPageColumns(), 
                                                      printData.getActualPageRows(), 
                                                      gap, true);
        init();
    }
    
    /**
     * Constructor
     */
    public TSEPrintPreviewPane(TSBaseCanvasInterface canvas)
    {
        this(canvas, GAP, 100);
    }

    /**
     * Initialize the pane and its components
     */
    protected void init()
    {
        
        populatePreviews();
        this.setViewportView(previewContainer);
        this.setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_ALWAYS);
        this.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
        this.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
    }

    /**
     * Creates new print data.
     */
    protected TSEExportData newPrintData()
    {
        TSEExportData printData = 
            new TSEExportData(canvas.getGraphManager(), new TSPrinterCanvasPreferenceTailor(preferenceData));
        printData.setGrid(canvas.getGrid());
        return printData;
    }

    /**
     * Populate previews
     */
    void populatePreviews()
    {
        // Each call builds its own export data for the previews, but the loop bound comes from the
        // printData field. Callers therefore refresh that field first, as setPreferenceData does.
        TSEExportData myPrintData = newPrintData();
        int current = 0;
        
        // The do-while always adds at least one preview, even when columns times rows is zero.
        // Pages are numbered 0 to columns*rows-1, so 3 columns by 2 rows gives pages 0 to 5.
        do
        {
            TSPagePreview preview;
            TSPageSetupPreferenceTailor pageSetupData = new TSPageSetupPreferenceTailor(getPreferenceData());
            // Landscape swaps the page width and height. The int casts drop any fraction.
            if (pageSetupData.isOrientationPortrait())
            {
                preview = new TSPagePreview(myPrintData, current, 
                                            (int) pageSetupData.getWidth(), 
                                            (int) pageSetupData.getHeight(),
                                            scale);
            }
            else
            {
                preview = new TSPagePreview(myPrintData, current, 
                                            (int) pageSetupData.getHeight(), 
                                            (int) pageSetupData.getWidth(),
                                            scale);
            }
            
            previewContainer.add(preview);
            current++;
        }
        while (current <= printData.getActualPageColumns() * printData.getActualPageRows() - 1);
    }
    
    
    /**
     * Recreate the container and components based on current page setup data
     */
    public void rebuildPreviewContainer(boolean fitCanvas)
    {
        // The gap is carried over because the old container is discarded.
        int gap = previewContainer.getGap();
        previewContainer = new TSPagePreviewContainer(printData.getActualPageColumns(), 
                                                      printData.getActualPageRows(), 
                                                      gap, false);
        // Previews are added before the container becomes the viewport view and validate runs, so
        // layout sees every page.
        populatePreviews();
        this.setViewportView(previewContainer);
        this.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
        this.validate();
        
        // Fitting runs after validate so it measures the laid-out viewport.
        if (fitCanvas)
        {
            fitInViewport();
        }
    }
    
    /**
     * Fit to the viewport
     */
    public void fitInViewport()
    {
        double fitInScale = getFitInScale();
        // A non-positive fit scale leaves the current scale unchanged.
        if (fitInScale > 0)
        {
            setScale(fitInScale);
        }
    }
    
    /**
     * Get the canvas
     */
    public TSBaseCanvasInterface getCanvas()
    {
        return canvas;
    }
    
    /**
     * Get the scale that should be used to fit into the viewport
     */
    public double getFitInScale()
    {
        JViewport cv = this.getViewport();
        int width = cv.getSize().width;
        int height = cv.getSize().height;
        return previewContainer.getFitInScale(width, height);
    }

    /**
     * Set the scale of the print (a value between 0 and 1) for all page
     * previews
     *
     * @param scale Scale.
     */
    public void setScale(double scale)
    {
        // Zero and negative values are ignored, so the stored scale stays positive.
        if (scale <= 0)
        {
            return;
        }

        this.scale = scale;
        Component components[] = previewContainer.getComponents();

        if (components.length >= 1)
        {
            for (int i = 0; i < components.length; i++)
            {
                // Only TSPagePreview children take the new scale; any other children are left as
                // they are.
                if (components[i] != null && components[i] instanceof TSPagePreview)
                {
                    ((TSPagePreview)components[i]).setScale(this.scale);
                }
            }

            previewContainer.doLayout();
            // The container's parent is the viewport and its parent is this scroll pane.
            // Validating the pane refreshes the scroll bars for the new size.
            previewContainer.getParent().getParent().validate();
        }
    }

    /**
     * Get the scale being used for the page previews
     *
     * @return Scale
     */
    public double getScale()
    {
        return scale;
    }

    /**
     * Change the preference data being used
     */
    public void setPreferenceData(TSPreferenceData newPreferenceData, boolean reset, boolean fit)
    {
        this.preferenceData = newPreferenceData;
        printData = newPrintData();
        // The print data is always rebuilt, but the shown previews change only when reset is true.
        if (reset)
        {
            rebuildPreviewContainer(fit);
        }
    }
    
    /**
     * Get the current preference data
     */
    public TSPreferenceData getPreferenceData()
    {
        return this.preferenceData;
    }

    /**
     * Set the gap between page previews
     *
     * @param gap Width of blank margin area between the edges of page previews.
     */
    public void setGap(int gap)
    {
        previewContainer.setGap(gap);
    }


    /**
     * Get the spacing being used between page previews
     * @return Gap, a blank margin width between each page preview edge
     */
    public int getGap()
    {
        return previewContainer.getGap();
    }

    /**
     *Get the container for the page previews
     */
    public JPanel getPreviewContainer()
    {
        return previewContainer;
    }

    /**
     * Returns the width (in points) of the page preview (portrait or landscape).
     * @return Width of a page preview.
     */
    int getPreviewPageWidth()
    {
        TSPageSetupPreferenceTailor pageSetupData = new TSPageSetupPreferenceTailor(getPreferenceData());
        // In landscape the page height is returned as the width. The cast truncates, so 612.5
        // becomes 612.
        if (pageSetupData.isOrientationPortrait())
        {
            return (int) pageSetupData.getWidth();
        }
        else
        {
            return (int) pageSetupData.getHeight();
        }
    }

    /**
     * Returns the height (in points) of the page preview (portrait or landscape).
     * @return Height of a page preview.
     */
    int getPreviewPageHeight()
    {
        TSPageSetupPreferenceTailor pageSetupData = new TSPageSetupPreferenceTailor(getPreferenceData());
        if (pageSetupData.isOrientationPortrait())
        {
            return (int) pageSetupData.getHeight();
        }
        else
        {
            return (int) pageSetupData.getWidth();
        }
    }

}
