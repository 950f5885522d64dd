package com.ralrotro.application.swing.inspector;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws an edge like a list renderer (label based) according to the arrowhead style indicated by the given value.
 * 
 */
public class TSEArrowheadRenderer extends DefaultListCellRenderer {

    /**
     * Bitmask filled in by getListCellRendererComponent. Bit 1 draws a head at the left end and
     * bit 2 at the right end, so 3 draws both. -1 marks a mixed or unreadable value and draws
     * nothing.
     */
    int arrowStyle;


    /**
     * Paints the representation of the value of the arrowhead type.
     * 
     * @param g [Graphics] The Graphics.
     */
    protected void paintComponent(Graphics g) {
        // The background and selection are painted first, so the line and heads drawn below stay
        // on top.
        super.paintComponent(g);
        if(arrowStyle == -1) { // Mixed value. Draw no line.
            return;
        }
        int margin = 3;
        int vMargin = 2;
        int tailPos = margin;
        int arrowPos = margin;
        // The line spans the cell minus 3 pixels on each side. A 100 pixel wide cell gives 94
        // pixels, from x=3 to x=97.
        int length = getSize().width - (2 * margin);
        // Vertical centre inside the margins. A 20 pixel tall cell gives 2 + 16 / 2 = 10.
        int height = vMargin + (getSize().height - (2 * vMargin)) / 2;
        int arrowLength = 8;
        int arrowWidth = 3;

        g.drawLine(tailPos, height, arrowPos + length, height);
        if ((arrowStyle & 1) != 0) {
            Polygon arrow = new Polygon();
            // The tip sits on the left end of the line. Its base is 8 pixels to the right and
            // spans 3 pixels above and below.
            arrow.addPoint(arrowPos, height);
            arrow.addPoint(arrowPos + arrowLength, height - arrowWidth);
            arrow.addPoint(arrowPos + arrowLength, height + arrowWidth);
            g.drawPolygon(arrow);
            g.fillPolygon(arrow);
        }
        if ((arrowStyle & 2) != 0) {
            Polygon arrow2 = new Polygon();
            arrow2.addPoint(arrowPos + length, height);
            arrow2.addPoint(arrowPos + length - arrowLength, height - arrowWidth);
            arrow2.addPoint(arrowPos + length - arrowLength, height + arrowWidth);
            g.drawPolygon(arrow2);
            g.fillPolygon(arrow2);
        }

    }


    /**
     * Overrides this method to translate the value to an arrowhead style.
     * 
     * @param list [JList] The JList to which the renderer is attached.
     * @param value [Object] An object expected to be an Integer or a String of an Integer value with the bitmask of the
     *        arrowhead style.
     * @param index [int] The cell index.
     * @param isSelected [boolean] If true, the cell is selected.
     * @param cellHasFocus [boolean] If true, the cell has focus.
     * @return [Component] The configured renderer.
     */
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus ) {
        if(value instanceof Integer) {
            arrowStyle = ((Integer)value).intValue();
        } else if(value instanceof String) {
            try {
                arrowStyle = Integer.parseInt(value.toString());
            } catch(NumberFormatException e) {
                arrowStyle = -1;
            }
        } else {
            arrowStyle = -1;
        }
        // The style is kept in arrowStyle, and a single space is shown as the label text, so the
        // picture comes only from paintComponent.
        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
    }

}
