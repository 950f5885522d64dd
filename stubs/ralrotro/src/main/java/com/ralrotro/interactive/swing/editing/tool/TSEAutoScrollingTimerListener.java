// Stand-in: plain replacement for the graph library's missing auto-scrolling timer listener; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.editing.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Fired by a timer while a drag rests outside the window: replays the tool's last drag event so
 * the canvas keeps scrolling.
 */
public class TSEAutoScrollingTimerListener implements ActionListener {

    private TSECreateNodeTool tool;

    public TSEAutoScrollingTimerListener(TSECreateNodeTool tool) {
        this.tool = tool;
    }

    public void actionPerformed(ActionEvent event) {
        MouseEvent mouseEvent;
        synchronized (tool) {
            mouseEvent = tool.getMouseEvent();
        }
        if (mouseEvent != null) {
            tool.onMouseDragged(mouseEvent);
        }
    }
}
