package com.ralrotro.canvas.printer;

import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * A canvas that allows printing to a page.
 */
public class TSPrinterCanvas implements TSCanvas {

    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Page data.
     */
    private TSEExportData exportData;

    /**
     * Grid to use in printing.
     */
    private TSGrid grid;

    /**
     * Contains the preference data for printing.
     */
    private TSPreferenceData preferenceData;

    /**
     * Graph manager.
     */
    private TSEGraphManager graphManager;

    /**
     * Constructor which sets the graph manager and sets the canvas properties.
     * @param graphManager Graph manager.
     *
     * @category TSPrinterCanvas Constructors
     */
    public TSPrinterCanvas(TSEGraphManager graphManager) {
        // The license check runs before any field is set, so a check that fails by throwing never
        // yields a canvas.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.SINGLE_PAGE_PRINT);

        this.graphManager = graphManager;
        // exportData is still null here, so this only stores the data. Export data is built lazily
        // on first use, after graphManager has been assigned.
        setPreferenceData(new TSPreferenceData());
    }

    /**
     * Creates a new TSEExportData instance.
     * @return the TSEExportData used for printing.
     */
    protected TSEExportData newPrintData() {
        // The grid is handed to the export data only when it is created, so a later setGrid
        // reaches printing only after the export data is rebuilt.
        TSEExportData exportData = new TSEExportData(graphManager, new TSPrinterCanvasPreferenceTailor(getPreferenceData()));
        exportData.setGrid(getGrid());
        return exportData;
    }

    /**
     * Prints the graph over the desired pages.
     *
     * @category TSPrinterCanvas Methods
     */
    public void print() {
        PrinterJob printerJob = null;
        boolean isPrinterJobCreated = false;

        // Create a new printer job.
        try {
            // A security manager can refuse printer access with a SecurityException. In that case
            // the exception is reported and print() returns without printing.
            printerJob = PrinterJob.getPrinterJob();
            isPrinterJobCreated = true;
        } catch (SecurityException e) {
            TSSystem.printException(e);
        }

        if (isPrinterJobCreated) {
            // Get the page size, margins, and orientation from the page setup.
            TSPageSetupPreferenceTailor pageSetup =
                    new TSPageSetupPreferenceTailor(getPreferenceData());

            Paper paper = new Paper();
            PageFormat pageFormat = new PageFormat();

            paper.setSize(pageSetup.getWidth(), pageSetup.getHeight());

            // The imageable area spans the whole sheet, so PageFormat itself reserves no margin.
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
            // Page setup values 0, 1 and 2 line up with PageFormat.LANDSCAPE, PORTRAIT and
            // REVERSE_LANDSCAPE. Any other value makes setOrientation throw
            // IllegalArgumentException.
            pageFormat.setOrientation(pageSetup.getOrientation());

            // PageFormat keeps its own copy of the paper, so the paper must be fully set up before
            // this call.
            pageFormat.setPaper(paper);

            PrintPageable pageable = new PrintPageable(pageFormat);
            printerJob.setPrintable(pageable, pageFormat);
            // Called after setPrintable, so the job takes its page count and formats from the
            // pageable.
            printerJob.setPageable(pageable);

            try {
                // If the dialog is cancelled it returns false and nothing is printed.
                if (printerJob.printDialog()) {
                    printerJob.print();
                }
            } catch (PrinterException exception) {
                // Rethrown unchecked so that print() declares no checked exception.
                throw new TSRuntimeException("Printer Exception Thrown");
            }
        }
    }
    
    /**
     * A page printable representation of the canvas.
     */
    class PrintPageable implements Pageable, Printable {
        
        /**
         * Page format.
         */ 
        PageFormat pageFormat;

        /**
         * Creates a PrintPageable object with the given page format.  
         * @param pageFormat Format to print in.
         */
        public PrintPageable(PageFormat pageFormat) {
            this.pageFormat = pageFormat;
        }

