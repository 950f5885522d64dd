package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.fontchooser.TSEFontChooser;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Edits fonts in an inspector table.
 * 
 */
public class TSEFontEditor extends DefaultCellEditor implements MouseListener {

    /**
     * The font being edited.
     */
    TSEFont font;

    /**
     * The font renderer/editor.
     */
    DefaultTableCellRenderer renderer;

    /**
     * The parent component.
     */
    Component parentComponent;


    /**
     * Constructor.
     */
    public TSEFontEditor() {
        // Editing happens through the renderer, which opens the font dialog when the mouse is
        // released on it.
        super(new JTextField());
        renderer = new TSEFontRenderer();
        renderer.addMouseListener(this);
    }


    /**
     * Called when the mouse is clicked on it.
     * 
     * @param e [MouseEvent] The mouse event.
     */
    public void mouseClicked( MouseEvent e ) {}


    /**
     * Called when the mouse enters the component.
     * 
     * @param e [MouseEvent] The mouse event.
     */
    public void mouseEntered( MouseEvent e ) {}


    /**
     * Called when the mouse exits the component.
     * 
     * @param e [MouseEvent] The mouse event.
     */
    public void mouseExited( MouseEvent e ) {}


    /**
     * Called when the mouse is pressed.
     * 
     * @param e [MouseEvent] The mouse event.
     */
    public void mousePressed( MouseEvent e ) {}


    /**
     * Called when the mouse is released.
     * 
     * @param e [MouseEvent] The mouse event.
     */
    public void mouseReleased( MouseEvent e ) {
        if(e.getSource() == renderer) {
            // The dialog starts from the current font, or with none when the value is null.
            Font actual = null;
            if(font != null)
                actual = font.getFont();

            Font choice = TSEFontChooser.showDialog(parentComponent, 
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Choose_Font"), actual
            );
            // A returned font commits as a new TSEFont. A null result cancels, and font keeps the
            // value the edit started with.
            if(choice != null) {
                font = new TSEFont(choice);

                stopCellEditing();
            } else
                cancelCellEditing();
        }
    }


    /**
     * Gets the font being edited.
     * 
     * @return Object The new font value.
     */
    public Object getCellEditorValue() {
        return font;
    }


    /**
     * Configures the renderer component and returns it.
     * 
     * @param table [JTable] The table.
     * @param value [Object] The value to edit.
     * @param isSelected [boolean] If true, the cell is selected.
     * @param row [int] The row of the item.
     * @param column [int] The column of the item.
     * @return [Component] The font renderer/editor.
     */
    public Component getTableCellEditorComponent( JTable table, Object value,
            boolean isSelected, int row, int column ) {
        // value must be a TSEFont or null. It stays the editor value unless a new font is chosen.
        font = (TSEFont)value;

        if(table instanceof TSEInspectorTable) {
            // The dialog is parented to the root pane of the owner's parent component. Other
            // tables use none.
            parentComponent = SwingUtilities.getRootPane(((TSEInspectorTable)table).getInspectorTableOwner().getParentComponent());
        } else {
            parentComponent = null;
        }

        // Focus is forced on, so the cell is drawn as the active editor.
        return renderer.getTableCellRendererComponent(table, value, isSelected, true, row, column);
    }

}
