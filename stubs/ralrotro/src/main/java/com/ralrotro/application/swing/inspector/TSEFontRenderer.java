// Stand-in: plain replacement for the graph library's missing font cell renderer; holds only the members the existing code calls.
package com.ralrotro.application.swing.inspector;

import com.ralrotro.graphicaldrawing.awt.TSEFont;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a font value of the inspector as its name, family and size, written in that font.
 */
public class TSEFontRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Font font = value instanceof TSEFont ? ((TSEFont) value).getFont()
            : value instanceof Font ? (Font) value : null;
        if (font != null) {
            setText(font.getFamily() + ", " + font.getSize());
            setFont(font);
        }
        return component;
    }
}
