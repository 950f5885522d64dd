package com.ralrotro.service;

import com.ralrotro.common.CollectionUtilities;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSItemWrapper;
import com.ralrotro.util.option.TSOptionData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class specifies the user's options for a {@link TSService TSService}.
 * These options are specified in relation to a graph or object within a graph.
 *
 */
@SuppressWarnings("deprecation")
public class TSServiceInputData implements TSOptionData, Serializable, Cloneable
{
	
	/**
	 * Creates a {@code TSServiceInputData} instance.
	 */
	public TSServiceInputData()
	{
	}

	
	/**
	 * Creates a {@code TSServiceInputData} instance.
	 * @param serviceName describes the service associated with this input data.
	 */
	public TSServiceInputData(TSServiceName serviceName) {
		setServiceName(serviceName);
	}

	/**
	 * This method sets the option data for the specified input method data
	 * object.
	 * 
	 * @param context the context for which the option is being specified.
	 * @param optionName the name of the option being specified.
	 * @param value the value of the option being specified.
	 */
	public void setOption(Object context, String optionName, Object value)
	{
		// Each context maps to its own map of option name to value. The cast is unchecked, so a
		// map stored through setOption(Object, Map) is used as it is.
		Map<String, Object> values = (Map<String, Object>) options.get(context);

		// The first option for a context creates that context's map. A later option with the same
		// name overwrites the earlier value.
		if (values == null)
		{
			values = new TSHashMap(8);
			options.put(context, values);
		}
		
		values.put(optionName, value);
	}
	
	/**
	 * Allows to associate all options found in the map in one call.
	 * @param context is the context under which all the specified options
	 * 		  will be stored.
	 * @param options is the map describing the options themselves, with
	 * 		  key being a String corrsponding to the name of the option
	 * 		  and value being the value of the option specified.
	 */
	public void setOption(Object context, Map options)
	{
		// This replaces any map already held for the context rather than merging into it. The
		// caller's map is stored by reference, so later setOption or remove calls on this context
		// change that map.
		this.options.put(context, options);
	}

	/**
	 * This method sets the option data for the specified input method data
	 * object.
	 * 
	 * @param context the context for which the option is being specified.
	 * @param optionName the name of the option being specified.
	 * @param value the value of the option being specified.
	 */
	public void setOption(Object context, String optionName, boolean value)
	{
		setOption(context, optionName, TSSystem.valueOf(value));
	}

	/**
	 * This method sets the option data for the specified input method data
	 * object.
	 * 
	 * @param context the context for which the option is being specified.
	 * @param optionName the name of the option being specified.
	 * @param value the value of the option being specified.
	 */
	public void setOption(Object context, String optionName, double value)
	{
		// The value is boxed as a Double so that getValueAsDouble reads it back unchanged.
		setOption(context, optionName, new Double(value));
	}

	/**
	 * This method sets the option data for the specified input method data
	 * object.
	 * 
	 * @param context the context for which the option is being specified.
	 * @param optionName the name of the option being specified.
	 * @param value the value of the option being specified.
	 */
	public void setOption(Object context, String optionName, int value)
	{
		setOption(context, optionName, new Integer(value));
	}

	/**
	 * This method removes an option of a particular context from this
	 * input data object.
	 * 
	 * @param context the context from which the option is being removed.
	 * @param optionName the name of the option property.
	 */
	public void remove(Object context, String optionName)
	{
		Map values = (Map) options.get(context);

		if (values != null)
		{
			values.remove(optionName);
		}
	}

	/**
	 * This method removes the options of a particular context from this
	 * input data object.
	 * 
	 * @param context the context from which the options are being removed.
	 */
	public void remove(Object context)
	{
		options.remove(context);
	}

	/**
	 * This method gets the option property values for a particular context.
	 * 
	 * @param context the context of the properties being retrieved.
	 * @return the property values.
	 */
	public Map getValues(Object context)
	{
		return (Map) options.get(context);
	}

	/**
	 * Copies the service name and all options of the given input data
	 * into this input data.
	 * @param otherInputData the input data to copy from.
	 */
	public void copyAllOptions(TSServiceInputData otherInputData)
	{
		setServiceName(otherInputData.getServiceName());
		
		// Each option goes through setOption, so options already here under other names are kept
		// and matching context and name pairs are overwritten. The source's inner maps are never
		// shared with this object.
		for (TSItemWrapper option : (List<TSItemWrapper>) otherInputData.getAllValueList())
		{
			setOption(option.getContext(), option.getName(), option.getValue());
		}
	}

