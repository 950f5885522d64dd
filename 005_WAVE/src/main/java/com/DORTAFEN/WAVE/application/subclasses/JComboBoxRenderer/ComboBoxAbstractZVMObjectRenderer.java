package com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer;

import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders z/VM objects in a combo box, disabling locked, inconsistent or error flagged ones
 */
@Copyright("Licensed Materials - Property of Contoso Systems 5648-AE1 (c) Copyright Contoso Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Systems.")
public class ComboBoxAbstractZVMObjectRenderer implements ListCellRenderer {
	/**
	 * One shared label is returned for every cell. DefaultListCellRenderer resets enabled state,
	 * colours and icon on each call, so a disabled cell does not leak into the next one.
	 */
	protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // In this case the object is a z/VM object, so we adjust the output (text) as needed
		AbstractZVMObject tmpObj = (AbstractZVMObject) value;
		// Null shows an empty cell with no tooltip, so nothing carries over from the previous
		// cell.
		if (tmpObj == null) {
                    renderer.setToolTipText(null);
                    renderer.setText("");
                    return renderer;
                }
		// Default if we are not one of the below conditions (not inconsistant and not locked)
		renderer.setToolTipText(tmpObj.getName());
		renderer.setText(tmpObj.getName());
                // Add details (worldwide name for FCP devices if known)
                if( (Object) tmpObj instanceof RealDevice ) {
                    RealDevice tmpDev = (RealDevice) (Object) tmpObj;
                    // getUniqueIDInfo() and its device type must be non-null for every RealDevice
                    // shown.
                    if (tmpDev.getUniqueIDInfo().getDeviceType().equals("FCP")) {                        
                        String details =  tmpDev.getDetails();
                        // getDetails() must be non-null. An empty string shows the WWPN
                        // placeholder instead.
                        if (details.length() > 0) {
                            renderer.setText(tmpObj.getName() + " (" + tmpDev.getDetails() + ")");
                        } else {
                            renderer.setText(tmpObj.getName() + " (WWPN Unknown)");
                        }
                    }
                }
		String tooltip = "";
		String objName = WAVEconv.convertBTSTypeToHumanReadable(tmpObj.getTypeForBTSRequets());
		
		// Later conditions override the message of earlier ones
		if (tmpObj.isLocked()) {
			renderer.setEnabled(false);
			tooltip = "The " + objName + " is Locked" + " \n";
		}
		if (tmpObj.isInconsistant()) {
			renderer.setEnabled(false);
			tooltip = "The " + objName + " is Inconsistant" + " \n";
		}
		if (tmpObj.isErrorFlagged()) {
			renderer.setEnabled(false);
			tooltip = "The " + objName + " is Flagged as Error" + " \n";
		}
		// Tooltip display only if it as been set
		if (tooltip.length()>1) {
			renderer.setToolTipText(tooltip);
		} else {
			renderer.setToolTipText(null);
		}
		return renderer;
	}	
}
