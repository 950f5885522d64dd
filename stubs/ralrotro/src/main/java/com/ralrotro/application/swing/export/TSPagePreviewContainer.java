// Stand-in: plain replacement for the graph library's missing page preview container; holds only the members the existing code calls.
package com.ralrotro.application.swing.export;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Lays the page previews out as the pages are printed, in columns and rows with a gap around
 * and between them, and works out the scales that fit a given size.
 */
public class TSPagePreviewContainer extends JPanel {

    private static final long serialVersionUID = 1L;

    private final int columns;

    private final int rows;

    private int gap;

    public TSPagePreviewContainer(int columns, int rows, int gap, boolean isDoubleBuffered) {
        super(null, isDoubleBuffered);
        this.columns = Math.max(1, columns);
        this.rows = Math.max(1, rows);
        this.gap = gap;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
        revalidate();
    }

    private TSPagePreview firstPreview() {
        for (Component component : getComponents()) {
            if (component instanceof TSPagePreview) {
                return (TSPagePreview) component;
            }
        }
        return null;
    }

    private int pageWidth() {
        TSPagePreview preview = firstPreview();
        return preview != null ? preview.getPageWidth() : 1;
    }

    private int pageHeight() {
        TSPagePreview preview = firstPreview();
        return preview != null ? preview.getPageHeight() : 1;
    }

    public double getScaleForWidth(int width) {
        return Math.max(0, (double) (width - (columns + 1) * gap) / (columns * pageWidth()));
    }

    public double getScaleForHeight(int height) {
        return Math.max(0, (double) (height - (rows + 1) * gap) / (rows * pageHeight()));
    }

    public int getWidthForScale(double scale) {
        return (int) Math.round(columns * pageWidth() * scale) + (columns + 1) * gap;
    }

    public int getHeightForScale(double scale) {
        return (int) Math.round(rows * pageHeight() * scale) + (rows + 1) * gap;
    }

    /**
     * The largest scale at which all pages fit in the given size.
     */
    public double getFitInScale(int width, int height) {
        return Math.min(getScaleForWidth(width), getScaleForHeight(height));
    }

    @Override
    public Dimension getPreferredSize() {
        TSPagePreview preview = firstPreview();
        double scale = preview != null ? preview.getScale() : 1.0;
        return new Dimension(getWidthForScale(scale), getHeightForScale(scale));
    }

    /**
     * Places the previews left to right, then top to bottom.
     */
    @Override
    public void doLayout() {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            Dimension size = components[i].getPreferredSize();
            int column = i % columns;
            int row = i / columns;
            components[i].setBounds(gap + column * (size.width + gap), gap + row * (size.height + gap),
                size.width, size.height);
        }
    }
}
