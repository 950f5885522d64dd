/*
 * Zooms the canvas by dragging vertically with the left mouse button. A press records the start
 * point in device and world coordinates, plus the canvas center and zoom level. Each drag
 * recomputes the zoom from those saved values, not from the previous drag, and
 * TSEInteractiveZoomHelper.performZoom applies it. A left release ends the gesture. A right
 * release during a gesture calls cancelAction, which restores the saved zoom and center. The inner
 * canvas wait cursor is switched off at press and restored on release.
 */
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Tool for interactively zooming in editor view window.
 */
public class TSEInteractiveZoomTool extends TSEWindowInputTool {

    public void finalizeTool() {
        super.finalizeTool();
        
        startPointDevice = null;
        startPointWorld = null;
        originalCenter = null;
        newCenterRect = null;
    }

    /**
     * The center rectangle is dropped before the base reset so that getNewCenterRect builds a
     * fresh one on the next drag.
     */
    public void resetTool() {
        newCenterRect = null;
        super.resetTool();
    }

    /**
     * Lazily creates one 10 by 10 world rectangle and reuses it for every drag; performZoom only
     * moves its center, so its size stays fixed.
     */
    protected TSRect getNewCenterRect() {
        if (newCenterRect == null) {
            newCenterRect = new TSRect(-5, -5, 5, 5);
        }
        return newCenterRect;
    }

    public TSEInteractiveZoomTool() {
        super();
        TSILicenseManager.checkLicenseException(TSInternalFeatures.INTERACTIVE_ZOOM_TOOL);
        setDefaultCursor(TSECursorManager.getCursor("InteractiveZoom.32x32", 1));
        setActionCursor(TSECursorManager.getCursor("InteractiveZoom.32x32", 1));
        setMouseWheelZoom(true);
    }

    public void onMousePressed(MouseEvent event) {
        //store information whether or not busy cursor shown on the inner canvas
        //and switch it off.
        wasHourGlassShown = getSwingCanvas().isWaitCursorShownOnInnerCanvas();
        getSwingCanvas().setWaitCursorShownOnInnerCanvas(false);

        // Only a left press that is not a popup trigger starts a zoom gesture; other presses go to
        // the base tool and leave zoomingActive unchanged.
        int modifiers = event.getModifiers();
        if ((modifiers & InputEvent.BUTTON1_MASK) != 0 && !event.isPopupTrigger()) {
            this.setCursor(TSECursorManager.getCursor("InteractiveZooming.32x32", 1));
            this.startPointDevice = event.getPoint();
            this.startPointWorld = this.getWorldPoint(event);
            // These values are saved once per press so that every drag zooms from the same origin,
            // and cancelAction restores them.
            this.originalCenter = getSwingCanvas().getTransform().getWorldBounds().getCenter();
            this.originalZoomLevel = getSwingCanvas().getZoomLevel();
            this.zoomingActive = true;
        } else {
            super.onMousePressed(event);
        }
    }

    public void onMouseDragged(MouseEvent event) {
        if (!this.zoomingActive) {
            return;
        }

        //a drag without any button modifier is treated as a left button drag
        int modifiers = event.getModifiers();
        if ((modifiers & InputEvent.BUTTON1_MASK) == 0 &&
                (modifiers & InputEvent.BUTTON2_MASK) == 0 &&
                (modifiers & InputEvent.BUTTON3_MASK) == 0) {
            modifiers |= InputEvent.BUTTON1_MASK;
        }

        if ((modifiers & InputEvent.BUTTON1_MASK) != 0 && !event.isPopupTrigger()) {
            // The event manager context is switched to this tool's context for the zoom, then put
            // back to the saved value.
            int context = getEventManager().getContext();
            getEventManager().setContext(getEventContext());

            if (this.startPointDevice != null) {
                // Only the vertical distance from the press point counts. With sensitivity 50, a
                // drag 50 pixels down gives a factor of e (about 2.718), and performZoom divides
                // the saved zoom level by it. Dragging back to the start y gives a factor of 1 and
                // the saved level.
                double y = event.getY() - this.startPointDevice.y;
                if (mouseZoomReverse) {
                    y = -y;
                }
                double zoomFactor = TSEInteractiveZoomHelper.calculateNewFactor(getSwingCanvas(), y);
                // The canvas overview state is passed as the animate flag; when it is true,
                // performZoom sets the zoom level without recentring on the start point.
                TSEInteractiveZoomHelper.performZoom(
                        getSwingCanvas(),
                        zoomFactor,
                        this.originalZoomLevel,
                        this.originalCenter,
                        this.startPointWorld,
                        this.getNewCenterRect(),
                        getSwingCanvas().isOverview());
            }

            getEventManager().setContext(context);
        }
    }
        
