/*
 * Edits an image-valued table cell by showing its current path in a text renderer and opening a
 * file chooser when that renderer gets a mouse release. getTableCellEditorComponent loads the
 * cell's image into selectedImage and selectedPath, rebuilds the chooser's filters, picks the
 * dialog parent and preselects the file. The chooser's action event comes back to actionPerformed,
 * which stops or cancels editing, and getCellEditorValue then hands selectedImage to the table.
 * Without file read access no chooser is built, so the cell shows an empty path and every action
 * event cancels editing.
 */
package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSFileChooser;
import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell editor which presents the user with a file chooser, and then uses the
 * file selected as an image (if possible).
 * 
 */
public class TSEImageInspectorPropertyEditor 
extends DefaultCellEditor 
implements ActionListener, MouseListener
{
    
    //#########################################################################
    // Constants.
    //#########################################################################
    
    /**
     * JPEG filter string.
     */
    public static final String JPEG_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("JPEG_Image_(*.jpg)");
    /**
     * Each label is looked up once, when the class loads, from the system label bundle through
     * getStringSafely.
     */
    public static final String GIF_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("GIF_Image_(*.gif)");
    public static final String PNG_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("PNG_Image_(*.png)");
    public static final String ALL_IMG_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("All_Image_Types_(*.gif,_*.jpg,_*.png)");

    
    //#########################################################################
    // Instance variables
    //#########################################################################
    
    /**
     * Used for file chooser.
     */
    TSFileChooser fileChooser;
    
    /**
     * Stores current value of the field as a String.
     */
    String selectedPath;
    
    /**
     * Stores current value of the field as an Image.
     */
    TSEImage selectedImage;
    
    /**
     * Used for renderering the current value and detecting clicks.
     */
    DefaultTableCellRenderer cellRenderer;

    /**
     * Parent component for dialogs.
     */
    Component dialogParent;

    
    //#########################################################################
    // Constructor
    //#########################################################################
    
    /**
     * Creates an image property editor.
     */
    public TSEImageInspectorPropertyEditor()
    {
        // The text field only satisfies the superclass; getTableCellEditorComponent returns the
        // renderer's component instead.
        super(new JTextField());

        // The chooser exists only with read access, which is why every later use of fileChooser is
        // guarded by a null check.
        if(TSSystem.hasFileReadAccess())
        {
            fileChooser = new TSFileChooser();
            // Approve and cancel from the chooser both arrive at actionPerformed through this
            // listener.
            fileChooser.addActionListener(this);

            TSEComponentLocalization.setComponentOrientation(fileChooser);
        }

        cellRenderer = new TSETextRenderer();
        // Clicks on the displayed cell reach mouseReleased through this listener, which opens the
        // chooser.
        cellRenderer.addMouseListener(this);
    }

    
    //#########################################################################
    // Public methods
    //#########################################################################
    
    public void actionPerformed(ActionEvent ae)
    {
        if(fileChooser != null)
        {
            String actionCommand = ae.getActionCommand();
            // Any other command, such as a cancel, falls through to cancelCellEditing below.
            if(actionCommand.equals("ApproveSelection"))
            {
                selectedPath = fileChooser.getSelectedFile().getPath();
                TSEImage anImage = new TSEImage(selectedPath);
                // If the file cannot be loaded as an image, selectedImage keeps its earlier value,
                // so editing stops with the previous image while selectedPath holds the new path.
                if(anImage.getImage() != null)
                {
                    selectedImage = anImage;
                }
                // Returning here keeps cancelCellEditing from also running after a successful
                // stop.
                stopCellEditing();
                return;
            }
        }

        cancelCellEditing();
    }
    
    public void mouseClicked(MouseEvent e)
    {
    }
    
    public void mouseEntered(MouseEvent e)
    {
    }
    
    public void mouseExited(MouseEvent e)
    {
    }
    
    public void mousePressed(MouseEvent e)
    {
    }
    
    public void mouseReleased(MouseEvent e)
    {
        if(fileChooser != null)
        {
            // Only releases on this editor's own renderer open the dialog.
            if(e.getSource() == cellRenderer)
            {
                // Displays the file chooser.
                fileChooser.showOpenDialog(dialogParent);
            }
        }
    }
    
    //#########################################################################
    // Cell editor methods
    //#########################################################################
    
    public Object getCellEditorValue()
    {
        // The table receives a TSEImage, not the path string.
        return(selectedImage);
    }

    public Component getTableCellEditorComponent(JTable table, 
                                                 Object value,
                                                 boolean isSelected, 
                                                 int row, 
                                                 int col)
    {
        // Starting empty means an image with neither a resource nor a URL, or a null value, shows
        // an empty cell.
        selectedPath = "";
        if(fileChooser != null)
        {
            selectedImage = (TSEImage)value;
            if(selectedImage != null)
            {
                // A resource name is preferred; the URL is used only when there is no resource.
                if(selectedImage.getResource() != null)
                {
                    selectedPath = selectedImage.getResource();
                }
                else if(selectedImage.getURL() != null)
                {
                    selectedPath = selectedImage.getURL().toString();
                }
            }

            // Resetting first keeps filters from piling up, since this runs on every edit.
            fileChooser.resetChoosableFileFilters();
            if(table instanceof TSEInspectorTable)
            {
                // Only inspector tables get the image-only filter set, and only they supply a
                // dialog parent, taken from the table owner.
                fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
                fileChooser.addChoosableFileFilter(
                                                   new TSFileFilter("gif",
                                                                    GIF_FILTER_STRING));
                fileChooser.addChoosableFileFilter(
                                                   new TSFileFilter("jpg",
                                                                   JPEG_FILTER_STRING));
                fileChooser.addChoosableFileFilter(
                                                   new TSFileFilter("png",
                                                                    PNG_FILTER_STRING));
                
                // A combined filter covering all three image types is added last, after the
                // single-type ones.
                TSFileFilter allImg = new TSFileFilter("gif|jpg|png", 
                                                      ALL_IMG_FILTER_STRING);

                fileChooser.addChoosableFileFilter(allImg);
                dialogParent = ((TSEInspectorTable)table).getInspectorTableOwner().
                               getParentComponent();
            }
            else
            {
                dialogParent = null;
            }

            if(selectedPath != null)
            {
                // Preselects the current path so the chooser opens on the image already in the
                // cell.
                fileChooser.setSelectedFile(new File(selectedPath));
            }
            else
            {
                fileChooser.setSelectedFile(null);
            }
        }

        // The renderer is drawn with focus set to true, and its component serves as the editor, so
        // no text is typed here.
        return(cellRenderer.getTableCellRendererComponent(table,
                                                          selectedPath,
                                                          isSelected,
                                                          true,
                                                          row,
                                                          col));
    }
}
