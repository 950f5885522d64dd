package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.awt.TSEColor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Displays a color in an inspector table.
 * 
 */
public class TSEColorRenderer extends DefaultTableCellRenderer {

    /**
     * The borders are built on first render from that table's colours and reused afterwards.
     * Colour changes made to the table later are not picked up.
     */
    protected Border border;
    protected Border selectedBorder;
    protected Border focusBorder;
    protected Border selectedFocusBorder;


    /**
     * Constructor.
     */
    public TSEColorRenderer() {
        super();
        setOpaque(true);
    }
    
    
    /**
     * Creates a component for the table cell renderer.
     * 
     * @param table [JTable] The table.
     * @param value [Object] The value to render.
     * @param isSelected [boolean] If true, the cell is selected.
     * @param hasFocus [boolean] If true, the cell has the focus.
     * @param row [int] The row of the item.
     * @param column [int] The column of the item.
     * @return [Component] The component used for rendering the cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // All four borders are assigned together, so testing one shows whether all exist.
        if(selectedBorder == null) {
            // Each border is 4 pixels in total. With focus the inner line is 2 pixels, without
            // focus it is 1 pixel.
            selectedFocusBorder =
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(table.getSelectionBackground(), 2),
                            BorderFactory.createLineBorder(table.getSelectionForeground(), 2));
            selectedBorder =
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(table.getSelectionBackground(), 3),
                            BorderFactory.createLineBorder(table.getSelectionForeground(), 1));
            focusBorder =
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(table.getBackground(), 2),
                            BorderFactory.createLineBorder(table.getForeground(), 2));
            border =
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(table.getBackground(), 3),
                            BorderFactory.createLineBorder(table.getForeground(), 1));
        }

        // A null value gets no border, only the fallback background below.
        if(value == null) {
            setBorder(null);
        } else if (isSelected && hasFocus) {
            setBorder(selectedFocusBorder);
        } else if (isSelected) {
            setBorder(selectedBorder);
        } else if (hasFocus) {
            setBorder(focusBorder);
        } else {
            setBorder(border);
        }

        TSEColor color = (TSEColor)value;
        // The cell shows the colour itself. Without one it falls back to the table's selection or
        // normal background.
        if((color != null) && (color.getColor() != null))
            setBackground(color.getColor());
        else if(isSelected)
            setBackground(table.getSelectionBackground());
        else
            setBackground(table.getBackground());
        // The same instance is returned for every cell.
        return this;
    }   

}
