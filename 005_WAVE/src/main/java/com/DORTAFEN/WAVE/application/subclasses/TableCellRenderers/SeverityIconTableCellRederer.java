/*
 * Severity renderer that also shows an icon beside the cell text, chosen from the cell value, a
 * type name such as "zVMUser" or "VNS". It works through the base class's doCellCustomization
 * hook, which runs after the text is set and before colours are applied. Each known type string
 * maps to a named image from WAVEImageManager, scaled down with getSmallImage and loaded into one
 * shared icon.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.ImageIcon;
import javax.swing.JTable;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SeverityIconTableCellRederer extends SeverityTableCellRederer { 
	
  private static final long serialVersionUID = 1L;
	/**
	 * One icon is shared by all cells and only its image is swapped, so a value that matches no
	 * type keeps the image set last.
	 */
	ImageIcon currIcon = new ImageIcon();

  public SeverityIconTableCellRederer(int severityColumn) {
		super(severityColumn);
	}
	
  @Override
  protected void doCellCustomization(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
  	// Some values map to differently named images, e.g. zVMCPC to CPCz10bc, zVMLAN to zVMGLAN and
  	// zVMVSwitch to zVMVSWITCH, and both zVMDevicePool and zVMRealDevice use DevicePool; the
  	// literal-first equals lets a null value match nothing without throwing.
  	super.doCellCustomization(table, value, isSelected, hasFocus, row, column);
  	// set icon:
   	if("zVMCPC".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("CPCz10bc").getImage()));
   	else if ("zVMSystem".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMSystem").getImage()));
   	else if ("zVMUser".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMUser").getImage()));
   	else if ("zVMPrototype".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMPrototype").getImage()));
   	else if ("zVMLAN".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMGLAN").getImage()));
   	else if ("zVMVSwitch".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMVSWITCH").getImage()));
   	else if ("zVMDASDGroup".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMDASDGroup").getImage()));
   	else if ("zVMDASDVolume".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMDASDVolume").getImage()));
   	else if ("zVMDevicePool".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("DevicePool").getImage()));
   	else if ("zVMRealDevice".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("DevicePool").getImage()));
   	else if ("VNS".equals(value))
   		currIcon.setImage(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("VNS").getImage()));
   	// Before the first match the shared icon holds no image, so no icon is set from here.
   	if(currIcon.getImage()!=null)
   		setIcon(currIcon);
  }
}
