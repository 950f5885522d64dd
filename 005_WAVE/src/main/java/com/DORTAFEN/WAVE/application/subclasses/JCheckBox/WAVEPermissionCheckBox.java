/*
 * Three-state permission check box: each item event on a box moves its own status from NOT_SET to
 * ALLOW to DISALLOW and back, shown by one of three icons. Boxes in one group share an array, and
 * after each change the listener rechecks the whole group to decide whether the box whose caption
 * starts with "Display" may be edited. getSelectedPermissionStatus turns the status into "yes",
 * "no" or "notset".
 */
package com.DORTAFEN.WAVE.application.subclasses.JCheckBox;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class WAVEPermissionCheckBox  extends JCheckBox {
		
	private static final long serialVersionUID = 1L;
	public static final int NOT_SET = 0;		// 0 means allow=false, deny=false
	public static final int ALLOW = 1;		// 1 means allow=true, deny=false
	public static final int DISALLOW = 2;		// 2 means allow=false, deny=true
	
	public int SELECTION_CONTEXT_MANUAL = 1;
	public int SELECTION_CONTEXT_AUTO = 2;
	
	/**
	 * Shared group array; it must be filled before any box is clicked, since the listener reads
	 * every element.
	 */
	protected WAVEPermissionCheckBox[] array;
	protected int selectionContext = SELECTION_CONTEXT_MANUAL;
	
	public void setSelectionContext(int context) {
		selectionContext = context;
	}
	
	private int selectStatus = 0;
	private Icon notSetIcon;
	private Icon allowIcon;
	private Icon disallowIcon;
	
	public WAVEPermissionCheckBox(String caption, WAVEPermissionCheckBox[] checkBoxArray, boolean isEnabled) {
		super(caption);
		array = checkBoxArray;
		addListener(caption);
		initialize();
		this.setEnabled(isEnabled);
	
	}
	
	public WAVEPermissionCheckBox(String caption, WAVEPermissionCheckBox[] checkBoxArray, int isSelected, boolean isEnabled) {
		super(caption);
		array = checkBoxArray;	
		addListener(caption);
		initialize();
		this.setEnabled(isEnabled);
		setSelected(isSelected);
	}
	
	
	void addListener(String caption) {
		//Hook up the button to listen to itself to switch
		this.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				//Switch the selected
				int currStatus = getSelected();
				currStatus++;
				if (currStatus>2)
					currStatus=0;
				
				setSelected(currStatus);
							
				// If all denied or not set, leave Display checkbox enabled. Otherwise, disable it.
				boolean allDeniedOrNotSet=true;
				
				// Check all permissions apart from Display
				for(int i=0;i<array.length;i++) {
					// Any non-Display box at ALLOW makes allDeniedOrNotSet false, and the first
					// one found ends the scan.
					if (array[i].getText().startsWith("Display"))
						continue;	// Ignore
					else if(array[i].getSelected()==WAVEPermissionCheckBox.ALLOW) {
						allDeniedOrNotSet=false;
						break;
					}
				}
				
				
				// Display permission
				for(int i=0;i<array.length;i++) {
					// Only the first Display box in the array is updated: it is enabled when
					// nothing else is allowed, otherwise disabled and forced to ALLOW.
					// setSelected(int) fires no item event, so this does not start another cycle.
					if (!array[i].getText().startsWith("Display"))
						continue;	// Not what we're looking for
					else {
						if (allDeniedOrNotSet) {	// Leave Display enabled
							array[i].setEnabled(true);
							break;
						}
						
						else 	{	// Turn Display off and disable it
							array[i].setEnabled(false);
							array[i].setSelected(WAVEPermissionCheckBox.ALLOW);	// Turn it ON
							break;
						}
					}
				}
				
			

			}
			});
	}

	
	
	public void initialize() {

		// Icons must load before setSelected(int) runs, so the constructors call initialize before
		// applying a starting status; initialize itself resets the status to NOT_SET.
		notSetIcon = new ImageIcon(WAVEImageManager.getInstance().loadImage("Permission_NotSet"));
		allowIcon = new ImageIcon(WAVEImageManager.getInstance().loadImage("Permission_Allow")); 
		disallowIcon = new ImageIcon(WAVEImageManager.getInstance().loadImage("Permission_Disallow"));	
		
		setSelected(NOT_SET);
	}
	
	public int getSelected() {
		return selectStatus;
	}
	
	/**
	 * Overloads the boolean setSelected without touching the button model; a value outside 0 to 2
	 * is stored but leaves the current icon.
	 */
	public void setSelected(int status) {
		selectStatus = status;
		switch(selectStatus) {
			case(NOT_SET):
				setIcon(notSetIcon);
				break;	
			case(ALLOW):		
				setIcon(allowIcon);
				break;
			case(DISALLOW):
				setIcon(disallowIcon);
				break;
			default:
				break;
		}
		
		repaint();
	}
	
	public String getSelectedPermissionStatus() {
		if(getSelected()==ALLOW)
			return "yes";
		else if (getSelected()==DISALLOW)
			return "no";
		else
			return "notset";		
	}
}
