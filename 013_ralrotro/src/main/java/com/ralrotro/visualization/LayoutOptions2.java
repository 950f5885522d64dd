package com.ralrotro.visualization;

import java.util.List;

/**
 * Holds options for a layout operation: a separation solver, a list of entries,
 * an enabled flag, count, priority and depth limit values, and a reverse flag.
 * 
 * <p>
 * This class extends {@link BaseOptions} and provides setter methods as well as
 * package-private getters for the configuration parameters.
 * </p>
 */
public class LayoutOptions2 extends BaseOptions 
{
	/**
	 * Creates the options with their default values.
	 */
	public LayoutOptions2()
	{
		this.config = null;
		this.entries = null;
		// These assignments run after the field initializers, so the defaults for enabled, count
		// and priority must be changed here as well as at the fields.
		this.enabled = true;
		this.count = 0;
		// depthLimit and reverse are not assigned here and keep their field defaults of 2 and
		// false.
		this.priority = 3;
	}
	
	
	/**
	 * Sets the separation solver to be used for the layout.
	 * 
	 * @param solver
	 *        the separation solver to set
	 */
	public void setConfig( SeparationSolver solver )
	{
		// May be null; getConfig then returns null.
		this.config = solver;
	}
	
	
	/**
	 * Retrieves the separation solver used for the layout.
	 * 
	 * @return the current separation solver
	 */
	SeparationSolver getConfig()
	{
		return this.config;
	}
	
	
	/**
	 * Sets the list of entries for the layout.
	 * 
	 * @param list
	 *        the list of entries to set
	 */
	public void setEntries( List list )
	{
		// The list is stored by reference, so later changes by the caller are seen through
		// getEntries.
		this.entries = list;
	}
	
	
	/**
	 * Retrieves the list of entries for the layout.
	 * 
	 * @return the list of entries
	 */
	List getEntries()
	{
		return this.entries;
	}

	
	/**
	 * Sets whether the layout operation is enabled.
	 * 
	 * @param enabled
	 *        true to enable the layout; false to disable
	 */
	@Override
	public void setEnabled( boolean enabled )
	{
		// The setters are public and the getters package-private, so only classes in this package
		// can read these options.
		this.enabled = enabled;
	}
	
	
	/**
	 * Checks whether the layout operation is enabled.
	 * 
	 * @return true if enabled; false otherwise
	 */
	@Override
	boolean isEnabled()
	{
		return this.enabled;
	}

	
	/**
	 * Sets the count value.
	 * 
	 * @param count
	 *        the count value
	 */
	@Override
	public void setCount( int count )
	{
		this.count = count;
	}
	
	
	/**
	 * Retrieves the count value.
	 * 
	 * @return the count value
	 */
	@Override
	int getCount()
	{
		return this.count;
	}

	
	/**
	 * Sets the priority value.
	 * 
	 * @param priority
	 *        the priority value
	 */
	@Override
	public void setPriority( int priority )
	{
		this.priority = priority;
	}
	
	
	/**
	 * Retrieves the priority value.
	 * 
	 * @return the current priority value
	 */
	@Override
	int getPriority()
	{
		return this.priority;
	}


	/**
	 * Sets the depth limit.
	 * 
	 * @param limit
	 *        the depth limit to set
	 */
	@Override
	public void setDepthLimit( int limit )
	{
		this.depthLimit = limit;
	}


	/**
	 * Retrieves the depth limit.
	 * 
	 * @return the current depth limit
	 */
	@Override
	int getDepthLimit()
	{
		return this.depthLimit;
	}

	
	/**
	 * Sets the reverse flag.
	 * 
	 * @param reverse
	 *        the new value of the reverse flag
	 */
	public void setReverse( boolean reverse )
	{
		this.reverse = reverse;
	}
	
	
	/**
	 * Returns the reverse flag.
	 * 
	 * @return the reverse flag
	 */
	boolean getReverse()
	{
		return this.reverse;
	}
	
	
	// The separation solver used for layout configuration.
	private SeparationSolver config;
	
	// List of entries for the layout.
	private List entries;
	
	// Flag indicating whether this layout operation is enabled.
	private boolean enabled = true;
	
	// The count value.
	private int count = 0;
	
	// The priority value.
	private int priority = 3;
	
	// The depth limit.
	private int depthLimit = 2;
	
	// The reverse flag.
	private boolean reverse = false;
	
	
}
