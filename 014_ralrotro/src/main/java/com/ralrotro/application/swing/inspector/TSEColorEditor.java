package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This editor edits color values in the form of a TSEColor object.
 * 
 */
public class TSEColorEditor extends DefaultCellEditor implements ActionListener, MouseListener {

    /**
     * One chooser is reused for every edit. color is what getCellEditorValue returns. dialogParent
     * is resolved again on each edit.
     */
    JColorChooser        colorChooser;
    TSEColor             color;
    DefaultTableCellRenderer renderer;
    Component            dialogParent;


    /**
     * The constructor creates all components.
     */
    public TSEColorEditor() {
        super(new JTextField());

        // The sample text is set only when the look and feel gives none, so an existing value is
        // kept.
        if(UIManager.getString("ColorChooser.sampleText") == null) {
            UIManager.put("ColorChooser.sampleText", 
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
                            "Sample_Text__Sample_Text"));
        }

        colorChooser = new JColorChooser();
        TSEComponentLocalization.setComponentOrientation(colorChooser);
        
        // The renderer doubles as the editor component. Releasing the mouse on it opens the
        // chooser dialog (see mouseReleased).
        renderer = new TSEColorRenderer();
        renderer.addMouseListener(this);
    }


    /**
     * Called when the action event occurs.
     * 
     * @param e [ActionEvent] The action event.
     */
    public void actionPerformed( ActionEvent e ) {
        // Only the OK command commits. Any other command, such as cancel, discards the edit.
        if(e.getActionCommand() == "OK") { // NOT I18N!
            // color is replaced only here, so a cancelled edit keeps the value the edit started
            // with.
            color = new TSEColor(colorChooser.getColor());
            stopCellEditing();
        } else {
            cancelCellEditing();
        }
    }


    /**
     * Called when the mouse is clicked on it.
     * 
     * @param e [MouseEvent] The mouse event.
     */
    public void mouseClicked( MouseEvent e ) {
    }


    /**
     * Called when the mouse enters the component.
     * 
     * @param e [MouseEvent] The mouse event.
     */
    public void mouseEntered( MouseEvent e ) {
    }


    /**
     * Called when the mouse exits the component.
     * 
     * @param e [MouseEvent] The mouse event.
     */
    public void mouseExited( MouseEvent e ) {
    }


    /**
     * Called when the mouse is pressed on it.
     * 
     * @param e [MouseEvent] The mouse event.
     */
    public void mousePressed( MouseEvent e ) {
    }


    /**
     * Called when the mouse is released.
     * 
     * @param e [MouseEvent] The mouse event.
     */
    public void mouseReleased( MouseEvent e ) {
        if(e.getSource() == renderer) {
            // This editor handles both OK and Cancel, and actionPerformed tells them apart.
            JDialog d = JColorChooser.createDialog(
                    dialogParent, 
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Choose_Color"), 
                    true,  //modal
                    colorChooser,
                    this,  //OK button handler
                    this); //CANCEL button handler
            // Focus can only move to the default button once the dialog is shown, hence the
            // listener.
            final JButton buttonToFocus = d.getRootPane().getDefaultButton();
            d.addComponentListener(new ComponentAdapter()
            {
                public void componentShown(ComponentEvent ce) {
                    buttonToFocus.requestFocus();
                }
            });
            // The dialog is modal, so by the time this returns the OK or Cancel handler has
            // already run.
            d.setVisible(true); //blocks until user brings dialog down...
        }
    }


    /**
     * Gets the color being edited.
     * 
     * @return Object The new color.
     */
    public Object getCellEditorValue() {
        return color;
    }


    /**
     * Configure the renderer and return it.
     * 
     * @param table [JTable] The table.
     * @param value [Object] The value to edit.
     * @param isSelected [boolean] If true, the cell is selected.
     * @param row [int] The row of the item.
     * @param column [int] The column of the item.
     * @return [Component] A color renderer/editor component.
     */
    public Component getTableCellEditorComponent( JTable table, Object value,
            boolean isSelected, int row, int column ) {
        // value must be a TSEColor or null. A null, or a TSEColor without a Color, starts the
        // chooser at white.
        color = (TSEColor)value;
        if((color == null) || (color.getColor() == null))
            colorChooser.setColor(java.awt.Color.white);
        else
            colorChooser.setColor(color.getColor());

        // The dialog is parented to the owner's root pane. Other tables get a dialog without a
        // parent.
        if(table instanceof TSEInspectorTable) {
            dialogParent = SwingUtilities.getRootPane(((TSEInspectorTable)table).getInspectorTableOwner().getParentComponent());
        } else {
            dialogParent = null;
        }
        
        //always render the cell as having the focus
        return renderer.getTableCellRendererComponent(table, value, isSelected, true, row, column);
    }

}
