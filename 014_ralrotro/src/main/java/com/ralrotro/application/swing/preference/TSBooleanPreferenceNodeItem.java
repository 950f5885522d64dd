package com.ralrotro.application.swing.preference;

import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSBaseOptionHelper;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 *  Class: TSBooleanPreferenceNodeItem This class is used as a node for
 * checkbox-based preference options (such as show hidden graph items or show
 * area of interest indicators).
 */
public class TSBooleanPreferenceNodeItem extends TSLeafPreferenceNodeItem
	{
	private static final long serialVersionUID = 1L;

	public static final String LEFT = "Left";
	public static final String RIGHT = "Right";


	private boolean selected;
	// Controls the position of the label - whether at the left or the right
	// of the checkbox
	private String labelPosition;



	public Object getPropertyValue()
		{
		// Boxed so that setPropertyValue can compare it as an Object with the value read from the
		// option helper.
		return new Boolean(isPreferenceSelected());
		}

	
	public boolean setPropertyValue(TSBaseOptionHelper optionHelper, TSPreferenceData data)
		{
		boolean selected = optionHelper.getOptionAsBoolean(data, null, this.getPropertyName());
		// The flag is written only when the stored value differs, so the return value tells the
		// caller whether anything changed.
		if(!TSSystem.equals(getPropertyValue(), Boolean.valueOf(selected)))
			{
			setPreferenceSelected(selected);
			return true;
			}
		return false;
		}
	
	  
	public boolean isPreferenceSelected()
		{
		return selected;
		}


  public void	setPreferenceSelected(boolean selected)
  {
   this.selected = selected;
  }

 

  public void	setLabelPosition(String labelPos)
  {
   // Only the exact strings LEFT and RIGHT are accepted. Because equals is called on the argument,
   // a null labelPos throws NullPointerException before this check.
   if (!labelPos.equals(LEFT) &&
       !labelPos.equals(RIGHT))
   {
    throw new IllegalArgumentException("Any value other than \"" + LEFT
                                       + "\" or \"" + RIGHT + "\" is not allowed");
   }
   labelPosition = labelPos;
  }


  public String	getLabelPosition()
  {
   return labelPosition;
  }
 
 }
