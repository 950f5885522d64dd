package com.ralrotro.application.swing.preference;

import com.ralrotro.util.option.TSBaseOptionHelper;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 *  Class: TSDoublePreferenceNodeItem This class is used as a node option for
 * Double preference options.
 */
public class TSDoublePreferenceNodeItem extends TSLeafPreferenceNodeItem
	{
	private static final long serialVersionUID = 1L;

	private double value; // The current selected value

	private double minValue; // the lowest acceptable value
	//  The highest acceptable value 
	private double maxValue; 

	public Object getPropertyValue()
		{
		return new Double(getValue());
		}

	public double getValue()
		{
		return value;
		}

	public boolean setPropertyValue(TSBaseOptionHelper optionHelper, TSPreferenceData data)
		{
		return setValue(optionHelper.getOptionAsDouble(data, null, this.getPropertyName()));
		}

	public boolean setValue(double value)
		{
		// Both bounds are inclusive and both default to 0.0 until set. With min 1.0 and max 10.0,
		// 10.0 is stored and 10.5 is rejected. NaN fails both comparisons and is also rejected. A
		// rejected value leaves the previous value in place.
		boolean inRange = (value <= this.maxValue && value >= this.minValue);
		if(inRange)
			{
			this.value = value;
			}

		return inRange;
		}

	/**
	 *  The value to set. This method is provided mainly for JOptionPanes.
	 * @return  true if value is acceptable.
	 */
	public boolean setValue(String value)
		{
		boolean valid = true;
		double val = 0.0;
		try
			{
			// Text that does not parse is treated like an out-of-range number: the value is
			// unchanged and false is returned.
			val = Double.parseDouble(value);
			}
		catch(NumberFormatException e)
			{
			valid = false;
			}
		if(valid)
			{
			valid = setValue(val);
			}
		return valid;
		}

	/**
	 *  This method sets this class's minimum value. This is the lowest value
	 * that can be considered acceptable.
	 * @param minValue the lowest acceptable value.
	 */
	public void setMinValue(double minValue)
		{
		this.minValue = minValue;
		}


	/**
	 *  This method will set this class's highest acceptable value.
	 * @param maxValue the highest acceptable value.
	 */
	public void setMaxValue(double maxValue)
		{
		this.maxValue = maxValue;
		}


	/**
	 *  this method gets this classes current minimum value.
	 * @return <code>double</code> the minimum acceptable value.
	 */
	public double getMinValue()
		{
		return this.minValue;
		}

	/**
	 *  This method gets this classes current maximum value.
	 * @return <code>double</code> the maximum acceptable value.
	 */
	public double getMaxValue()
		{
		return this.maxValue;
		}
	}
