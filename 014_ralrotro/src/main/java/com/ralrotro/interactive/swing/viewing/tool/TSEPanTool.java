package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Defines an implementation of a pan tool that can
 * scroll the visible, or worldbounds, of a canvas.
 * The mouse is the starting point, such that a
 * a mouse drag movement, causes the visible area of the canvas
 * to scroll within the total canvas view.
 */
public class TSEPanTool
    extends TSEWindowInputTool {

    /**
     * devStartPoint holds the last handled device position, not the press position. totalScrollX
     * and totalScrollY add up the deltas of the current drag so that cancelAction can reverse
     * them.
     */
    protected TSPoint devStartPoint;
    protected TSConstPoint currentPoint;
    protected boolean panning;
    protected double totalScrollX;
    protected double totalScrollY;

    protected boolean busyCursorShown;

    /**
     * These are exclusive bounds on the panning sensitivity, so 0 and 1000 are themselves
     * rejected.
     */
    protected double MIN_PAN_MAGNIFIER = 0.0;
    protected double MAX_PAN_MAGNIFIER = 1000.0;


    /**
     * Creates a TSEPanTool object. Initializes the obect's variables.
     */
    public TSEPanTool() {
        super();
        TSILicenseManager.checkLicenseException(TSInternalFeatures.PAN_TOOL);
        setDefaultCursor(TSECursorManager.getCursor("Pan.32x32", 12));
        setActionCursor(TSECursorManager.getCursor("Panning.32x32", 12));
        this.panning = false;
    }

    /**
     * onMousePressed writes into devStartPoint. That needs the instance made here, since
     * finalizeTool sets it to null.
     */
    public void resetTool() {
        totalScrollX = 0;
        totalScrollY = 0;
        devStartPoint = new TSPoint();
        super.resetTool();
    }

    public void onMousePressed(MouseEvent event) {
    	//store information whether or not busy cursor shown on the inner canvas
    	//and switch it off.
        busyCursorShown = getSwingCanvas().isWaitCursorShownOnInnerCanvas();
        getSwingCanvas().setWaitCursorShownOnInnerCanvas(false);    	

        // Only a left press that is not a popup trigger starts panning.
        if (((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && !event.isPopupTrigger()) {
            setCursor(getActionCursor());
            setCurrentPoint(getWorldPoint(event));

            this.devStartPoint.setLocation(event.getX(), event.getY());
            this.panning = true;

            // The totals start at zero for each press, so a cancel undoes only this drag.
            totalScrollX = 0;
            totalScrollY = 0;
        } else {
            super.onMousePressed(event);
        }
    }

    public void onMouseDragged(MouseEvent event) {
        if (this.panning) {
            setCurrentPoint(getWorldPoint(event));

            if (devStartPoint != null) {

                //get current world bounds and, if there is
                //a new current point outside of that area, we know we are going
                //outside of world, the canvas area we want to allow access to,
                //and are not going to honor that mouse movement
                TSConstRect worldBounds = getSwingCanvas().getTransform().getWorldBounds();
                // With no world bounds, every move is applied.
                if (worldBounds == null || worldBounds.contains(getCurrentPoint())) {
                    // Deltas are taken since the previous event, so each call pans only by the new
                    // movement.
                    double dx = event.getX() - devStartPoint.getX();
                    double dy = event.getY() - devStartPoint.getY();
                    pan(dx, dy);

                    totalScrollX = totalScrollX + dx;
                    totalScrollY = totalScrollY + dy;
                    devStartPoint.setLocation(event.getX(), event.getY());
                } else {
                    //just reset start point so for the next move, we
                    //use this as the reference point
                    devStartPoint.setLocation(event.getX(), event.getY());
                }
            }
        }
    }

    public void onMouseReleased(MouseEvent event) {
        if (((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) && !event.isPopupTrigger()) {
            if (this.panning) {
                this.panning = false;
                setCursor(getDefaultCursor());
            }

            // The totals are cleared on release, so a later cancel has nothing to undo.
            totalScrollX = 0;
            totalScrollY = 0;
        } else if (((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) && this.panning) {
            // A right release while panning reverts the drag.
            cancelAction();
            setCursor(getDefaultCursor());
        } else {
            super.onMouseReleased(event);
        }

        //re-set busy cursor on inner canvas.
        getSwingCanvas().setWaitCursorShownOnInnerCanvas(busyCursorShown);    	
    }

    public void onMouseMoved(MouseEvent event) { // nothing by default
    }

    /**
     * Allows an active pan operation to be canceled. This puts the canvas
     * back to its original state before the current pan operation.
     */
    public void cancelAction() {
        if (this.panning) {
            // Pans by the negated totals to return to the view before this drag.
            pan(-totalScrollX, -totalScrollY);
            this.panning = false;
        }
        if (getSwingCanvas() != null) {
            getSwingCanvas().fastRepaint();
        }
    }

    /**
     * Sets a number ranging from 0 to 1000.
     * @param d The number to set for the proportional offset.
     * @see #setProportionalSensitivity(double)
     */
    public void setProportionalPanOffset(double d) {
        setProportionalSensitivity(d);
    }

    /**
     * Sets a number ranging from 0 to 1000.
     * @param d The number to set to scroll when panning.
     */
    public void setProportionalSensitivity(double d) {
        // Values outside the open range (0, 1000) are ignored without error.
        if ((d > this.MIN_PAN_MAGNIFIER) && (d < this.MAX_PAN_MAGNIFIER)) {
            new TSViewingToolPreferenceTailor(
            getSwingCanvas().getPreferenceData()).
                setPanningSensitivity(d);
        }
    }

    /**
     * Gets a number ranging from 0 to 1000.
     *
     * @return A number ranging from 0 to 1000.
     * @see #getProportionalSensitivity()
     */
    public double getProportionalPanOffset() {
        return getProportionalSensitivity();
    }

    /**
     * Gets a number ranging from 0 to 1000.
     *
     * @return A number ranging from 0 to 1000.
     */
    public double getProportionalSensitivity() {
        return new TSViewingToolPreferenceTailor(
                getSwingCanvas().getPreferenceData()).
                getPanningSensitivity();
    }

    /**
     * Pans the image the given delta x and delta y direction.
     *
     * @param dx The delta x.
     * @param dy The delta y.
     */
    public void pan(double dx, double dy) {
        int c = getEventManager().getContext();
        // The previous context is restored in finally, even if scrolling throws.
        try {
            getEventManager().setContext(getEventContext());
            //make sure that we use the preference data that belongs to the canvas
            TSViewingToolPreferenceTailor viewingToolPreferenceTailor =
                    new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
            // The delta is negated, so content follows the mouse. The cast truncates toward zero:
            // dx = 3 with a sensitivity of 1.5 gives -4.5, which scrolls by -4.
            getSwingCanvas().scrollBy(
                    (int)(-dx * viewingToolPreferenceTailor.getPanningSensitivity()),
                    (int)(-dy * viewingToolPreferenceTailor.getPanningSensitivity()),
                    true);
        } finally {
            getEventManager().setContext(c);
        }
    }

    // Description copied from the overridden method in TSEWindowInputTool.
    public int getEventContext() {
        // This context id differs from the zoom tool (11) and the select tool (10).
        return 13;
    }

    public void finalizeTool() {
        super.finalizeTool();

        devStartPoint = null;
        setCurrentPoint(null);
    }

    protected void setCurrentPoint(TSConstPoint currentPoint) {
        this.currentPoint = currentPoint;
    }

    protected TSConstPoint getCurrentPoint() {
        return currentPoint;
    }

    protected boolean isPanning() {
        return panning;
    }
}
