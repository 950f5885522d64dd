package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.ui.simple.TSECurvedEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws a representation of the control point line style of a control point in a control point list.
 * 
 */
public class TSEControlLineStyleRenderer extends DefaultListCellRenderer {

    /**
     * Index into the line style tables, or -1 for a mixed or unparsable value.
     */
    int lineStyle;


    /**
     * Paints the representation of the value of the edge.
     * 
     * @param g [Graphics] The Graphics.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if(lineStyle == -1) { // Mixed value. Draw no line.
            return;
        }

        Graphics2D g2d = (Graphics2D)g;
        BasicStroke basicStroke = null;
        // Only -1 is screened out above, so lineStyle must be a valid index into the tables. A
        // null entry gives a solid line. Otherwise a dash pattern from the style table is used.
        if(TSECurvedEdgeUI.LINE_STYLES[lineStyle] != null) {
            basicStroke = new BasicStroke( 1,
                    BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND,
                    0,
                    TSEPolylineEdgeUI.LINE_STYLES[lineStyle],
                    0);
        } else
            basicStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

        // The previous stroke is restored after drawing, so later painting on the same Graphics is
        // unaffected.
        Stroke old = g2d.getStroke();
        g2d.setStroke(basicStroke);

        int margin = 3;
        int vMargin = 2;
        int tailPos = margin;
        int arrowPos = margin;
        int length = getSize().width - (2 * margin);
        // Vertical centre inside the margins. A 20 pixel tall cell gives 2 + 16 / 2 = 10.
        int height = vMargin + (getSize().height - (2 * vMargin)) / 2;

        g2d.drawLine(tailPos, height, arrowPos + length, height);
        g2d.setStroke(old);

    }


    /**
     * Overrides this method to translate the value to a line style.
     * 
     * @param list [JList] The JList to which the renderer is attached.
     * @param value [Object] An object expected to be a positive Integer or a String of a positive Integer value indicating
     *        the index of the line style in the tables of the same type.
     * @param index [int] The cell index.
     * @param isSelected [boolean] If true, the cell is selected.
     * @param cellHasFocus [boolean] If true, the cell has focus.
     * @return [Component] The configured renderer.
     */
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus ) {
        if(value instanceof Integer) {
            lineStyle = ((Integer)value).intValue();
        } else if(value instanceof String) {
            try {
                lineStyle = Integer.parseInt(value.toString());
            } catch(NumberFormatException e) {
                lineStyle = -1;
            }
        } else {
            lineStyle = -1;
        }
        // The style is kept in lineStyle, and a single space is shown as text, so the picture
        // comes only from paintComponent.
        return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
    }

}
