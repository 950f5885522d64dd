package com.ralrotro.util.preference;

import com.ralrotro.util.option.TSBaseOptionHelper;
import com.ralrotro.util.option.TSOptionData;
import com.ralrotro.util.option.TSOptionItemDescription;

import java.util.Map;

/**
 * This class provides helper methods for subclasses to read and set
 * preference options. The subclasses name the description file that holds
 * the default values.
 */
public abstract class TSPreferenceTailor {

    /**
     * Preference data used by this framework.
     */
    private TSPreferenceData preferenceData;

    /**
     * Helper for handling options.
     */
    private TSBaseOptionHelper preferenceHelper;
    
    /**
     * @param preferenceData the preference data associated with this object.
     */
    public TSPreferenceTailor(TSPreferenceData preferenceData) {
        // Only this constructor rejects null. The protected no-argument constructor leaves
        // preferenceData null, and then every setOption call fails with a NullPointerException.
        if (preferenceData == null) {
            throw new IllegalArgumentException("The preference data is " +
                "null.");
        }
        
        this.preferenceData = preferenceData;
    }

    /**
     * @see TSPreferenceTailor#TSPreferenceTailor( TSPreferenceData )
     */
    protected TSPreferenceTailor() {    
    }
    
    /**
     * @return the preferenceData
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }
    
    /**
     * Creates the option helper if this is the first time options
     * are used.
     * 
     * @return the helper for handling options.
     */
    protected TSBaseOptionHelper getPreferenceHelper() {
        // The helper is created on first use rather than in the constructor. A subclass override
        // of getDescriptionFilePath called from the constructor would run before the subclass's
        // own fields are set. Once created, the helper is cached, so later changes to the path are
        // not picked up.
        if (preferenceHelper == null) {
            preferenceHelper = TSPreferenceHelper.getHelper(
                getDescriptionFilePath());
        }
        
        return preferenceHelper;
    }
    
    /**
     * @return the pathname of description file whose pathname gets relayed to
     *         helper.
     */
    protected abstract String getDescriptionFilePath();

    /**
     * Return the default value for a given key.
     * 
     * @param key the key.
     * @return the default value for a given key.
     */
    protected Object getDefaultValue(String key) {
        // Defaults come from the description file through the helper, never from preferenceData.
        return getPreferenceHelper().getDefaultValue(key);
    }

    /**
     * Return the default value as a boolean for a given key.
     * 
     * @param key the key.
     * @return the default value as a boolean for a given key.
     */
    protected boolean getDefaultValueAsBoolean(String key) {
        return getPreferenceHelper().getDefaultValueAsBoolean(key);
    }

    /**
     * Return the default value as a double for a given key.
     * 
     * @param key the key.
     * @return the default value as a double for a given key.
     */
    protected double getDefaultValueAsDouble(String key) {
        return getPreferenceHelper().getDefaultValueAsDouble(key);
    }

    /**
     * Return the default value as an integer for a given key.
     * 
     * @param key the key.
     * @return the default value as an integer for a given key.
     */
    protected int getDefaultValueAsInteger(String key) {
        return getPreferenceHelper().getDefaultValueAsInteger(key);
    }

    /**
     * Return the default value as a String for a given key.
     * 
     * @param key the key.
     * @return the default value as a String for a given key.
     */
    protected String getDefaultValueAsString(String key) {
        return getPreferenceHelper().getDefaultValueAsString(key);
    }

    /**
     * Return the description of an option item.
     * 
     * @param key the option key (defined in the description file).
     * @return the description of the specified option item.
     */
    protected TSOptionItemDescription getDescription(String key) {
        return getPreferenceHelper().getDescription(key);
    }

    /**
     * Read the value of an option item.
     * 
     * @param optionData the option data from which to read.
     * @param element the element whose option is read.
     * @param key the option key (defined in the description file).
     * @return the value of the specified option item.
     */
    protected Object getOption(TSOptionData optionData, Object element,
        String key) {
        // This overload reads from any option data and element. The key-only forms read this
        // object's preference data with a null element.
        return getPreferenceHelper().getOption(optionData, element, key);
    }

    /**
     * Read the value of an option item.
     * 
     * @param key the option key (defined in the description file).
     * @return the value of the specified option item.
     */
    protected Object getOption(String key) {
        // The element is null, so this reads the value from the preference data itself rather than
        // for a particular element.
        return getPreferenceHelper().getOption(getPreferenceData(), 
            null, key);
    }

    /**
     * Read the value of an option item as a boolean.
     * 
     * @param optionData the option data from which to read.
     * @param element the element whose option is read.
     * @param key the option key (defined in the description file).
     * @return the value of the specified option item as a boolean.
     */
    protected boolean getOptionAsBoolean(TSOptionData optionData, 
        Object element, String key) {
        return getPreferenceHelper().getOptionAsBoolean(optionData, 
            element, key);
    }

