package com.ralrotro.service.layout;

import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.option.TSBaseOptionHelper;
import com.ralrotro.util.option.TSOptionItemDescription;

/**
 * This class is the base class for tailoring the options of a layout service
 * commonly used by all layout services.
 * Basically, this class provides the getters and setters along with a built-in
 * pre-setting mechanism for each of the options available to all layout
 * services.
 * 
 */
public class TSBaseLayoutInputTailor
{
    /**
     * Creates a base layout service tailor.
     */
    public TSBaseLayoutInputTailor(TSServiceInputData inputData) {
    	// A new TSLayoutServiceHelper serves as the option helper.
    	this(inputData, new TSLayoutServiceHelper());
    }
    
    /**
     * Creates a base layout service tailor.
     */
    protected TSBaseLayoutInputTailor(TSServiceInputData inputData, TSBaseOptionHelper layoutHelper)
    {
        // inputData may be null. Only the service-name step below guards against that; getValue
        // and setValidEnumeration dereference it directly and throw NullPointerException.
        this.inputData = inputData;
        // Set the service name
        if (this.inputData!=null) {
            // The input data is tagged with the layout service name before any option is read or
            // written through this tailor.
            this.inputData.setServiceName(TSLayoutServiceName.TYPE);
        }
        // A null helper falls back to a new TSLayoutServiceHelper, so layoutHelper is never null
        // after construction.
        this.layoutHelper = layoutHelper != null ? layoutHelper : new TSLayoutServiceHelper();
    }
    
    /**
     * Gets the input data used by the layout service.
     */
    public final TSServiceInputData getInputData()
    {
        return this.inputData;
    }
    
    
    /**
     * Gets the layout option helper used by this tailor.
     */
    protected final TSBaseOptionHelper getLayoutHelper()
    {
        return this.layoutHelper;
    }
    
    
    /**
     * Gets the boolean value that corresponds to the given option context
     * and name.
     * @param optionContext The context name whose corresponding value is
     * to be obtained
     * @param optionName The name of the option value to be obtained
     */
    protected boolean getOptionAsBoolean(Object optionContext, 
        String optionName)
    {
        // Typed reads delegate to the helper together with this tailor's input data. Conversion of
        // missing or mistyped values is left to the helper.
        return this.layoutHelper.getOptionAsBoolean(this.inputData,
            optionContext, optionName);
    }
    
        
    /**
     * Gets the double value that corresponds to the given option context
     * and name.
     * @param optionContext The context name whose corresponding value is
     * to be obtained
     * @param optionName The name of the option value to be obtained
     */
    protected double getOptionAsDouble(Object optionContext, 
        String optionName)
    {
        return this.layoutHelper.getOptionAsDouble(this.inputData,
            optionContext, optionName);
    }
    
    
    /**
     * Gets the String value that corresponds to the given option context and
     * name.
     * @param optionContext The context name whose corresponding value is to be
     * obtained
     * @param optionName The name of the option value to be obtained
     */
    protected String getOptionAsString(Object optionContext, String optionName)
    {
        return this.layoutHelper.getOptionAsString(this.inputData,
            optionContext, optionName);
    }
    
    
    /**
     * Gets the integer value that corresponds to the given option
     * name and context.
     * @param optionContext The context name whose corresponding value is to be
     * obtained
     * @param optionName The name of the option value to be obtained
     */
    protected int getOptionAsInteger(Object optionContext, String optionName)
    {
        return this.layoutHelper.getOptionAsInteger(this.inputData,
            optionContext, optionName);
    }
    
    
    /**
     * Gets the raw value that corresponds to the given option context and name.
     * @param optionContext The context name whose corresponding value is to be
     * obtained
     * @param optionName The name of the option value to be obtained
     */
    protected Object getValue(Object optionContext, String optionName)
    {
        // This is a raw read straight from the input data that bypasses the helper. It throws
        // NullPointerException when the tailor was built without input data.
        return this.inputData.getValue(optionContext, optionName);
    }
    
    
    /**
     * Check if the given int value is a valid enumeration value for this
     * attribute given the enumeration values set on the option
     * description.
     * The value is overridden with the default value if the int value is not
     * a valid value from the enumeration set on the description.
     * @param intValue The int value to be checked.
     * @param optionName The name of the option for which the int value is
     * checked.
     */
    protected int getValidEnumeration(int intValue, String optionName) 
    {
        // The option needs a registered description here, because the description is dereferenced
        // without a null check.
        TSOptionItemDescription description = 
            this.layoutHelper.getDescription(optionName);
        // The test looks at the values of the enums table, boxed as Integer. For example, if the
        // table's values are 0, 1 and 2, then 5 is replaced by the option's default and 2 is
        // returned unchanged.
        if (!description.getEnumsTable().containsValue(new Integer(intValue)))
        {
            intValue =  this.layoutHelper.getDefaultValueAsInteger(optionName);
        }
        return intValue;
    }
    
    
    /**
     * Check if the given int value is a valid enumeration value for this
     * attribute given the current option context and corresponding enumeration 
     * values set on the option description.
     * The value is overridden with the default value if the int value is not
     * a valid value from the enumeration set on the description.
     * @param optionContext The current option context.
     * @param optionName The name of the option for which the int value is
     * checked.
     */
    protected int getValidEnumeration(Object optionContext, String optionName) 
    {
        // The currently stored value is read first. If the option has no description, that value
        // is returned as read, without any enumeration check.
        int intValue = this.getOptionAsInteger(optionContext, optionName);
        TSOptionItemDescription description = 
            this.layoutHelper.getDescription(optionName);
        if (description!=null&&(!description.getEnumsTable().containsValue(new Integer(intValue))))
        {
            intValue =  this.layoutHelper.getDefaultValueAsInteger(optionName);
        }
        return intValue;
    }
    
    
    /**
     * Set the int value of the given option correctly given the enumeration
     * values set in its option description.
     * The value is overridden with the default value if the int value is not
     * a valid value from the enumeration set on the description.
     * @param optionContext The current option context.
     * @param optionName The name of the option for which the int value is
     * checked.
     */
    protected void setValidEnumeration(Object optionContext, String optionName, 
        int newValue) 
    {
    	// The value is normalised before it is written, so an out-of-range newValue stores the
    	// option's default instead of failing.
    	this.inputData.setOption(optionContext, optionName, 
            this.getValidEnumeration(newValue, optionName));
    }
    
    
    // Private members
    // ----------------------------------------------------------------------
    
    /**
     * The unified service input data implementation to be used
     * by this class.
     */
    private TSServiceInputData inputData;

    /**
     * The layout option helper to be used by this class.
     */
    private TSBaseOptionHelper layoutHelper;
}
