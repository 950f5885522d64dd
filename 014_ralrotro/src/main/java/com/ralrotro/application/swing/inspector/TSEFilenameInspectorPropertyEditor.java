package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSFileChooser;
import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.property.TSEFilenameInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Displays and edits file names.
 * 
 */
public class TSEFilenameInspectorPropertyEditor extends DefaultCellEditor implements ActionListener, MouseListener {

    /**
     * Filename chooser.
     */
    TSFileChooser fileChooser;

    /**
     * The selected file path.
     */
    String selectedPath;

    /**
     * Renders the file name being edited like a table cell.
     */
    DefaultTableCellRenderer renderer;

    /**
     * The parent component of the file chooser dialog.
     */
    Component parentComponent;

    /**
     * Specifies whether to include the 'All File Types' filter.
     */
    boolean showAllTypesFilter;


    /**
     * Constructor.
     */
    public TSEFilenameInspectorPropertyEditor() {
        this(false);
    }

    /**
     * Constructor.
     */
    public TSEFilenameInspectorPropertyEditor( boolean showAllTypesFilter ) {
        super(new JTextField());
        this.showAllTypesFilter = showAllTypesFilter;

        // The chooser exists only with file read access. Without it, no dialog opens,
        // actionPerformed always cancels, and the cell only renders.
        if(TSSystem.hasFileReadAccess()) {
            fileChooser = new TSFileChooser();
            fileChooser.addActionListener(this);
            TSEComponentLocalization.setComponentOrientation(fileChooser);
        }
        renderer = new TSETextRenderer();
        renderer.addMouseListener(this);
    }


    /**
     * Called when an action takes place.
     * 
     * @param e [ActionEvent] The action event.
     */
    public void actionPerformed( ActionEvent e ) {
        // Only an approved selection commits. Everything else cancels.
        if(fileChooser != null) {
            if(e.getActionCommand().equals(TSFileChooser.APPROVE_SELECTION)) {
                // The path is stored before stopCellEditing so that the table reads the new path
                // from getCellEditorValue.
                selectedPath = fileChooser.getSelectedFile().getPath();
                stopCellEditing();
                return;
            }
        }
        cancelCellEditing();
    }


    /**
     * Called when the mouse is clicked.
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
        // The outcome reaches actionPerformed through the listener added in the constructor.
        if((fileChooser != null) && (e.getSource() == renderer)) {
            fileChooser.showOpenDialog(parentComponent);
        }
    }


    /**
     * Gets the file being edited.
     * 
     * @return Object The file path.
     */
    public Object getCellEditorValue() {
        return selectedPath;
    }


    /**
     * Returns a renderer on which to edit the string corresponding to the file currently selected.
     * 
     * @param table [JTable] The table.
     * @param value [Object] The value to edit.
     * @param isSelected [boolean] If true, the cell is selected.
     * @param row [int] The row of the item.
     * @param column [int] The column of the item.
     * @return [Component] The text box where the name is edited.
     */
    public Component getTableCellEditorComponent( JTable table, Object value,
            boolean isSelected, int row, int column ) {
        if(fileChooser != null) {
            // value must be a String or null. Without a chooser, selectedPath is left unchanged.
            selectedPath = (String)value;

            if(table instanceof TSEInspectorTable) {
                // Filters are added only while the chooser has at most one filter, normally on the
                // first edit. Later edits reuse those filters.
                if(fileChooser.getChoosableFileFilters().length <= 1) {

                    TSEInspectorProperty property = ((TSEInspectorTable)table).getProperty(row);

                    if(property instanceof TSEFilenameInspectorProperty) {
                        Iterator iter = ((TSEFilenameInspectorProperty)property).getFilters().iterator();

                        // The accept-all filter is removed only when the property supplies at
                        // least one filter.
                        if(iter.hasNext()) {
                            fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
                        }
                        String allTypesFilterWildcard = "";
                        String allTypesFilterDescription = ALL_FILE_TYPES_FILTER_STRING + " (";

                        // Filters named png and gif give the wildcard "png|gif|" and the
                        // description "<label> (*.png, *.gif)", where the label is
                        // ALL_FILE_TYPES_FILTER_STRING.
                        while(iter.hasNext()) {
                            TSProperty current = (TSProperty)iter.next();
                            fileChooser.addChoosableFileFilter(new TSFileFilter(current.getName(), current.getValue().toString()));

                            allTypesFilterWildcard += current.getName() + "|";

                            String temp = allTypesFilterDescription + "*." + current.getName();
                            if(iter.hasNext()) {
                                allTypesFilterDescription = temp + ", ";
                            } else {
                                allTypesFilterDescription = temp + ")";
                            }
                        }
                        // The combined filter is added after the individual ones.
                        if(showAllTypesFilter) {
                            fileChooser.addChoosableFileFilter(new TSFileFilter(allTypesFilterWildcard, allTypesFilterDescription));
                        }
                    }
                }

                // The dialog parent is resolved on each edit. Other tables get none.
                parentComponent = ((TSEInspectorTable)table).getInspectorTableOwner().getParentComponent();
            } else {
                parentComponent = null;
            }
        }
        // The renderer is returned as the editor with focus forced on, so releasing the mouse on
        // it opens the chooser.
        return renderer.getTableCellRendererComponent(table, value, isSelected, true, row, column);
    }

    
    /**
     * String displayed in the file chooser when all file types are allowed.
     */
    public final static String ALL_FILE_TYPES_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("All_File_Types");
    
}
