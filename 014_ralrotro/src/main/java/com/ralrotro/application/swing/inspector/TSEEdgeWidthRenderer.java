package com.ralrotro.application.swing.inspector;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws a representation of the width of an edge.
 * 
 */
public class TSEEdgeWidthRenderer extends DefaultListCellRenderer {

    /**
     * Stroke width of the sample line, or -1 when the value is not an Integer.
     */
    int edgeWidth;


    /**
     * Paints the representation of the list edge.
     * 
     * @param g [Graphics] The graphics.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Only -1 is skipped. Any other negative width makes BasicStroke throw
        // IllegalArgumentException.
        if(edgeWidth == -1) { // Mixed value. Draw no line.
            return;
        }
        Graphics2D g2d = (Graphics2D)g;
        // Butt caps keep the line ending exactly at the margins whatever the width.
        BasicStroke basicStroke = new BasicStroke( edgeWidth,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER
        );

        Stroke old = g2d.getStroke();
        g2d.setStroke(basicStroke);

        int margin = 3;
        int vMargin = 2;
        int tailPos = margin;
        int arrowPos = margin;
        int length = getSize().width - (2 * margin);
        int height = vMargin + (getSize().height - (2 * vMargin)) / 2;

        g2d.drawLine(tailPos, height, arrowPos + length, height);
        g2d.setStroke(old);
    }


    /**
     * Overrides this method to translate the value to a line width.
     * 
     * @param list [JList] The JList to which the renderer is attached.
     * @param value [Object] An object expected to be a positive Integer.
     * @param index [int] The cell index.
     * @param isSelected [boolean] If true, the cell is selected.
     * @param cellHasFocus [boolean] If true, the cell has focus.
     * @return [Component] The configured renderer.
     */
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus ) {
        // Unlike the style renderers, Strings are not parsed here and show as mixed.
        if(value instanceof Integer) {
            edgeWidth = ((Integer)value).intValue();
        } else {
            edgeWidth = -1;
        }
        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
    }

}
