/*
 * A JLabel used as a calendar day cell that also carries a selected flag. The label does not draw
 * the flag itself; the month grid's mouse listener reads and toggles it, and takes the day number
 * from the label text.
 */
package com.DORTAFEN.WAVE.application.calender;

import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.Icon;
import javax.swing.JLabel;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.") 
public class DayButton  extends JLabel {
	private static final long serialVersionUID = -4590371869606846858L;

	/**
	 * Starts false with every constructor, since a boolean field defaults to false.
	 */
	boolean isSelected;
	
	public boolean isSelected(){
		return isSelected;
	}
	
	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
	
	public DayButton(){
	}
	
	public DayButton(String text){
		super(text);
		isSelected = false;
	}
	
	public DayButton(Icon icon){
		super(icon);
	}
	
	public DayButton(String text, int horizontalAlignment)  {
		super(text, horizontalAlignment);
	}
	
	public DayButton(Icon icon, int horizontalAlignment){
		super(icon, horizontalAlignment);
	}
	
	public DayButton(String text, Icon icon, int horizontalAlignment){
		super(text, icon, horizontalAlignment);
	}
}
