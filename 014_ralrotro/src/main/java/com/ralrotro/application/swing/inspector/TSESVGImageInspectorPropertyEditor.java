package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.dialog.TSFileChooser;
import com.ralrotro.application.swing.dialog.TSFileFilter;
import com.ralrotro.canvas.swing.TSEComponentLocalization;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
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
 * This class is used in conjunction with a <code>TSEInspectorTable</code> to 
 * edit a <code>TSESVGImageInspectorProperty</code> and make it available 
 * for editing in an inspector table.
 *  
 * 
 */
public class TSESVGImageInspectorPropertyEditor extends DefaultCellEditor 
												implements ActionListener, 
														   MouseListener {

	// Data members
	//
	// The file chooser for the inspector editor component.
	TSFileChooser fileChooser;
	// The path to the selected image file.
	String imagePath;
	// The SVG image.
	TSESVGImage svgImage;
	// The renderer for the inspector editor component.
	DefaultTableCellRenderer renderer;
	// The parent component of the editor component.
	Component parentComponent;
 
	/**
	 * Constructor
	 */
	public TSESVGImageInspectorPropertyEditor() {

		super(new JTextField());

        // The file chooser exists only with file read access. Without it, every chooser step is
        // skipped, the path is shown read-only, and any action cancels editing.
        if (TSSystem.hasFileReadAccess()) {
		    fileChooser = new TSFileChooser();
		    fileChooser.addActionListener(this);
		    TSEComponentLocalization.setComponentOrientation(fileChooser);
        }

		renderer = new TSETextRenderer();
		// Releasing the mouse over the rendered path opens the chooser (see mouseReleased).
		renderer.addMouseListener(this);
	}

	/**
	 * Responds to file chooser events.
	 * 
	 * @param e The event.
	 */
	public void actionPerformed(ActionEvent e) {

		if(fileChooser != null) {
			// Only an approved selection commits. Any other command, such as the chooser's cancel,
			// falls through to cancelCellEditing.
			if(e.getActionCommand().equals(TSFileChooser.APPROVE_SELECTION)) {

	            imagePath = fileChooser.getSelectedFile().getPath();
				
				// The loaded image becomes the value returned by getCellEditorValue.
				svgImage = TSESVGImage.loadImage(imagePath);
				stopCellEditing();
				
				return;
			}
		}

		cancelCellEditing();
	}
	
	/**
	 * Responds to mouse events. 
	 * 
	 * @param e The event.
	 */
	public void mouseClicked(MouseEvent e) {  }

	/**
	 * Responds to mouse events. 
	 * 
	 * @param e The event.
	 */
	public void mouseEntered(MouseEvent e) { }

	/**
	 * Responds to mouse events. 
	 * 
	 * @param e The event.
	 */
	public void mouseExited(MouseEvent e) { }

	/**
	 * Responds to mouse events. 
	 * 
	 * @param e The event.
	 */
	public void mousePressed(MouseEvent e) { }

	/**
	 * Responds to mouse events. 
	 * 
	 * @param e The event.
	 */
	public void mouseReleased(MouseEvent e) {

		if(fileChooser != null) {
			if(e.getSource() == renderer) {
				fileChooser.showOpenDialog(parentComponent);
				return;
			}
		}
	}

	/**
	 * Returns the edited SVG image.
	 * 
	 * @return An SVG image.
	 */
	public Object getCellEditorValue() {
		return svgImage;
	}

	/**
	 * Initializes the SVG image editor and configures settings to be
	 * used during file loading.
	 * 
	 * @param table The <code>TSEInspectorTable</code>.
	 * @param value The value being edited.
	 * @param isSelected Indicates whether the row is selected.
	 * @param row The inspector table row.
	 * @param column The inspector table column.
	 * 
	 * @return The renderer component showing the path of the image.
	 */
	public Component getTableCellEditorComponent(JTable table, 
												 Object value,
												 boolean isSelected,
												 int row, 
												 int column) {

		// The path starts empty, so an absent image, or an image with no resource, shows as blank
		// text.
		imagePath = "";

		if(fileChooser != null) {
			svgImage = (TSESVGImage) value;

			if(svgImage != null) {
				if(svgImage.getResource() != null)
					imagePath = svgImage.getResource();
			}

			// Filters are reset on every edit so that the SVG filter is not added again each time.
			fileChooser.resetChoosableFileFilters();

			if(table instanceof TSEInspectorTable) {
				// Inside an inspector table only the SVG filter is offered, and the dialog is
				// parented to the owner's component.
				fileChooser.removeChoosableFileFilter( fileChooser.getAcceptAllFileFilter() );
				fileChooser.addChoosableFileFilter(new TSFileFilter("svg",SVG_FILTER_STRING) );
				parentComponent = ((TSEInspectorTable)table).getInspectorTableOwner().getParentComponent();
			} else
				parentComponent = null;

			if(imagePath != null) 
				fileChooser.setSelectedFileAndFilter(new File(imagePath));	
			else				
				fileChooser.setSelectedFile(null);	
		}

		// The editor component is the renderer itself, drawn with focus, so clicks on it reach
		// mouseReleased.
		return renderer.getTableCellRendererComponent(table, imagePath, isSelected, true, row, column);
	}
	
	/** 
	 * String that determines which kinds of files are filtered to be displayed 
	 * in the file chooser dialog box.
	 */ 
    public static final String SVG_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("SVG_Image_(*.svg)");    	
}
