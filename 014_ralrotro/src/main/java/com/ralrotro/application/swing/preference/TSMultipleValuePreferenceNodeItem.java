package com.ralrotro.application.swing.preference;

import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.option.TSBaseOptionHelper;
import com.ralrotro.util.preference.TSPreferenceData;

import java.util.Map;

/**
 * <p>
 * This class reflects a property which can have one of several named values.
 * </p>
 * <p>
 * <code>TSMultipleValuePreferenceNodeItem</code> extends the {@link TSLeafPreferenceNodeItem} so that it represents a leaf
 * node. Each value has a name and one of the values is selected.
 * </p>
 */
public class TSMultipleValuePreferenceNodeItem extends TSLeafPreferenceNodeItem
{
  private static final long serialVersionUID = 1L;

  /**
   * Use this field with setType() to indicate that the values for this preference node item are integers.
   */
  public static final int INTEGER_TYPE = 0;

  /**
   * Use this field with setType() to indicate that the values for this preference node item are doubles.
   */
  public static final int DOUBLE_TYPE = 1;

  /*
   * The various names of the values.
   */
  private String[] valueNames;

  /*
   * map whose keys are the names of the values and whose values are the real values:
   */
  private Map valueMap = new TSHashMap();

  /*
   * The index of the selected value in the <code>valueNames<code> array.
   */
  private int selectedIndex;

  /*
   * <i>true</i> if the index has been set since it was last queried, <i>false</i> otherwise, defaulted to false
   */
  private boolean selectedIndexChanged;

  /*
   * The type of values of this node item. It is either double or integer.
   */
  private int type;

  /**
   * Sets the names and values associated with this node item.
   * <p>
   * The values stored in this instance are <code>double</code>s.
   *
   * @param valueNames
   *           the names of the various possible values
   * @param values
   *           the actual values
   */
  public void setValues( String[] valueNames, double[] values )
  {
    // The names array is stored as given, not copied. The values array must be at least as long as
    // the names, and extra values are ignored. The map is never cleared, so names from an earlier
    // call stay as keys in the map that getPropertyValue returns. A repeated name keeps the last
    // value.
    this.valueNames = valueNames;
    for ( int i = 0; i < this.valueNames.length; i++ )
    {
      valueMap.put( this.valueNames[ i ], new Double( values[ i ] ) );
    }
  }

  @Override
  public boolean setPropertyValue( TSBaseOptionHelper helper, TSPreferenceData preferenceData )
  {
    boolean isValueSet = true;
    // The type must match the setValues overload that was used, because setValue casts every map
    // entry to Double or Integer and a mismatch throws ClassCastException. The type defaults to
    // INTEGER_TYPE.
    if ( getType() == DOUBLE_TYPE )
    {
      setValue( helper.getOptionAsDouble( preferenceData, null, getPropertyName() ) );
      isValueSet = true;
    }
    else
    {
      setValue( helper.getOptionAsInteger( preferenceData, null, getPropertyName() ) );
      isValueSet = true;
    }
    return isValueSet;
  }

  @Override
  public Object getPropertyValue()
  {
    // Returns the live name-to-value map, not the selected value.
    return valueMap;
  }

  /**
   * Sets the names and values associated with this node item.
   * <p>
   * The values stored in this instance are <code>int</code>s.
   *
   * @param valueNames
   *           the names of the various possible values
   * @param values
   *           the actual values
   */
  public void setValues( String[] valueNames, int[] values )
  {
    this.valueNames = valueNames;
    for ( int i = 0; i < this.valueNames.length; i++ )
    {
      valueMap.put( this.valueNames[ i ], new Integer( values[ i ] ) );
    }
  }

  /**
   * Gets the index of the selected value.
   *
   * @return the index of the selected value
   */
  public int getSelectedIndex()
  {
    return selectedIndex;
  }

  /**
   * Sets the index of the selected value.
   *
   * @param i
   *           the index of the selected value
   */
  public void setSelectedIndex( int i )
  {
    selectedIndex = i;
    // The flag is set on every call, even when the index does not change. Only
    // isSelectedIndexChanged clears it.
    selectedIndexChanged = true;
  }

