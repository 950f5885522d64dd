package com.ralrotro.graphicaldrawing.ui.composite.element;

/**
 * Abstract base class for bounds UI elements.
 */
public abstract class TSBoundsUIElement extends TSUIElement
{
	/**
	 * Generated UID.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Constructs this UI element.
	 */
	public TSBoundsUIElement ()
	{
	}
	
	
	/**
	 * Constructs this UI element with specified name.
	 * @param    name   The name of this UI element.
	 */
	public TSBoundsUIElement(String name)
	{
		// Only passes the name on. This abstract class adds no state of its own.
		super(name);
	}

//	end TSBoundsUIElement
}
