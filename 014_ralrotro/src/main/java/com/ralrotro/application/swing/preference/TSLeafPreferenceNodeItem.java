package com.ralrotro.application.swing.preference;

import com.ralrotro.util.option.TSBaseOptionHelper;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * A leaf preference node item is an item that reflects a named property.
 * <p>
 * The <code>TSLeafPreferenceNodeItem</code> class is an abstract base class for leaf preferences. The property value
 * setting details are at the descendent classes.
 * </p>
 */
public abstract class TSLeafPreferenceNodeItem extends TSPreferenceNodeItem
{
  private static final long serialVersionUID = 1L;
  /**
   * Subclasses pass this key to the option helper in setPropertyValue. It stays null until
   * setPropertyName is called, so set it before loading values.
   */
  private String propertyName;

  /**
   * Gets the property name for this leaf node item.
   *
   * @return property name
   */
  public String getPropertyName()
  {
    return propertyName;
  }

  /**
   * Sets the property name for this leaf node item.
   *
   * @param propertyName
   *           property name to set.
   */
  public void setPropertyName( String propertyName )
  {
    this.propertyName = propertyName;
  }

  /**
   * Gets the value of this preference option.
   *
   * @return value of the property
   */
  public abstract Object getPropertyValue();

  /**
   * Sets the value of this preference option.
   *
   * @param helper
   *           options helper to extract properties from the given preference data.
   * @param preferenceData
   *           Data about current preferences.
   * @return <code>True</code> if property was set successfully; otherwise <code>false</code>
   */
  public abstract boolean setPropertyValue( TSBaseOptionHelper helper, TSPreferenceData preferenceData );
}
