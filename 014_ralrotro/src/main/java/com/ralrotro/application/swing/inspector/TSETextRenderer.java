package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Provides a cell renderer class for <code>TSEInspectorTable</code>.
 */
public class TSETextRenderer extends DefaultTableCellRenderer {

    /**
     * Returns the cell renderer component.
     *
     * @param table The table being rendered.
     * @param value The value of the cell in the table.
     * @param isSelected An indicator of whether or not the row of the cell is
     * selected.
     * @param hasFocus A flag of whether or not the table has focus.
     * @param row The row of the cell in the table.
     * @param column The column of the cell in the table.
     * @return The component that renders the first line of the value.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {

        // Null and single-line values pass to super unchanged.
        if (value != null) {
            String str = value.toString();
            int i = str.indexOf('\n');
            if (i != -1) {
                // Only the first line is shown, followed by the ellipsis. For example, "ab\ncd"
                // becomes "ab" plus the ellipsis.
                value = markupString(str.substring(0, i));
            }
        }

        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
    
    /**
     * Marks the given string up to be displayed.
     * 
     * @param str A <code>String</code>.
     * @return The <code>String</code>, after adding ellipsis to the end.
     */
    protected String markupString(String str) {
        
        // The localized ellipsis is looked up once per renderer and then reused.
        if (ellipsis == null) {
            ellipsis = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("...");
        }
        return str + ellipsis;
    }
    
    
    /** The ellipsis string for the text renderer. */
    String ellipsis;

}
