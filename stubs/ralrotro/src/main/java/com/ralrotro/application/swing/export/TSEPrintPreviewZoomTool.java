// Stand-in: plain replacement for the graph library's missing print preview zoom tool; holds only the members the existing code calls.
package com.ralrotro.application.swing.export;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Zooms the print preview with the mouse: a left click on a page zooms in, a right click zooms
 * out.
 */
public class TSEPrintPreviewZoomTool extends MouseAdapter {

    private final TSEPrintPreviewPanel panel;

    public TSEPrintPreviewZoomTool(TSEPrintPreviewPanel panel) {
        this.panel = panel;
    }

    /**
     * Listens to the current page previews (and their container); called again after the
     * previews are rebuilt.
     */
    public void registerListeners() {
        Component container = panel.getPreviewPane().getPreviewContainer();
        container.removeMouseListener(this);
        container.addMouseListener(this);
        for (Component page : panel.getPreviewPane().getPreviewContainer().getComponents()) {
            page.removeMouseListener(this);
            page.addMouseListener(this);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            panel.onZoomIn();
        } else if (SwingUtilities.isRightMouseButton(e)) {
            panel.onZoomOut();
        }
    }
}
