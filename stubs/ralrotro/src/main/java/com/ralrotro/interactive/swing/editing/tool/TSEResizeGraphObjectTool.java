// Stand-in: plain replacement for the graph library's missing resize tool; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.editing.TSEResizeGraphObjectCommand;
import com.ralrotro.interactive.editing.control.TSResizeControl;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.util.TSSystem;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * The child tool that resizes the selected node grabbed at one of its grapples. While the mouse
 * drags, a resize control follows it; on release the object goes back to its old bounds and a
 * resize command sets the new ones, so the change can be undone.
 */
public class TSEResizeGraphObjectTool extends TSEWindowInputTool implements TSChildTool {

    protected TSEWindowTool parentTool;

    protected TSConstPoint startPoint;

    protected boolean adjustToGrid;

    protected TSESolidObject resizedObject;

    protected final TSResizeControl resizeControl = new TSResizeControl();

    public TSEWindowTool getParentTool() {
        return parentTool;
    }

    public void setParentTool(TSEWindowTool parentTool) {
        this.parentTool = parentTool;
    }

    /**
     * The point (in graph coordinates) where the grapple was grabbed.
     */
    public void setStartPoint(TSConstPoint startPoint) {
        this.startPoint = startPoint;
    }

    public TSConstPoint getStartPoint() {
        return startPoint;
    }

    /**
     * Whether the dragged side snaps to the grid.
     */
    public void setAdjustToGrid(boolean adjustToGrid) {
        this.adjustToGrid = adjustToGrid;
    }

    /**
     * Finds the grapple at the start point and starts resizing its owner.
     */
    @Override
    protected void activate() {
        super.activate();
        boolean nested = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData())
            .isNestedGraphInteractionEnabled();
        resizedObject = getHitTesting().getOwnerOfGrappleAt(startPoint, getGraph(), nested);
        int grapple = getHitTesting().getGrappleAt(startPoint, getGraph(), nested);
        resizeControl.init(resizedObject, resizedObject != null ? grapple : TSResizeControl.MODE_INVALID);
        resizeControl.onStart();
        setCursor(getActionCursor());
    }

    @Override
    public void onMouseDragged(MouseEvent event) {
        if (resizeControl.getState() != TSResizeControl.RESIZING) {
            return;
        }
        TSConstPoint point = adjustToGrid ? getAlignedWorldPoint(event) : getNonalignedWorldPoint(event);
        addDirtyRegion(resizedObject.getBounds());
        resizeControl.onDragTo(point.getX(), point.getY());
        addDirtyRegion(resizedObject.getBounds());
        if (!updateVisibleArea(point, true)) {
            paintDirtyRegion(true);
        }
    }

    @Override
    public void onMouseReleased(MouseEvent event) {
        if (resizeControl.getState() == TSResizeControl.RESIZING
            && (event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            TSConstPoint point = adjustToGrid ? getAlignedWorldPoint(event) : getNonalignedWorldPoint(event);
            resizeControl.onDragTo(point.getX(), point.getY());
            TSConstRect newBounds = resizeControl.getNewBounds();
            commitResize(newBounds.getWidth(), newBounds.getHeight());
        } else {
            cancelAction();
        }
    }

    /**
     * Ends the resize with the object at the given size, the side or corner opposite the grapple
     * staying in place, through a resize command.
     */
    public void commitResize(double width, double height) {
        if (resizeControl.getState() != TSResizeControl.RESIZING) {
            finalizeTool();
            return;
        }
        int grapple = resizeControl.getGrapple();
        TSConstRect oldBounds = resizeControl.getOldBounds();
        double left = oldBounds.getLeft();
        double right = oldBounds.getRight();
        double bottom = oldBounds.getBottom();
        double top = oldBounds.getTop();
        if ((grapple & TSResizeControl.MODE_RIGHT) != 0) {
            right = left + width;
        } else if ((grapple & TSResizeControl.MODE_LEFT) != 0) {
            left = right - width;
        }
        if ((grapple & TSResizeControl.MODE_TOP) != 0) {
            top = bottom + height;
        } else if ((grapple & TSResizeControl.MODE_BOTTOM) != 0) {
            bottom = top - height;
        }
        addDirtyRegion(resizedObject.getBounds());
        resizeControl.onCancel();
        resizeControl.reset();
        int context = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        try {
            getSwingCanvas().getCommandManager().transmit(new TSEResizeGraphObjectCommand(
                resizedObject, oldBounds, new TSConstRect(left, bottom, right, top)));
        } catch (Exception e) {
            TSSystem.printException(e);
        } finally {
            getEventManager().setContext(context);
        }
        addDirtyRegion(resizedObject.getBounds());
        paintDirtyRegion(true);
        finalizeTool();
    }

    /**
     * Puts the object back to its old bounds and ends the tool.
     */
    @Override
    public void cancelAction() {
        if (resizeControl.getState() == TSResizeControl.RESIZING) {
            addDirtyRegion(resizedObject.getBounds());
            resizeControl.onCancel();
            resizeControl.reset();
            paintDirtyRegion(true);
        }
        finalizeTool();
    }

    /**
     * Ends the tool; the parent tool takes over again.
     */
    @Override
    public void finalizeTool() {
        super.finalizeTool();
        resizedObject = null;
        startPoint = null;
        parentTool = null;
    }
}
