package com.ralrotro.canvas.image;

import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.multipage.TSEExportData;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Base class implementation of the TSCanvas interface adapted for image
 * purposes. Image canvas sub-classes allow the graph to be transferred
 * into an Image (GIF, JPEG, ...). Once the graph reaches the Image format it
 * can be transferred to any image aware application for further processing.
 */
public abstract class TSImageCanvas implements TSCanvas {

    /**
     * Constructs an image canvas.
     * 
     * @param gManager the graph manager to render.
     * @param outputStream the stream to render to.
     */
    public TSImageCanvas(TSEGraphManager gManager, OutputStream outputStream) {
        // The canvas starts with empty preference data and with the license check turned on.
        graphManager = gManager;
        renderableObjects = new ExtendedLinkedList();
        this.outputStream = outputStream;
        setPreferenceData(new TSPreferenceData());
        licenseCheck = true;

    }

    /**
     * {@inheritDoc}
     */
    public void setGraphManager(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    /**
     * {@inheritDoc}
     */
    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * {@inheritDoc}
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    /**
     * {@inheritDoc}
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * {@inheritDoc}
     */
    public void setGrid(TSGrid grid) {
        this.grid = grid;
    }

    /**
     * {@inheritDoc}
     */
    public TSGrid getGrid() {
        return grid;
    }

    /**
     * Returns always false.
     * 
     * @return always false.
     */
    public final boolean isVisible() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void setDisplayCanvas(TSCanvas displayCanvas) {
        this.displayCanvas = displayCanvas;
    }

    /**
     * {@inheritDoc}
     */
    public TSCanvas getDisplayCanvas() {
        return displayCanvas;
    }

    /**
     * Paints the first image to this canvas's output stream.
     */
    public void paint() {
        paint(this.outputStream, 0, 0);
    }

    /**
     * Paints to the given output stream.
     * 
     * @param objOutputStream the stream to render the image to.
     * @param row the row index of the image.
     * @param col the column index of the image.
     */
    public void paint(OutputStream objOutputStream, int row, int col) {

        // The license check runs only while getCl() is true and the server license is absent. A
        // visible display canvas showing this graph manager, which is a Swing canvas saving to a
        // FileOutputStream, needs the client license. Every other case needs the server license.
        // Either check throws when the license is missing.
        if (getCl() && !TSILicenseManager.checkLicense(TSInternalFeatures.IMAGE_EXPORT_SERVER)) {
            // License check
            // Check if this is running in the client context
            boolean clientServer = false;
            // get the display canvas
            TSCanvas displayCanvas = getDisplayCanvas();
            // the display canvas must be visible and show the same graph manager
            if (displayCanvas != null && displayCanvas.isVisible() && displayCanvas.getGraphManager() == this.getGraphManager()) {
                try {
                    // The Swing canvas class is looked up by name so this class does not depend on
                    // it; when it is absent the exception is ignored and the server license
                    // applies.
                    Class swingCanvas = Class.forName("com.ralrotro.interactive.swing.TSSwingCanvas");
                    // if it is swing canvas
                    if (swingCanvas.isInstance(displayCanvas)) {
                        // if this is saving to file

                        if (objOutputStream instanceof FileOutputStream) {
                            clientServer = true;
                            // check for the client license
                            TSILicenseManager.checkLicenseException(TSInternalFeatures.IMAGE_EXPORT_CLIENT);
                        }
                    }

                } catch (ClassNotFoundException ex) {
                    // no Swing canvas available; the server license is checked below
                }
            }
            // if not client server
            if (!clientServer) {
                // a server license is required
                TSILicenseManager.checkLicenseException(TSInternalFeatures.IMAGE_EXPORT_SERVER);
            }
        }

        // validate parameters
        if ((row > this.getActualImageRows()) || (col > this.getActualImageColumns())) {
            throw new IllegalArgumentException();
        }
        // Pages are numbered row by row, for example with 3 columns, row 1 and column 2 give page
        // 1 * 3 + 2 = 5.
        int pageIndex = row * this.getActualImageColumns() + col;

        // The given stream replaces the stored one, so a later paint() with no arguments writes to
        // it. init() must run before createImage, which sizes the buffer from imageWidth and
        // imageHeight.
        this.outputStream = objOutputStream;
        // Init all relevant fields to default vals.
        init();

        // Write the image out to outputStream.
        encodeImage(objOutputStream, createImage(pageIndex));
    }

    /**
     * Initialize the fields used in the rendering process.
     */
    protected void init() {

        // The export dimension is truncated to whole pixels.
        Dimension imageSize = this.getImageSize();
        imageWidth = (int) imageSize.getWidth();
        imageHeight = (int) imageSize.getHeight();
    }

    /**
     * Get the image size.
     * 
     * @return the image size.
     */
    protected Dimension getImageSize() {

        return this.getExportData().getOutputImageableDimension();
    }

    /**
     * Return the transform for rendering the graphics.
     * 
     * @return the translation and scale transform for rendering.
     */
    protected TSTransform getTransform() {

        // The transform fits the source bounds onto the output dimension, so the whole exported
        // area fills the image.
        TSConstRect sourceRect = this.getExportData().getSourceImageableBounds();
        Dimension outputDim = this.getExportData().getOutputImageableDimension();
        TSTransform transform = new TSTransform(outputDim);
        transform.fitToDevice(sourceRect);
        return transform;
    }

    /**
     * Create the image with index 0.
     * 
     * @return a Buffered Image.
     */
    protected BufferedImage createImage() {
        return this.createImage(0);
    }

    /**
     * Creates the image of the graphs according to the image generator.
     * 
     * @param pageIndex the index of the image.
     * @return the rendered graph as an image.
     */
    protected BufferedImage createImage(int pageIndex) {
        // create a buffered image.
        BufferedImage bi = new BufferedImage(this.imageWidth, this.imageHeight, this.getBufferedImageType());
        // background must be set to white
        Graphics g2D = bi.getGraphics();
        // A new BufferedImage starts with all pixels zero, so the full area is filled white before
        // the graph is drawn; the previous color is then put back.
        Color c = g2D.getColor();
        g2D.setColor(Color.white);
        g2D.fillRect(0, 0, bi.getWidth(), bi.getHeight());
        g2D.setColor(c);
        // paint the image
        // use this canvas as the current canvas
        TSCanvas canvas = this.getGraphManager().getCurrentCanvas();
        try {
            // The graph manager's current canvas is switched to this canvas only while rendering,
            // and the finally block restores the previous one even if rendering throws.
            if (canvas != this) this.getGraphManager().setCurrentCanvas(this);
            this.getExportData().renderGraphics(bi.getGraphics(), pageIndex);
        } finally {
            // restore the current canvas
            if (canvas != this) this.getGraphManager().setCurrentCanvas(canvas);
        }

        return bi;
    }

    /**
     * Returns the buffered image type. Sub-classes may override this method
     * to return another type.
     * <p>
     * The value is one of the values of the TYPE_* constants of the
     * BufferedImage class.
     * 
     * @return the image type.
     */
    protected int getBufferedImageType() {
        return BufferedImage.TYPE_INT_RGB;
    }

    /**
     * Method which generate the appropriate byte sequence from a buffered
     * image, in the format specified by sub-classes.
     * 
     * @param img Buffered image.
     * @param out Output stream of the client to which the data will be sent.
     */
    protected abstract void encodeImage(OutputStream out, BufferedImage img);

    /**
     * {@inheritDoc}
     */
    public void addRenderableObject(TSERenderableObject renderableObject) {
        renderableObjects.add(renderableObject);
    }

    /**
     * Creates the export data object for this canvas.
     */
    protected TSEExportData newExportData() {
        // The result is cached by getExportData, so the grid and tailor are read only once; a
        // later setGrid does not change export data already created.
        TSEExportData ed = new TSEExportData(this.graphManager, this.getImageCanvasPreferenceTailor());
        ed.setGrid(this.getGrid());
        return ed;
    }

    /**
     * Return the preference tailor for the export process.
     * 
     * @return the image canvas preference tailor.
     */
    protected abstract TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor();

    protected List renderableObjects;

    protected TSEGraphManager graphManager;

    protected TSGrid grid;

    protected int imageWidth;

    protected int imageHeight;

    protected TSPreferenceData preferenceData;

    protected OutputStream outputStream;

    // composed export data object
    protected com.ralrotro.canvas.multipage.TSEExportData exportData;

    protected TSCanvas displayCanvas;

    private boolean licenseCheck;

    /**
     * Method sets whether the license will be checked. By default the
     * license will be checked.
     * 
     * @param check set the license check
     */
    public void setCl(boolean check) {
        // True by default; when false, paint skips all license checks.
        licenseCheck = check;
    }

    public boolean getCl() {
        return licenseCheck;
    }

    /**
     * Return the actual number of columns for the image.
     * 
     * @return the actual image columns.
     */
    public int getActualImageColumns() {
        // Column and row counts come from the export data, not from the preference values set on
        // the tailor.
        return getExportData().getActualPageColumns();
    }

    /**
     * Return the actual number of rows of the image.
     * 
     * @return the actual image rows.
     */
    public int getActualImageRows() {
        return getExportData().getActualPageRows();
    }

    protected TSEExportData getExportData() {
        // Export data is created on first use and then kept for the life of the canvas.
        if (exportData == null) {
            exportData = newExportData();
        }
        return exportData;
    }

}