        /**
         * Paints the appropriate page of the canvas on the given graphics.
         * @param graphics Graphics to paint on.
         * @param pageFormat Page format of the page.
         * @param pageIndex Index of the page to paint.
         * @return Whether the page printed correctly.  
         */
        public int print(
                Graphics graphics, PageFormat pageFormat, int pageIndex) {
            int pageExists = Printable.NO_SUCH_PAGE;
            TSEExportData printData = getPrintData();
            TSCanvas currentCanvas = getGraphManager().getCurrentCanvas();
            try {
                // Rendering runs with this printer canvas as the graph manager's current canvas.
                // The previous canvas is restored in the finally block, even if rendering throws.
                if (currentCanvas != TSPrinterCanvas.this) {
                    getGraphManager().setCurrentCanvas(TSPrinterCanvas.this);
                }
                // A false result, for example for an index past the last page, returns
                // NO_SUCH_PAGE, which ends the job.
                if (printData.renderGraphics(graphics, pageIndex)) {
                    pageExists = Printable.PAGE_EXISTS;
                }
            } finally {
                if (currentCanvas != TSPrinterCanvas.this) {
                    getGraphManager().setCurrentCanvas(currentCanvas);
                }
            }
            return pageExists;
        } // end print.
    
        /**
         * Returns the number of pages.
         * @return The total number of pages to print.
         */
        public int getNumberOfPages() {
            // The page count is the export data's actual columns times its actual rows. For
            // example, 3 columns by 2 rows give 6 pages.
            return getPrintData().getActualPageColumns() *
                    getPrintData().getActualPageRows();
        }
    
        /**
         * Retrieves information about the page.
         * @param pageIndex Index of the page to retrieve information from.
         * @return Page format.
         */
        public PageFormat getPageFormat(int pageIndex) {
            // Every page uses the same format, whatever the index.
            return pageFormat;
        }

        /**
         * Gets the printable to print with.
         * @param pageIndex Index of the page to get the printable from.
         * @return The printable being used.
         */
        public Printable getPrintable(int pageIndex) {
            return this;
        }
    
        /**
         * Retrieves the print data.
         * @return The TSEExportData used for printing.
         */
        private TSEExportData getPrintData() {
            if (exportData == null) {
                // Created on first use and stored in the canvas field, so setPreferenceData
                // rebuilds it only after this has run once.
                exportData = newPrintData();
            }
            return exportData;
        }
    } // end PrintPageable.

    /**
     * Sets the graph manager.
     * @param graphManager Graph manager.
     *
     * @category TSPrinterCanvas Properties
     */
    public void setGraphManager(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * Gets the graph manager.
     * @return Graph manager.
     */
    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Sets the preference data. This applies a new data exporter for the new
     * preference data instance.
     * <p>Calling this method will result an invalidation of all the changes
     * made to the canvas since the {@link TSEExportData} instance has changed.
     *
     * @param preferenceData A preference data instance.
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
        
        // Rebuilt only if it already exists, so changes made to the old export data are lost.
        // Otherwise the next getPrintData builds it from the new data.
        if (exportData != null) {
            exportData = newPrintData();
        }
    }

    /**
     * Gets the preference data instance.
     *
     * @return A preference data instance.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * In TSPrinterCanvas, returns <code>false</code> because there is no visual 
     * representation of the canvas.
     * @return <code>false</code> because there is no visual representation of the canvas. 
     * @category TSPrinterCanvas Methods
     */
    public final boolean isVisible() {
        return false;
    }

    /**
     * Registers a new {@link TSGrid grid} to be used by the canvas.
     *
     * @param grid New {@link TSGrid grid}.
     * @see #getGrid
     */
    public void setGrid(TSGrid grid) {
        // Only export data created after this call picks up the new grid.
        this.grid = grid;
    }

    /**
     * Gets the current {@link TSGrid grid}.
     *
     * @return Current {@link TSGrid grid} object used by the view.
     * @see #setGrid
     */
    public TSGrid getGrid() {
        return grid;
    }
} // end TSPrinterCanvas.
