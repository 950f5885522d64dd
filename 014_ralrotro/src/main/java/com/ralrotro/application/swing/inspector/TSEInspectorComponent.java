package com.ralrotro.application.swing.inspector;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * A component which displays information about the model of TSEInspector.
 *
 */
public class TSEInspectorComponent extends JLayeredPane {
	//#########################################################################
	// Instance variables
    //#########################################################################
    
    /**
     * The tool bar visual component.
     */
    private JToolBar toolBar;
    
    /**
     * The table visual component.
     */
    private JScrollPane scrollPane;
    
    /**
     * The inspector associated with this visual component.
     */
    private TSEInspector inspector;
    
    
	//#########################################################################
	// Constructor
    //#########################################################################

    public TSEInspectorComponent (TSSwingCanvasPool canvasPool) {
        // Every constructor assigns inspector before layoutComponents runs, because the layout
        // reads the inspector's table and combo box.
        this.inspector = new TSEInspector(canvasPool);
        layoutComponents();
    }
    
    public TSEInspectorComponent (TSSwingCanvasPool canvasPool, 
    							  boolean showSelection, 
    							  boolean updateAutomatically) {
        this.inspector = new TSEInspector(canvasPool, 
        								  showSelection,
										  updateAutomatically);
        layoutComponents();
    }
    
    public TSEInspectorComponent (TSBaseCanvasInterface canvas) {
        this.inspector = new TSEInspector(canvas);
        layoutComponents();
    }
    
    public TSEInspectorComponent (TSBaseCanvasInterface canvas, 
						   		  boolean showSelection, 
						   		  boolean updateAutomatically) {
        this.inspector = new TSEInspector(canvas,
        								  showSelection,
										  updateAutomatically);
        layoutComponents();
    }
    
    /**
     * A null inspector is rejected here. The null checks in the other methods therefore guard a
     * case no constructor leaves behind.
     */
    public TSEInspectorComponent (TSEInspector inspector) {
        if(inspector == null) {
            throw new IllegalArgumentException();
        }
        
        this.inspector = inspector;
        layoutComponents();
    }


	//#########################################################################
	// Private instance methods
    //#########################################################################
    
    /**
     * Sets the layout and adds subcomponents to this visual component.
     */
    private void layoutComponents() {
        if (inspector != null) {
            // Y_AXIS stacks the tool bar above the table in the order they are added below.
            setLayout(new BoxLayout (this, BoxLayout.Y_AXIS));
            scrollPane = new JScrollPane(inspector.getTable());
            toolBar = new JToolBar();
            toolBar.setFloatable(false);
            toolBar.add(inspector.getComboBox());
            // The maximum height is pinned to the preferred height while width is unbounded.
            // BoxLayout then gives all extra vertical space to the scroll pane instead of
            // stretching the tool bar.
            toolBar.setSize(toolBar.getPreferredSize());
            toolBar.setMaximumSize(new Dimension(Integer.MAX_VALUE, 
                                                 toolBar.getPreferredSize().height));
            this.add(toolBar);
            this.add(scrollPane);
            // The viewport is painted in the table's background colour, so the empty area below
            // the last row matches the rows.
            scrollPane.getViewport().setBackground(inspector.getTable().getBackground());
        }        
    }
    
    
	//#########################################################################
	// Public instance methods
    //#########################################################################
    
    /**
     * Updates this inspector component's view of the selected objects. 
     */
    public void update() {
        if (inspector != null) {
            inspector.update();
        }
    }
    
    
    /**
     * Returns the inspector of this component.
     * @return Returns the inspector.
     */
    public TSEInspector getInspector () {
        return inspector;
    }
    
    
    /**
     * Sets/unsets this inspector component as the currently active inspector component.
     * @param flag <code>true</code> if this inspector component is to be set as 
     * 	the currently active inspector; <code>false</code> otherwise.
     */
    public void setActive (boolean flag) {
        if(inspector != null) {
            inspector.setActive(flag);
        }
    }
    
    /**
     * Returns the current canvas this inspector component coordinates with.
     * @return Returns the canvas of the inspector, or <code>null</code>
     * 	if there is no inspector.
     */
    public TSSwingCanvas getCanvas () {
        if(inspector != null) {
            // The cast requires the inspector's canvas to be a TSSwingCanvas or null. Another
            // TSBaseCanvasInterface passed through the canvas constructors fails here with a
            // ClassCastException.
            return (TSSwingCanvas)inspector.getCanvas();
        }
        return null;
    }
    
    /**
     * Sets the new canvas this inspector component should coordinate with.
     * @param canvas The canvas to coordinate with.
     */
    public void setCanvas (TSSwingCanvas canvas) {
        if(inspector != null) {
            inspector.setCanvas(canvas);
        }
    }
    
    /**
     * Get the set of classes that are inspectable by this inspector component.
     * @return Returns the array of Class objects representing the classes 
     * 	inspected by this inspector component.
     */
    public Class[] getInspecteeClasses () {
        if(inspector != null) {
            return inspector.getInspecteeClasses();
        }
        // null, false or no action is the result for every accessor when there is no inspector.
        return null;
    }
    
    /**
     * Sets the new set of classes this inspector component should inspect
     * @param inspecteeClasses The array of Class objects representing the classes 
     * 	to be inspected by this inspector component.
     */
    public void setInspecteeClasses (Class[] inspecteeClasses) {
        if(inspector != null) {
            inspector.setInspecteeClasses(inspecteeClasses);
        }
    }
    
    /**
     * Gets the current canvas pool to select the current canvas from.
     * @return Returns the TSSwingCanvasPool to use for tracking the selected canvas. 
     */
    public TSSwingCanvasPool getCanvasPool () {
        if(inspector != null) {
            return inspector.getCanvasPool();
        }
        return null;
    }

	/**
	 * Sets the new canvas pool to use for tracking the selected canvas.
	 * @param canvasPool The TSSwingCanvasPool to use for tracking the selected canvas.
	 */
	public void setCanvasPool(TSSwingCanvasPool canvasPool) {
		if (inspector != null) {
			inspector.setCanvasPool(canvasPool);
		}
	}
    
    /**
     * Whether this inspector component is currently read-only or not.
     * @return Returns <code>true</code> if this inspector is read-only;
     *         <code>false</code> otherwise.
     */
    public boolean isReadOnly () {
        if(inspector != null) {
            return inspector.isReadOnly();
        }
        return false;
    }
    
    /**
     * Sets whether this inspector component is read-only or not.
     * @param flag Set <code>true</code> to make the inspector read-only;
     * 		  <code>false</code> otherwise.
     */
    public void setReadOnly (boolean flag) {
        if(inspector != null) {
            inspector.setReadOnly(flag);
        }
    }
    
    
}
