// Stand-in: plain replacement for the graph library's missing export data; holds only the members the existing code calls.
package com.ralrotro.canvas.multipage;

import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.awt.TSEDefaultGraphics;
import com.ralrotro.canvas.rendering.awt.TSEDefaultPrinterGraphics;
import com.ralrotro.canvas.rendering.awt.TSEGraphicsRenderingContext;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintGraphics;
import java.awt.print.PrinterGraphics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Splits the exported part of a graph into pages and draws one page at a time, for the printer
 * and image canvases. The exported part is the main display graph, the selection or the export
 * bounds; it is scaled by the zoom level or to fit the requested number of pages across and down.
 * A page is the imageable area of the page setup (printer) or the image size (image canvas).
 */
public class TSEExportData {

    private final TSEGraphManager graphManager;

    private final TSMultipageCanvasPreferenceTailor tailor;

    private TSGrid grid;

    public TSEExportData(TSEGraphManager graphManager, TSMultipageCanvasPreferenceTailor tailor) {
        this.graphManager = graphManager;
        this.tailor = tailor;
    }

    public void setGrid(TSGrid grid) {
        this.grid = grid;
    }

    /**
     * The world rectangle being exported.
     */
    protected TSConstRect getExportedBounds() {
        TSConstRect bounds = null;
        if (tailor.isExportOnlyInBounds()) {
            bounds = tailor.getExportBounds();
        } else if (tailor.isExportOnlySelected()) {
            List selected = new ArrayList(graphManager.selectedNodes());
            selected.addAll(graphManager.selectedEdges(true));
            TSRect union = null;
            for (Iterator i = selected.iterator(); i.hasNext();) {
                TSConstRect b = ((TSGeometricObject) i.next()).getBounds();
                if (union == null) {
                    union = new TSRect(b);
                } else {
                    union.merge(b);
                }
            }
            bounds = union;
        }
        if (bounds == null) {
            TSDGraph graph = graphManager.getMainDisplayGraph();
            bounds = graph != null ? graph.getFrameBounds() : new TSConstRect(0, 0, 1, 1);
        }
        return bounds;
    }

    /**
     * The number of pages across and down that were asked for (at least 1).
     */
    private int requestedColumns() {
        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            return Math.max(1, ((TSPrinterCanvasPreferenceTailor) tailor).getPageColumns());
        }
        return Math.max(1, ((TSImageCanvasPreferenceTailor) tailor).getImageColumns());
    }

    private int requestedRows() {
        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            return Math.max(1, ((TSPrinterCanvasPreferenceTailor) tailor).getPageRows());
        }
        return Math.max(1, ((TSImageCanvasPreferenceTailor) tailor).getImageRows());
    }

    /**
     * The world-to-device scale of the export.
     */
    protected double getScale() {
        TSConstRect bounds = getExportedBounds();
        Dimension page = getPageSize();
        if (tailor.isScaleByZoomLevel() && tailor.getScalingZoomLevel() > 0) {
            return tailor.getScalingZoomLevel();
        }
        double scale = Math.min(requestedColumns() * page.getWidth() / Math.max(bounds.getWidth(), 1e-9),
            requestedRows() * page.getHeight() / Math.max(bounds.getHeight(), 1e-9));
        return scale > 0 ? scale : 1.0;
    }

    /**
     * The device size of one page. An image canvas without a set size gets one page holding the
     * whole export at its zoom level.
     */
    private Dimension getPageSize() {
        if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
            TSPageSetupPreferenceTailor page = new TSPageSetupPreferenceTailor(tailor.getPreferenceData());
            return new Dimension((int) page.getImageableWidth(), (int) page.getImageableHeight());
        }
        TSImageCanvasPreferenceTailor image = (TSImageCanvasPreferenceTailor) tailor;
        if (image.getWidth() > 0 && image.getHeight() > 0) {
            return new Dimension(image.getWidth(), image.getHeight());
        }
        TSConstRect bounds = getExportedBounds();
        double zoom = tailor.getScalingZoomLevel() > 0 ? tailor.getScalingZoomLevel() : 1.0;
        return new Dimension((int) Math.ceil(bounds.getWidth() * zoom), (int) Math.ceil(bounds.getHeight() * zoom));
    }

    public int getActualPageColumns() {
        Dimension page = getPageSize();
        return Math.max(1, (int) Math.ceil(getExportedBounds().getWidth() * getScale() / page.getWidth() - 1e-9));
    }

    public int getActualPageRows() {
        Dimension page = getPageSize();
        return Math.max(1, (int) Math.ceil(getExportedBounds().getHeight() * getScale() / page.getHeight() - 1e-9));
    }

    /**
     * The device size of a page.
     */
    public Dimension getOutputImageableDimension() {
        return getPageSize();
    }

    /**
     * The world rectangle shown on the first page.
     */
    public TSConstRect getSourceImageableBounds() {
        return getPageBounds(0);
    }

    /**
     * The world rectangle shown on the given page; pages run left to right, then top to bottom.
     */
    private TSConstRect getPageBounds(int pageIndex) {
        TSConstRect bounds = getExportedBounds();
        Dimension page = getPageSize();
        double scale = getScale();
        double width = page.getWidth() / scale;
        double height = page.getHeight() / scale;
        int column = pageIndex % getActualPageColumns();
        int row = pageIndex / getActualPageColumns();
        double left = bounds.getLeft() + column * width;
        double top = bounds.getTop() - row * height;
        return new TSConstRect(left, top - height, left + width, top);
    }

    /**
     * Draws the given page on the graphics (of a printer page, an image or a canvas); returns false
     * for a page that does not exist.
     */
    public boolean renderGraphics(Graphics graphics, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getActualPageColumns() * getActualPageRows()) {
            return false;
        }
        Dimension page = getPageSize();
        boolean printer = graphics instanceof PrinterGraphics || graphics instanceof PrintGraphics;
        Graphics pageGraphics = graphics.create();
        try {
            if (tailor instanceof TSPrinterCanvasPreferenceTailor) {
                TSPageSetupPreferenceTailor setup = new TSPageSetupPreferenceTailor(tailor.getPreferenceData());
                pageGraphics.translate((int) setup.getImageableX(), (int) setup.getImageableY());
            }
            pageGraphics.clipRect(0, 0, page.width, page.height);
            TSConstRect region = getPageBounds(pageIndex);
            TSTransform transform = new TSTransform(0, 0, page.width, page.height);
            transform.fitToDevice(region);
            TSEGraphics tsGraphics = printer
                ? new TSEDefaultPrinterGraphics(pageGraphics, transform)
                : new TSEDefaultGraphics(pageGraphics, transform);
            TSRenderingManager renderingManager =
                new TSRenderingManager(graphManager, new TSEGraphicsRenderingContext(tsGraphics));
            renderingManager.setTransform(transform);
            renderingManager.setPreferenceData(tailor.getPreferenceData());
            renderingManager.setClipBounds(region);
            if (tailor instanceof TSPrinterCanvasPreferenceTailor
                && ((TSPrinterCanvasPreferenceTailor) tailor).isGridPrinted()) {
                renderingManager.setGrid(grid);
            }
            renderingManager.draw();
        } finally {
            pageGraphics.dispose();
        }
        return true;
    }
}
