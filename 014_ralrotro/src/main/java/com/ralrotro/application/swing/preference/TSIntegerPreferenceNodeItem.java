package com.ralrotro.application.swing.preference;

import com.ralrotro.util.option.TSBaseOptionHelper;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * The <code>TSIntegerPreferenceNodeItem</code> class is for an integer preference. This class provides for validity checks
 * on the integral input value. The minimum integral value and maximum integral value are specified.
 */
public class TSIntegerPreferenceNodeItem extends TSLeafPreferenceNodeItem
{
  private static final long serialVersionUID = 1L;
  private int value;
  private int minValue;
  /**
   * Both bounds default to 0, so until they are set only 0 is accepted.
   */
  private int maxValue;

  @Override
  public Object getPropertyValue()
  {
    return new Integer( getValue() );
  }

  public int getValue()
  {
    return this.value;
  }

  @Override
  public boolean setPropertyValue( TSBaseOptionHelper optionHelper, TSPreferenceData preferenceData )
  {
    // Returns false when the stored option falls outside the bounds, and the previous value is
    // then kept.
    return setValue( optionHelper.getOptionAsInteger( preferenceData, null, getPropertyName() ) );
  }

  /**
   * Sets the integer value.
   *
   * @param value
   *           the new value
   * @return <code>true</code> if the value is set successfully; otherwise, <code>false</code>
   */
  public boolean setValue( int value )
  {
    // The range is inclusive at both ends. A value out of range leaves the current value
    // untouched.
    boolean ret_val = ( value <= maxValue && value >= minValue );
    if ( ret_val )
    {
      this.value = value;
    }
    return ret_val;
  }

  /**
   * Sets the integer value.
   *
   * @param value
   *           the new value
   * @return <code>true</code> if the value is set successfully; otherwise, <code>false</code>
   */
  public boolean setValue( String value )
  {
    boolean ret_val = true;
    int atom = 0;
    try
    {
      // Null or non-numeric text gives false without changing the value.
      atom = Integer.parseInt( value );
    }
    catch ( NumberFormatException e )
    {
      ret_val = false;
    }
    if ( ret_val )
    {
      ret_val = setValue( atom );
    }
    return ret_val;
  }

  /**
   * Sets the minimum value.
   *
   * @param value
   *           the minimum value
   */
  public void setMinValue( int value )
  {
    // The bounds are not checked against each other or against the current value. If min exceeds
    // max, every setValue call fails.
    this.minValue = value;
  }

  /**
   * Sets the maximum value.
   *
   * @param value
   *           the maximum value
   */
  public void setMaxValue( int value )
  {
    this.maxValue = value;
  }

  /**
   * Gets the minimum value.
   *
   * @return the minimum value of this integer preference.
   */
  public int getMinValue()
  {
    return minValue;
  }

  /**
   * Gets the maximum value.
   *
   * @return the maximum value of this integer preference.
   */
  public int getMaxValue()
  {
    return maxValue;
  }
}