    /**
     * Read the value of an option item as a boolean.
     * 
     * @param key the option key (defined in the description file).
     * @return the value of the specified option item as a boolean.
     */
    protected boolean getOptionAsBoolean(String key) {
        // Unlike the other key-only getters, this one goes through the three-argument overload. A
        // subclass overriding that overload therefore also changes this form.
        return getOptionAsBoolean(getPreferenceData(), null, 
            key);
    }

    /**
     * Read the value of an option item as a double.
     * 
     * @param optionData the option data from which to read.
     * @param element the element whose option is read.
     * @param key the option key (defined in the description file).
     * @return the value of the specified option item as a double.
     */
    protected double getOptionAsDouble(TSOptionData optionData, 
        Object element, String key) {
        return getPreferenceHelper().getOptionAsDouble(optionData, 
            element, key);
    }

    /**
     * Read the value of an option item as a double.
     * 
     * @param key the option key (defined in the description file).
     * @return the value of the specified option item as a double.
     */
    protected double getOptionAsDouble(String key) {
        return getPreferenceHelper().getOptionAsDouble(getPreferenceData(), 
            null, key);
    }

    /**
     * Read the value of an option item as an integer.
     * 
     * @param optionData the option data from which to read.
     * @param element the element whose option is read.
     * @param key the option key (defined in the description file).
     * @return the value of the specified option item as an integer.
     */
    protected int getOptionAsInteger(TSOptionData optionData, 
        Object element, String key) {
        return getPreferenceHelper().getOptionAsInteger(optionData, 
            element, key);
    }

    /**
     * Read the value of an option item as an integer.
     * 
     * @param key the option key (defined in the description file).
     * @return the value of the specified option item as an integer.
     */
    protected int getOptionAsInteger(String key) {
        return getPreferenceHelper().getOptionAsInteger(getPreferenceData(), 
            null, key);
    }

    /**
     * Read the value of an option item as a String.
     * 
     * @param optionData the option data from which to read.
     * @param element the element whose option is read.
     * @param key the option key (defined in the description file).
     * @return the value of the specified option item as a String.
     */
    protected String getOptionAsString(TSOptionData optionData, 
        Object element, String key) {
        return getPreferenceHelper().getOptionAsString(optionData, 
            element, key);
    }

    /**
     * Read the value of an option item as a String.
     * 
     * @param key the option key (defined in the description file).
     * @return the value of the specified option item as a String.
     */
    protected String getOptionAsString(String key) {
        return getPreferenceHelper().getOptionAsString(getPreferenceData(), 
            null, key);
    }

    /**
     * Set the value of an option item.
     * 
     * @param element the element to set the option on.
     * @param key the option key (defined in the description file).
     * @param value the value of the option item.
     */
    protected void setOption(Object element, String key, Object value) {
        // Writes go straight to preferenceData and bypass the helper, so the key is not looked up
        // in the description file here.
        getPreferenceData().setOption(element, key, value);
    }

    /**
     * Set the values of several option items.
     * 
     * @param element the element to set the option on.
     * @param values the values of the option items as a map.
     */
    protected void setOption(Object element, Map values) {
        // The map's keys and values are passed on unchanged, and the same element applies to all
        // of them.
        getPreferenceData().setOption(element, values);
    }

    /**
     * Set the value of an option item.
     * 
     * @param key the option key (defined in the description file).
     * @param value the value of the option item.
     */
    protected void setOption(String key, Object value) {
        // A null element sets the value on the preference data itself, matching what the key-only
        // getters read.
        getPreferenceData().setOption(null, key, value);
    }

    /**
     * Set the value of an option item as a boolean.
     * 
     * @param key the option key (defined in the description file).
     * @param b the value of the option item.
     */
    protected void setOption(String key, boolean b) {
        // Every call creates a new wrapper object before delegating to the Object overload.
        setOption(key, new Boolean(b));
    }

    /**
     * Set the value of an option item as an integer.
     * 
     * @param key the option key (defined in the description file).
     * @param v the value of the option item.
     */
    protected void setOption(String key, int v) {
        // Java picks the overload from the argument's static type. setOption(k, 5) stores an
        // Integer, while setOption(k, 5.0) goes to the double overload below.
        setOption(key, new Integer(v));
    }

    /**
     * Set the value of an option item as a double.
     * 
     * @param key the option key (defined in the description file).
     * @param v the value of the option item.
     */
    protected void setOption(String key, double v) {
        // The value is stored as a Double, so a reader expecting an Integer for this key gets the
        // other wrapper type.
        setOption(key, new Double(v));
    }
}
