package com.ralrotro.application.swing.inspector;

import com.ralrotro.application.swing.docking.TSEDockableDialog;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ComponentEvent;

/**
 * Represents a window visually embodying a property inspector.
 *
 */
public class TSEInspectorWindow 
extends TSEDockableDialog
{
    //#########################################################################
    // Constants
    //#########################################################################

    public static int WIDTH = 270;
    /**
     * These sizes are read when a window is constructed, so changing them affects only windows
     * created afterwards. The default is 270 by 431, or 270 by 510 on SunOS.
     */
    public static int HEIGHT = 431;
    public static int sunHEIGHT = 510;
    
	//#########################################################################
	// Instance variables
    //#########################################################################
    
    /**
     * The inspector component that this inspector window embodies.
     */
    private TSEInspectorComponent inspectorComponent;
    

	//#########################################################################
	// Constructor
    //#########################################################################
    
    public TSEInspectorWindow(Frame owner, String title,
                              TSEInspector inspector)
    {
        // The inspector is wrapped in a new component, whose constructor throws
        // IllegalArgumentException for a null inspector.
        this(owner, title, new TSEInspectorComponent(inspector));
    }


    public TSEInspectorWindow(Frame owner, String title,
							  TSEInspectorComponent inspectorComponent)
    {
		super(owner, title);
		this.inspectorComponent = inspectorComponent;
        // The window starts at the origin at its default size.
        setBounds(0,0,getDefaultWidth(),getDefaultHeight());

		getContentPane().add(this.inspectorComponent);
        // Closing hides the window, so it and its inspector can be shown again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }
    
	//#########################################################################
	// Public instance methods
    //#########################################################################
    protected void processComponentEvent(ComponentEvent e){
        super.processComponentEvent(e);
        // Moving or hiding refreshes the inspector's view except on SunOS, which is matched
        // exactly here. The repaint happens on every platform.
        if(e.getID() == ComponentEvent.COMPONENT_MOVED || e.getID() == ComponentEvent.COMPONENT_HIDDEN){
            if(!System.getProperty("os.name").equals("SunOS"))
                inspectorComponent.getInspector().update();
            repaint();
        }
    }
    
    public Font getDefaultFont()
    {
        return (new Font("Dialog", Font.PLAIN, 10));
    }
    
    public void setFont(Font font)
    { 
        super.setFont(font);
        inspectorComponent.getInspector().getTable().setFont(font);
    }

    public int getDefaultWidth()
    {
        return (WIDTH);
    }

    public int getDefaultHeight()
    {
        if(System.getProperty("os.name").equals("SunOS"))
            return(sunHEIGHT);
        else
            return (HEIGHT);
    }
    
    //The inspector window is never focusable.
    public boolean isFocusable() {
        return false;
    }

    /**
     * Returns the inspector of the inspector component of this window.
     * @return The inspector associated with this inspector window.
     */
    public TSEInspector getInspector()
    {
        return inspectorComponent.getInspector();
    }


	/**
	 * Returns the inspector component associated with this inspector window.
	 * @return The inspector component associated with this inspector window.
	 */
	public TSEInspectorComponent getInspectorComponent()
	{
		return(inspectorComponent);
	}
	
}