    public void onMouseMoved(MouseEvent event) { // ignored by default
    }

    public void onMouseReleased(MouseEvent event) {
        int modifiers = event.getModifiers();

        // The idle zoom cursor is restored on every release, whichever button was used.
        this.setCursor(TSECursorManager.getCursor("InteractiveZoom.32x32", 1));

        if ((modifiers & InputEvent.BUTTON1_MASK) != 0 && !event.isPopupTrigger()) {
            if (this.zoomingActive) {
                this.zoomingActive = false;
            }
        } else if ((modifiers & InputEvent.BUTTON3_MASK) != 0 && this.zoomingActive) {
            cancelAction();
        } else {
            super.onMouseReleased(event);
        }

        //re-set busy cursor on inner canvas.
        getSwingCanvas().setWaitCursorShownOnInnerCanvas(wasHourGlassShown);
    }

    // Description copied from the overridden method in TSEWindowInputTool
    public void cancelAction() {
        // Does nothing outside a gesture; otherwise it sets the zoom level saved at the press and
        // recentres on the saved center.
        if (this.zoomingActive) {
            getSwingCanvas().setZoomLevel(this.originalZoomLevel, false);
            getSwingCanvas().centerPointInCanvas(this.originalCenter, true);
            this.zoomingActive = false;
        }
    }

    /**
     * Returns the interactive zoom sensitivity, see
     * {@link TSViewingToolPreferenceTailor#getInteractiveZoomSensitivity()}.
     */
    public double getSensitivity() {
        return new TSViewingToolPreferenceTailor(
                getSwingCanvas().getPreferenceData()).
                    getInteractiveZoomSensitivity();
    }

    /**
     * Sets the interactive zoom sensitivity, see
     * {@link TSViewingToolPreferenceTailor#setInteractiveZoomSensitivity(double)}.
     */
    public void setSensitivity(double sensitivity) {
        // Zero and negative values are rejected because calculateNewFactor divides the drag offset
        // by this sensitivity.
        if (sensitivity <= 0) {
            throw new IllegalArgumentException("Interactive zoom sensitivity "
                    + "has to be greater than 0");
        }
        new TSViewingToolPreferenceTailor(
                getSwingCanvas().getPreferenceData()).
                    setInteractiveZoomSensitivity(sensitivity);
    }
    
    // Description copied from the overridden method in TSEWindowInputTool.
    public int getEventContext() {
        return 11;
    }

    //
    // Protected attributes
    //
    protected Point startPointDevice;
    /**
     * World coordinates of the press point; performZoom moves the center so this point stays in
     * place.
     */
    protected TSConstPoint startPointWorld;
    protected TSConstPoint originalCenter;
    protected TSRect newCenterRect;
    /**
     * True from a left press until a left release or cancelAction; drags are ignored while it is
     * false.
     */
    protected boolean zoomingActive;
    protected double originalZoomLevel;
    /**
     * Wait-cursor state of the inner canvas, saved at press and put back on release.
     */
    protected boolean wasHourGlassShown;

    protected Point getStartPointDevice() {
        return startPointDevice;
    }

    protected TSConstPoint getStartPointWorld() {
        return startPointWorld;
    }

    protected TSConstPoint getOriginalCenter() {
        return originalCenter;
    }

    protected boolean isZoomingActive() {
        return zoomingActive;
    }

    protected double getOriginalZoomLevel() {
        return originalZoomLevel;
    }
}