	/**
	 * This method gets the option property value for a particular context
	 * and name.
	 * 
	 * @param context the context for which the option is being specified.
	 * @param optionName the name of the option being specified.
	 * 
	 * @return the value of the property representing the option.
	 */
	public Object getValue(Object context, String optionName)
	{
		Map values = (Map) options.get(context);

		if (values != null)
		{
			return values.get(optionName);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the boolean value of the specified property.
	 * @param context the context of the property.
	 * @param optionName the name of the property.
	 * @return the boolean value of the specified property.
	 */
	public boolean getValueAsBoolean(Object context, String optionName)
	{
		// A missing context or option gives false. A stored value of any other type throws
		// ClassCastException.
		Boolean value = (Boolean) getValue(context, optionName);

		return value != null ? value.booleanValue() : false;
	}

	/**
	 * Returns the integer value of the specified property.
	 * @param context the context of the property.
	 * @param optionName the name of the property.
	 * @return the integer value of the specified property.
	 */
	public int getValueAsInteger(Object context, String optionName)
	{
		// A missing context or option gives 0. A stored value that is not an Integer throws
		// ClassCastException.
		Integer value = (Integer) getValue(context, optionName);

		return value != null ? value.intValue() : 0;
	}

	/**
	 * Returns the double value of the specified property.
	 * @param context the context of the property.
	 * @param optionName the name of the property.
	 * @return the double value of the specified property.
	 */
	public double getValueAsDouble(Object context, String optionName)
	{
		Object value = getValue(context, optionName);

		// Integer values are widened, so a stored 3 returns 3.0. Any other type, or a missing
		// value, gives 0.0 instead of throwing.
		if (value instanceof Double)
		{
			Double doubleValue = (Double) value;

			return doubleValue.doubleValue();
		}

		else if (value instanceof Integer)
		{
			Integer integerValue = (Integer) value;

			return integerValue.intValue();
		}

		else
		{
			return 0.0D;
		}
	}

	/**
	 * Returns the string value of the specified property.
	 * @param context the context of the property.
	 * @param optionName the name of the property.
	 * @return the string value of the specified property.
	 */
	public String getValueAsString(Object context, String optionName)
	{
		// A stored value that is not a String throws ClassCastException.
		return (String) getValue(context, optionName);
	}

	/**
	 * This method gets all of the option property values referenced by
	 * this class.
	 * 
	 * @return all of the option property values referenced by this class.
	 */
	public List getAllValueList()
	{
		// This flattens the two-level map into one wrapper per context and name pair, in the maps'
		// iteration order. The list is empty when no options are set.
		List l = new ExtendedLinkedList();

		for (Map.Entry cEntry : (Set<Map.Entry>) options.entrySet())
		{
			Object context = cEntry.getKey();

			Map m = (Map) cEntry.getValue();

			for (Map.Entry nEntry : (Set<Map.Entry>) m.entrySet())
			{
				String optionName = (String) nEntry.getKey();

				Object value = nEntry.getValue();

				l.add(new TSItemWrapper(context, optionName, value));
			}
		}

		return l;
	}

	/**
	 * This method gets the service name identifying the service being invoked.
	 * @return the service name identifying the service being invoked.
	 */
	public Object getInternalServiceName()
	{
	    return getServiceName();
	}

	/**
	 * This method sets service name identifying the service being invoked.
	 * @param name the service name identifying the service being invoked.
	 */
	public void setInternalServiceName(Object name)
	{
	    // Anything that is not a TSServiceName throws ClassCastException, while null is accepted.
	    setServiceName((TSServiceName)name);
	}

	
	/**
	 * Returns the service name describing the service associated with this
	 * input data.
	 * @return the service name describing the service associated with this
	 * input data.
	 */
	public TSServiceName getServiceName() {
		return this.serviceName;
	}

	/**
	 * Sets the service name describing the service associated with this
	 * input data.
	 * @param serviceName the service name describing the service associated
	 * with this input data.
	 */
	public void setServiceName(TSServiceName serviceName) {
		this.serviceName = serviceName;
	}

    /**
     * Return the Map storing the input option data.
     */
    protected Map getMap()
    {
        // This is the live map, so changes made through it affect this input data.
        return options;
    }

    /**
     * Finalize method.
     * 
     * @throws Throwable.
     */
    protected void tsFinalize() throws Throwable
    {
        // Afterwards the instance holds no options for any context.
        CollectionUtilities.clearMap(options);
    }

    /**
     * Finalize method.
     * 
     * @throws Throwable.
     */
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Clone method.
     * 
     * @return an object that represents the clone.
     */
    public Object clone() throws CloneNotSupportedException
    {
        // The clone is shallow and shares the options map with this object, so options set or
        // removed on either one show in both.
        return super.clone();
    }


	///////////////////////////////////////////////////////////////////////////
	//
	// Private data members
	//
	///////////////////////////////////////////////////////////////////////////

	private Map options = new TSHashMap(32);
	/**
	 * Describes the service associated with this input data.
	 */
	public TSServiceName serviceName;
	private static final long serialVersionUID = 7356890274396850375L;
}
