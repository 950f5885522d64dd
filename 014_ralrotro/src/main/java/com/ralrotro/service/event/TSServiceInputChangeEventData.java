package com.ralrotro.service.event;

import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.event.TSSingleEventData;

/**
 * This class represents the data for a <tt>TSServiceInputChangeEvent</tt>.
 * 
 */
public class TSServiceInputChangeEventData extends TSSingleEventData
{
	/**
	 * The option name
	 */
	private String optionName;

	/**
	 * The service input data that was changed
	 */
	private TSServiceInputData inputData;
	
	
	/**
	 * Creates an instance of a service input change event data.
	 * @param optionContext The option context.
	 * @param optionName The option name.
	 * @param inputData The actual service input data changed.
	 * @param oldValue The old value of the option.
	 * @param newValue The new value of the option.
	 */
	public TSServiceInputChangeEventData(Object optionContext, String optionName,
										 TSServiceInputData inputData,
										 Object oldValue, Object newValue)
	{
		// The option context is stored as the event source, which is why getOptionContext reads it
		// back through getSource.
		super(optionContext, oldValue, newValue);
		
		this.optionName = optionName;
		// The reference is held as given, so the event points at the live input data and not at a
		// snapshot of it.
		this.inputData = inputData;
	}
	
	
	/**
	 * Returns the option context of this event.
	 */
	public Object getOptionContext()
	{
		// This is the same object that was passed as optionContext to the constructor.
		return this.getSource();
	}
	
	
	/**
	 * Returns the name of the option this event corresponds to.
	 */
	public String getOptionName()
	{
		return this.optionName;
	}
	
	
	/**
	 * Returns the input data this event corresponds to.
	 */
	public TSServiceInputData getInputData()
	{
		return this.inputData;
	}

private static final long serialVersionUID = 5984472862554172444L;
}
