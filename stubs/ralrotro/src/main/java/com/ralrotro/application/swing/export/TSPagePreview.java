// Stand-in: plain replacement for the graph library's missing page preview; holds only the members the existing code calls.
package com.ralrotro.application.swing.export;

import com.ralrotro.canvas.multipage.TSEExportData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Shows one printed page, scaled: a white sheet with the page's part of the graph drawn on it.
 */
public class TSPagePreview extends JComponent {

    private static final long serialVersionUID = 1L;

    private final TSEExportData printData;

    private final int pageIndex;

    private final int pageWidth;

    private final int pageHeight;

    private double scale;

    /**
     * @param pageWidth  the width of the sheet, in points
     * @param pageHeight the height of the sheet, in points
     * @param scale      the factor the sheet is shown at
     */
    public TSPagePreview(TSEExportData printData, int pageIndex, int pageWidth, int pageHeight, double scale) {
        this.printData = printData;
        this.pageIndex = pageIndex;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.scale = scale;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension((int) Math.round(pageWidth * scale), (int) Math.round(pageHeight * scale));
    }

    @Override
    protected void paintComponent(Graphics g) {
        Dimension size = getPreferredSize();
        g.setColor(Color.white);
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(Color.gray);
        g.drawRect(0, 0, size.width - 1, size.height - 1);
        Graphics2D page = (Graphics2D) g.create();
        try {
            page.scale(scale, scale);
            printData.renderGraphics(page, pageIndex);
        } finally {
            page.dispose();
        }
    }
}
