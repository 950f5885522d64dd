// Stand-in: plain replacement for the graph library's missing marquee zoom tool; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Zooms the canvas to a rectangle the user drags out with the mouse (marquee zoom).
 */
public class TSEZoomTool extends TSEWindowInputTool {

    protected TSConstPoint startPoint;

    protected TSConstPoint endPoint;

    protected boolean marqueeActive;

    public TSEZoomTool() {
        super();
        TSILicenseManager.checkLicenseException(TSInternalFeatures.MARQUEE_ZOOM_TOOL);
    }

    @Override
    public void onMousePressed(MouseEvent event) {
        if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && !event.isPopupTrigger()) {
            startPoint = getNonalignedWorldPoint(event);
            endPoint = startPoint;
            marqueeActive = true;
            addDirtyRegion(startPoint);
        } else {
            super.onMousePressed(event);
        }
    }

    @Override
    public void onMouseDragged(MouseEvent event) {
        if (marqueeActive) {
            endPoint = getNonalignedWorldPoint(event);
            addDirtyRegion(endPoint);
            if (!updateVisibleArea(endPoint, true)) {
                paintDirtyRegion(false);
            }
        } else {
            super.onMouseDragged(event);
        }
    }

    /**
     * Zooms to the dragged rectangle; a rectangle without area leaves the zoom as it is.
     */
    @Override
    public void onMouseReleased(MouseEvent event) {
        if (marqueeActive && (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            marqueeActive = false;
            setDirtyRegion(null);
            TSConstRect rect = new TSConstRect(startPoint, endPoint);
            if (rect.getWidth() > 0 && rect.getHeight() > 0) {
                getSwingCanvas().fitRectInCanvasInteractive(rect);
            }
            getSwingCanvas().fastRepaint();
        } else if (marqueeActive) {
            cancelAction();
        } else {
            super.onMouseReleased(event);
        }
    }

    @Override
    public void cancelAction() {
        marqueeActive = false;
        setDirtyRegion(null);
        getSwingCanvas().fastRepaint();
    }

    /**
     * Draws the dragged rectangle dotted in XOR mode.
     */
    @Override
    public void paint(TSEGraphics graphics) {
        if (marqueeActive) {
            Stroke oldStroke = graphics.getStroke();
            graphics.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND,
                0, new float[] {1.0f, 1.0f}, 0.0f));
            graphics.setXORMode(new Color(170, 170, 170));
            graphics.drawRect(new TSConstRect(startPoint, endPoint));
            graphics.setStroke(oldStroke);
            graphics.setPaintMode();
        }
    }
}