  /**
   * Gets the name of the currently selected value.
   *
   * @return name of the currently selected value.
   */
  public String getSelectedValueName()
  {
    // There is no range check here, so an index outside valueNames throws
    // ArrayIndexOutOfBoundsException.
    return valueNames[ selectedIndex ];
  }

  /**
   * Gets the actual value, which is a <code>double</code>, of the selected value.
   *
   * @return the actual value, as a <code>double</code>, of the selected value
   */
  public double getSelectedActualValueAsDouble()
  {
    return ( ( Double ) valueMap.get( getSelectedValueName() ) ).doubleValue();
  }

  /**
   * Gets the actual value, which is an <code>int</code>, of the selected value.
   *
   * @return the actual value, which is an <code>int</code>, of the selected value
   */
  public int getSelectedActualValueAsInteger()
  {
    return ( ( Integer ) valueMap.get( getSelectedValueName() ) ).intValue();
  }

  /**
   * Gets the names of the values.
   *
   * @return the names of the values
   */
  public String[] getValueNames()
  {
    return valueNames;
  }

  /**
   * Sets the value of the preference. The value closest to the given value will be selected.
   *
   * @param value
   *           the value of the preference
   */
  public void setValue( double value )
  {
    // Picks the nearest value, and the strict < keeps the first of equal distances. With values 1,
    // 2, 4 and input 3 the distances are 2, 1, 1, so index 1 is selected. With no names, index 0
    // is still selected.
    double difference = Double.POSITIVE_INFINITY;
    int index_for_value = 0;
    for ( int i = 0; i < valueNames.length; i++ )
    {
      double diff = Math.abs( ( ( Double ) valueMap.get( valueNames[ i ] ) ).doubleValue() - value );
      if ( diff < difference )
      {
        difference = diff;
        index_for_value = i;
      }
    }
    setSelectedIndex( index_for_value );
  }

  /**
   * Sets the value of the preference. The value closest to the given value will be selected.
   *
   * @param value
   *           the value of the preference
   */
  public void setValue( int value )
  {
    double diff;
    double difference = Double.POSITIVE_INFINITY;
    // Applies the same nearest-match rule as setValue(double), over Integer entries.
    int index_for_value = 0;
    for ( int i = 0; i < valueNames.length; i++ )
    {
      diff = Math.abs( ( ( Integer ) valueMap.get( valueNames[ i ] ) ).intValue() - value );
      if ( diff < difference )
      {
        difference = diff;
        index_for_value = i;
      }
    }
    setSelectedIndex( index_for_value );
  }

  /**
   * Returns <i>true</i> if the index has been set (the <i>setSelectedIndex</i> method was called) since the last call of
   * this method, and resets the flag.
   *
   * @return <i>true</i> if the index has changed; <i>false</i> otherwise.
   */
  public boolean isSelectedIndexChanged()
  {
    // Reading the flag resets it, so only the first caller after a change sees true.
    boolean result = selectedIndexChanged;
    selectedIndexChanged = false;
    return result;
  }

  /**
   * Sets the type of the preference node item. If the values added into this node item are all integers, call this method
   * with <code>INTEGER_TYPE</code> as the parameter; otherwise, with <code>DOUBLE_TYPE</code> as the parameter.
   *
   * @param type
   *           <code>INTEGER_TYPE</code> or <code> DOUBLE_TYPE</code>.
   */
  public void setType( int type )
  {
    // Any other code is rejected here at once instead of failing later inside setValue.
    if ( type != INTEGER_TYPE && type != DOUBLE_TYPE )
    {
      throw new RuntimeException(
          "Imvalid type field is set for the type of this preference node item. It should be either "
              + INTEGER_TYPE + " for integer and " + DOUBLE_TYPE + " for double." );
    }
    this.type = type;
  }

  /**
   * Gets the type of the preference node item.
   *
   * @return The type of this preference node item.
   */
  public int getType()
  {
    return type;
  }

}
