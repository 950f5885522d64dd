package com.ralrotro.service;

import com.ralrotro.common.CollectionUtilities;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSItemWrapper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is the base class for all classes representing
 * output data generated from a service class.
 * 
 */
public class TSServiceOutputData implements Serializable
{
	
	
	/**
	 * Creates a {@code TSServiceOutputData} instance.
	 */
    public TSServiceOutputData()
    { 
    	this(32);
    }

    
    /**
     * Creates a {@code TSServiceOutputData} instance.
     * @param initialCapacity the initial element capacity of the 
     * internal {@code Map}.
     */
    public TSServiceOutputData(
    		int initialCapacity
    		)
    {	
        // initialCapacity only sizes the map; it does not limit how many results can be stored.
        values = new TSHashMap(initialCapacity);
    }

    /**
     * Gets the option result for a particular context.
     * @param context the context of the result being retrieved.
     * @param propertyName the name of the result being retrieved.
     * @return the result value.
     */
    public Object getValue(Object context, String propertyName)
    {
        // All lookups reuse one key instead of allocating a new one. Locking on that key stops
        // concurrent getValue calls from overwriting each other's context and name between the
        // setters and the get.
        synchronized (key)
        {
            key.setContext(context);
            key.setName(propertyName);

            Object value = values.get(key);

            return value;
        }
    }

    /**
     * This method gets the boolean value of an option result.
     * @param context the context of the result being retrieved.
     * @param propertyName the name of the result being retrieved.
     * @return the result value.
     */
    public boolean getValueAsBoolean(Object context, String propertyName)
    {
        Object value = getValue(context, propertyName);

        // A missing value, or a value of any other type, gives false instead of throwing.
        return (value instanceof Boolean && ((Boolean) value).booleanValue());
    }

    /**
     * This method gets the integer value of an option result.
     * @param context the context of the result being retrieved.
     * @param propertyName the name of the result being retrieved.
     * @return the result value.
     */
    public int getValueAsInteger(Object context, String propertyName)
    {
        Object value = getValue(context, propertyName);

        // Only an Integer counts, so a stored Double gives 0.
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    /**
     * This method gets the double value of an option result.
     * @param context the context of the result being retrieved.
     * @param propertyName the name of the result being retrieved.
     * @return the result value.
     */
    public double getValueAsDouble(Object context, String propertyName)
    {
        Object value = getValue(context, propertyName);

        // Only a Double counts, so a stored Integer gives 0.0, unlike
        // TSServiceInputData.getValueAsDouble, which widens it.
        return value instanceof Double ? ((Double) value).doubleValue() : 0.0D;
    }

    /**
     * This method gets the list of all option results.
     * @return the list result value.
     */
    public List getAllValueList()
    {
        // There is one wrapper per stored result, in the map's iteration order.
        List l = new TSArrayList(values.size());

        for (Map.Entry entry : (Set<Map.Entry>) values.entrySet())
        {
            Key k = (Key) entry.getKey();
            l.add(new TSItemWrapper(k.context, k.name, entry.getValue()));
        }

        return l;
    }

    /**
     * This method sets a result value in this output data store.
     * @param context the context of the result being retrieved.
     * @param propertyName the name of the result being retrieved.
     * @param value the value of the result being retrieved.
     */
    public void setValue(Object context, String propertyName, Object value)
    {
        // A new Key is needed because the shared lookup key is changed by every getValue call.
        // Storing a context and name pair again overwrites the earlier value.
        values.put(new Key(context, propertyName), value);
    }

    /**
     * This method sets a result value in this output data store.
     * @param context the context of the result being retrieved.
     * @param propertyName the name of the result being retrieved.
     * @param value the value of the result being retrieved.
     */
    public void setValue(Object context, String propertyName, double value)
    {
        setValue(context, propertyName, new Double(value));
    }

    /**
     * This method sets a result value in this output data store.
     * @param context the context of the result being retrieved.
     * @param propertyName the name of the result being retrieved.
     * @param value the value of the result being retrieved.
     */
    public void setValue(Object context, String propertyName, int value)
    {
        setValue(context, propertyName, new Integer(value));
    }

    /**
     * This method sets a result value in this output data store.
     * @param context the context of the result being retrieved.
     * @param propertyName the name of the result being retrieved.
     * @param value the value of the result being retrieved.
     */
    public void setValue(Object context, String propertyName, boolean value)
    {
        setValue(context, propertyName, TSSystem.valueOf(value));
    }

    /**
     * This method resets all result values in this output data store.
     */
    public void reset()
    {
         // A null map is recreated with capacity 64; otherwise the existing map is emptied and
         // kept.
         if (values == null)
        {
            values = new TSHashMap(64);
        }
        else
        if (!values.isEmpty())
        {
            values.clear();
        }
    }

    /**
     * Map key made of a context and a result name.
     */
    protected static class Key implements Serializable
    {
        Key(Object context, String name)
        {
            this.context = context;
            this.name = name;
        }

        public int hashCode()
        {
            // A null context hashes by the name alone. The name must not be null, because both
            // hashCode and equals call methods on it.
            if (context == null)
            {
                return name.hashCode();
            }
            else
            {
                return context.hashCode() ^ name.hashCode();
            }
        }

        public final boolean equals(Object o)
        {
            if (o == this)
            {
                return true;
            }
            else
            if (o instanceof Key)
            {
                Key key = (Key) o;

                // Contexts compare through TSSystem.equals and names through String.equals, which
                // keeps equals consistent with hashCode.
                return 
                    TSSystem.equals(context, key.context) 
                        && name.equals(key.name);
            }
            else
            {
                return false;
            }
        }

        /**
         * Changing a key that is already stored in the map would leave it under the wrong hash.
         * Only the shared lookup key, which is never stored, is changed through these setters.
         */
        public void setContext(Object context)
        {
            this.context = context;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        private Object context;
        private String name;
        private static final long serialVersionUID = -6885405880479743106L;
    }
    
	/**
	 * Returns the name of the associated service, if any, otherwise the
	 * default string representation.
	 */
	public String toString()
	{
		// The service name stays null unless it is set, in which case Object's default form is
		// used.
		TSServiceName serviceName = this.getServiceName();
		
		if (serviceName != null)
		{
			return serviceName.toString();
		}
		else
		{
			return super.toString();
		}
	}

    /**
     * Finalize method.
     * 
     * @throws Throwable.
     */
    protected void tsFinalize() throws Throwable
    {
        CollectionUtilities.clearMap(values);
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

    

    public TSServiceName getServiceName()
    {
		return serviceName;
	}

	public void setServiceName(TSServiceName serviceName)
	{
		this.serviceName = serviceName;
	}

	private Map values;
    /**
     * This single mutable key is shared by all getValue calls on this instance and guarded by its
     * own monitor.
     */
    Key key = new Key(null, null);
    TSServiceName serviceName;
    private static final long serialVersionUID = -3075644546441841891L;
}
