/*
 * A read-only table that can draw a vertical mark for A4, A3 and Letter paper, each placed at an x
 * position equal to that paper's height less a 40 mm margin. Each height comes from the report
 * library's paper size, is converted from points to millimetres, reduced by 40 mm and converted
 * back to points. The A4 value is computed once in the constructor and cached, while A3 and Letter
 * are recomputed on every paint. setPageMarksPainted switches the drawing on or off and repaints.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.Interface.PageBorderPainter;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Paper;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableModel;

import org.jfree.report.util.PageFormatFactory;
import org.jfree.report.util.PageSize;

/**
 *
 * currently, only supports A4, A3, and Letter
 *
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems "
           + "5648-AE1 (c) Copyright Acme Systems 2015. "
           + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
           + "ADP Schedule Contract with Acme Systems.")
public class PageBorderIndicationTable extends JTable implements PageBorderPainter {
    private static final long serialVersionUID = 1L;
    /**
     * Read in paintComponent; changed only by setPageMarksPainted.
     */
    boolean shouldPaintPageMarks = false;
    /**
     * In points, and used directly as a pixel x coordinate.
     */
    double heightA4;

    public PageBorderIndicationTable(DefaultTableModel model) {
        super(model);
        calculateHeightH4();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
        super.columnAdded(e);
    }

    public boolean isPaintingPageMarks() {
        return shouldPaintPageMarks;
    }

    /**
     * Dividing by 72 and multiplying by 25.4 turns points into millimetres; for example, a height
     * of 842 pt becomes about 297 mm, and subtracting 40 leaves 257 mm before the value is
     * converted back to points.
     */
    private void calculateHeightH4() {
        Paper paperA4 = PageFormatFactory.getInstance().createPaper(PageSize.A4);
        heightA4 = paperA4.getHeight();
        heightA4 /= 72.0;
        heightA4 *= 25.4;
        heightA4 -= 40;
        heightA4 = PageFormatFactory.getInstance().convertMmToPoints(heightA4);
    }

    @Override
    public void setPageMarksPainted(boolean shouldPaint) {
        shouldPaintPageMarks = shouldPaint;
        // Makes the table fill the whole viewport height, so the marks reach the bottom of the
        // view even when there are only a few rows.
        setFillsViewportHeight(shouldPaint);
        repaint();
    }

    public double getHeightA4() {
        return heightA4;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (shouldPaintPageMarks) {

            // Requires the table to sit directly in a JViewport, such as one inside a scroll pane;
            // any other parent makes this cast fail.
            JViewport viewport = (JViewport) getParent();
            // Both copies are taken before g is recoloured and rotated, so the A3 and Letter marks
            // start from an unrotated context, and each later rotate affects only its own copy.
            Graphics prevGForLetter = g.create();
            Graphics prevGForA3 = g.create();
            g.setColor(Color.RED);
            Graphics2D g2d = ((Graphics2D) g);
            g2d.drawLine((int) heightA4, 0, (int) heightA4, getHeight());
            // After a quarter turn, drawing at (a, b) lands at device (-b, a), so the label below
            // ends up 2 px right of the line, halfway down the viewport, running vertically.
            g2d.rotate(Math.PI / 2.0);

            g2d.drawString("A4", viewport.getHeight() / 2, -(int) heightA4 - 2);

            g2d = (Graphics2D) prevGForA3;
            g2d.setColor(Color.GREEN);
            Paper paperA3 = PageFormatFactory.getInstance().createPaper(PageSize.A3);
            double heightA3 = paperA3.getHeight();
            heightA3 /= 72.0;
            heightA3 *= 25.4;
            heightA3 -= 40;
            {
                // The same points to mm to points conversion as calculateHeightH4, repeated on
                // every paint.
                heightA3 = PageFormatFactory.getInstance().convertMmToPoints(heightA3);
            }

            g2d.drawLine((int) heightA3, 0, (int) heightA3, getHeight());
            g2d.rotate(Math.PI / 2.0);

            g2d.drawString("A3", viewport.getHeight() / 2, -(int) heightA3 - 2);

            // The colour is set on the Letter copy, which the next line reuses through g2d.
            prevGForLetter.setColor(Color.BLUE);
            g2d = (Graphics2D) prevGForLetter;
            Paper paperLETTER = PageFormatFactory.getInstance().createPaper(PageSize.LETTER);
            double heightLETTER = paperLETTER.getHeight();
            heightLETTER /= 72.0;
            heightLETTER *= 25.4;
            heightLETTER -= 40;

            {
                heightLETTER = PageFormatFactory.getInstance().convertMmToPoints(heightLETTER);
            }

            g2d.drawLine((int) heightLETTER, 0, (int) heightLETTER, getHeight());
            g2d.rotate(Math.PI / 2.0);
            g2d.drawString("LETTER", viewport.getHeight() / 2, -(int) heightLETTER - 2);
        }
    }

}
