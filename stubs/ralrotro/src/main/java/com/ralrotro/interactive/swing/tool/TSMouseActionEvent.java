// Stand-in: plain replacement for the graph library's missing mouse action event; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.tool;

import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * The action event a tool sends when a mouse press hits an element of a composite UI that has an
 * action. Its source is the graph object hit; consuming it consumes the mouse event.
 */
public class TSMouseActionEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;

    private final TSUIElement hitElement;

    private final transient MouseEvent mouseEvent;

    private final transient TSSwingCanvas canvas;

    public TSMouseActionEvent(TSEObject source, TSUIElement hitElement, String command,
                              MouseEvent mouseEvent, TSSwingCanvas canvas) {
        super(source, ACTION_PERFORMED, command);
        this.hitElement = hitElement;
        this.mouseEvent = mouseEvent;
        this.canvas = canvas;
    }

    /**
     * The UI element the mouse hit.
     */
    public TSUIElement getHitElement() {
        return hitElement;
    }

    public TSSwingCanvas getCanvas() {
        return canvas;
    }

    /**
     * Marks the mouse event as handled, so the tool does not handle it further.
     */
    @Override
    public void consume() {
        if (mouseEvent != null) {
            mouseEvent.consume();
        }
    }
}
