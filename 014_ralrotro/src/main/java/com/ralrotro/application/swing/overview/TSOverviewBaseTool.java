package com.ralrotro.application.swing.overview;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

//
// This class represents the base tool for the overview
//
class TSOverviewBaseTool extends TSEWindowInputTool implements ActionListener {

    /**
     * Default constructor.
     */
    public TSOverviewBaseTool() {
        // set the tool's cursor icons
        setDefaultCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", 0));
        setActionCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", 0));
    }

    /**
     * Registers the control key (the meta key on Mac) on the overview so that
     * pressing and releasing it switches the cursor between its marquee and
     * pan feedback.
     */
    @Override
    protected void activate() {
        // register marquee shortcut
        KeyStroke keyDown,keyUp;
        // The Mac check picks meta as the modifier and every other platform uses control. The
        // mouse handlers repeat the same test so the keys and the click behaviour agree.
        if (System.getProperty("os.name").startsWith("Mac")) {
            // Pressing a modifier key reports that modifier in its own event, so the press stroke
            // must include the mask to match.
            keyDown = KeyStroke.getKeyStroke(KeyEvent.VK_META,
                    InputEvent.META_MASK);
            // The release stroke carries no modifiers because the key is already up when the
            // release is reported.
            keyUp = KeyStroke.getKeyStroke(KeyEvent.VK_META,0,true);
        }
        else{
            keyDown = KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL,
                    InputEvent.CTRL_MASK);
            keyUp = KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL,0,true);
        }
            
 
        // WHEN_IN_FOCUSED_WINDOW makes the keys work while focus is anywhere in the window, not
        // only on the overview.
        overview.registerKeyboardAction(this, "marquee down", keyDown,
                                        JComponent.WHEN_IN_FOCUSED_WINDOW);
        overview.registerKeyboardAction(this, "marquee up", keyUp,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The mouse handlers and actionPerformed write or read lastPoint, so it must exist before
        // the tool receives input.
        lastPoint = new TSPoint();
        super.activate();
    }

    @Override
    public void onMousePressed(MouseEvent tsMouseEvent) {
        // Only plain left-button presses start an interaction; other buttons and popup triggers
        // are ignored.
        if ((tsMouseEvent.getModifiers() & InputEvent.BUTTON1_MASK) == 0 ||
                tsMouseEvent.isPopupTrigger()) {
            return;
        }

        // create a new child tool to handle the interaction
        TSConstPoint currentPoint = getWorldPoint(tsMouseEvent);
        lastPoint.setLocation(currentPoint);

        TSTransform transform = overview.getTransform();
        TSConstRect visibleBounds =
                getMasterCanvas().getTransform().getWorldBounds();

        // determine which grapple, if any, was clicked
        Rectangle r = new Rectangle(transform.xToDevice(currentPoint.getX()),
                                    transform.yToDevice(currentPoint.getY()), 1,
                                    1);
        // gh stays 0 unless the marquee is shown, so a resize can never start without a visible
        // marquee.
        int gh = 0;
        if (overview.isMarqueeDisplayedNow()) {
            gh = ((TSEAnnotatedUI) overview.boundsNode.getUI()).
                 getGrappleTouchingBounds(r, transform);
            // only the corner grapples resize the view
            if(gh==1 || gh==4 || 
                    gh==8 || gh==2)
            	gh = 0;
        }

        // determine how to handle the input
        if (gh == 0 && overview.isMarqueeDisplayedNow() &&
                visibleBounds.contains(currentPoint)) {
            // Reaching here means the press is inside the visible region and not on a corner
            // grapple, so it pans or zooms.
            if ((tsMouseEvent.isControlDown() && !System.getProperty("os.name").startsWith("Mac")) ||
                (tsMouseEvent.isMetaDown() && System.getProperty("os.name").startsWith("Mac"))) {
                // if the alternate modifier is pressed, the tool will resize the view
                // vs. pan the view.
                TSOverviewRegionViewTool tmpTool =
                        (TSOverviewRegionViewTool) getToolManager().
                        getTool("OVERVIEW_REGION_VIEW_TOOL");
                // Child tools come from the tool manager and are reused, so overview, canvas,
                // parent and start point are set again on every press before handing over; their
                // activate reads these values.
                tmpTool.setOverview(getOverview());
                tmpTool.setMasterCanvas(getMasterCanvas());
                tmpTool.setParentTool(this);
                tmpTool.setStartPoint(currentPoint);
                setToChildTool(tmpTool);
            } else {
                // we've clicked inside the visible region of the marquee--panning
                TSOverviewMoveViewTool tmpTool =
                        (TSOverviewMoveViewTool) getToolManager().
                        getTool("OVERVIEW_MOVE_VIEW_TOOL");
                tmpTool.setOverview(getOverview());
                tmpTool.setMasterCanvas(getMasterCanvas());
                tmpTool.setParentTool(this);
                tmpTool.setStartPoint(currentPoint);
                setToChildTool(tmpTool);
            }
        } else if (gh != 0) {
            // we've clicked on a corner grapple--resizing
            TSOverviewResizeViewTool tmpTool =
                    (TSOverviewResizeViewTool) getToolManager().
                    getTool("OVERVIEW_RESIZE_VIEW_TOOL");
            tmpTool.setOverview(getOverview());
            // The resize tool reaches the master canvas through the overview, so only this tool's
            // own canvas is passed.
            tmpTool.setSwingCanvas(getSwingCanvas());
            tmpTool.setParentTool(this);
            tmpTool.setStartPoint(currentPoint);
            // The resize tool anchors at the corner opposite this grapple; any value other than 5,
            // 6 or 9 is handled as the lower left grapple.
            tmpTool.setGrappleType(gh);
            setToChildTool(tmpTool);
        } else {
            // we've clicked outside the marquee--resizing the visible region
            TSOverviewRegionViewTool tmpTool =
                    (TSOverviewRegionViewTool) getToolManager().
                    getTool("OVERVIEW_REGION_VIEW_TOOL");
            tmpTool.setOverview(getOverview());
            tmpTool.setMasterCanvas(getMasterCanvas());
            tmpTool.setParentTool(this);
            tmpTool.setStartPoint(currentPoint);
            setToChildTool(tmpTool);
        }
    }

    /**
     * Sets the cursor feedback based on which part of the system the mouse
     * pointer is currently hovering over.
     * @param e the mouse event
     */
    @Override
    public void onMouseMoved(MouseEvent e) {
        TSConstRect visibleBounds =
                getMasterCanvas().getTransform().getWorldBounds();

        // Without a marquee only the zoom cursor is shown, and lastPoint is not updated.
        if (overview.isMarqueeDisplayedNow()) {
            TSConstPoint currentPoint = getWorldPoint(e);
            lastPoint.setLocation(currentPoint);

            TSTransform transform = overview.getTransform();

            // determine which grapple, if any, is under the pointer
            Rectangle r = new Rectangle(transform.
                                        xToDevice(currentPoint.getX()),
                                        transform.
                                        yToDevice(currentPoint.getY()), 1, 1);
            int gh = ((TSEAnnotatedUI) overview.boundsNode.getUI()).
                     getGrappleTouchingBounds(r, transform);

            // Corner grapples 9, 10, 5 and 6 get the matching diagonal resize cursors, the same
            // corners onMousePressed hands to the resize tool.
            switch (gh) {
                case 9:
                    setCursor(TSECursorManager.getCursor("NWResize.32x32", Cursor.NW_RESIZE_CURSOR));
                    break;
                case 10:
                    setCursor(TSECursorManager.getCursor("SWResize.32x32", Cursor.SW_RESIZE_CURSOR));
                    break;
                case 5:
                    setCursor(TSECursorManager.getCursor("NEResize.32x32", Cursor.NE_RESIZE_CURSOR));
                    break;
                case 6:
                    setCursor(TSECursorManager.getCursor("SEResize.32x32", Cursor.SE_RESIZE_CURSOR));
                    break;
                default:
                    // Mirrors onMousePressed: outside the visible region, or with the modifier
                    // held, a press starts a region zoom, so the zoom cursor is shown; otherwise a
                    // press pans, so the pan cursor is shown.
                    if (!visibleBounds.contains(currentPoint) ||
                         (e.isControlDown() && !System.getProperty("os.name").startsWith("Mac")) ||
                         (e.isMetaDown() && System.getProperty("os.name").startsWith("Mac")))
                        setCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", 0));
                    else
                        setCursor(TSECursorManager.getCursor("OverviewPan.32x32", Cursor.MOVE_CURSOR));
                        
            }
        } else {
            setCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", 0));
        }
    }

    



    public void actionPerformed(ActionEvent e) {
        // This method is called when the user presses and releases the
        // marquee modifier key. The tool adjusts its cursor feedback accordingly.
        String actionCommand = e.getActionCommand();
        // The commands are the ones registered in activate.
        if (actionCommand == "marquee down") {
            // The cursor only changes when the visible region does not cover the whole overview
            // and the last recorded pointer position is inside it. lastPoint comes from the most
            // recent mouse event, not from the pointer's position at key time.
            TSConstRect visibleBounds =
                    getMasterCanvas().getTransform().getWorldBounds();

            // if the mouse pointer is hovering over the visible region, display
            // the marquee cursor
            if (!visibleBounds.contains(overview.getTransform().getWorldBounds()) &&
                    visibleBounds.contains(lastPoint)) {
                setCursor(TSECursorManager.getCursor("OverviewMarqueeZoom.32x32", 0));
            }
        } else if (actionCommand == "marquee up") {
            TSConstRect visibleBounds =
                    getMasterCanvas().getTransform().getWorldBounds();

            // if the mouse pointer is hovering over the visible region, display
            // the pan cursor
            if (!visibleBounds.contains(overview.getTransform().getWorldBounds()) &&
                    visibleBounds.contains(lastPoint)) {
                setCursor(TSECursorManager.getCursor("OverviewPan.32x32", Cursor.MOVE_CURSOR));
            }
        }
    }

    /**
     * Assigns an overview for this tool to work on.
     * @param o the overview
     */
    public void setOverview(TSOverview o) {
        overview = o;
    }

    /**
     * Returns the overview that this tool is working on.
     * @return the overview
     */
    public TSOverview getOverview() {
        return overview;
    }

    /**
     * Returns the master canvas that this tool is panning for whenever
     * the mouse pointer is used in the {@link TSOverviewMoveViewTool} or the
     * {@link TSOverviewRegionViewTool}.
     * @return the master canvas
     */
    public TSSwingCanvas getMasterCanvas() {
        // Requires that setMasterCanvas was given a TSSwingCanvas; any other canvas type makes
        // this cast throw ClassCastException.
        return (TSSwingCanvas)masterCanvas;
    }

    /**
     * Sets the master canvas.
     * @param c the master canvas
     */
    public void setMasterCanvas(TSBaseCanvasInterface c) {
        masterCanvas = c;
    }


    /**
     * Returns the field itself, which the mouse handlers overwrite on each event.
     */
    public TSPoint getLastPoint() {
        return lastPoint;
    }

    protected TSOverview overview;
    protected TSBaseCanvasInterface masterCanvas;
    TSPoint lastPoint;
}
