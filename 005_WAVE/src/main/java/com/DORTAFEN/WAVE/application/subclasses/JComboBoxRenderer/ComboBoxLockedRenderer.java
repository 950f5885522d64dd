package com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer;

import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMDASDGroupCombo;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders Storage Groups in a combo box, disabling the ones that cannot be used
 */
@Copyright("Licensed Materials - Property of Contoso Systems 5648-AE1 (c) Copyright Contoso Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Systems.")
public class ComboBoxLockedRenderer implements ListCellRenderer {
	/**
	 * One shared label serves every cell. DefaultListCellRenderer resets its enabled state on each
	 * call, so only the branches below can disable it.
	 */
	protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // In this case the object is a Storage Group combo item, so we adjust the output (text) as needed
		zVMDASDGroupCombo tmpDASDGroupCombo = (zVMDASDGroupCombo) value;
                // Null shows an empty cell, and the item's enabled flag is left unchanged.
                if (tmpDASDGroupCombo == null) {
                    renderer.setToolTipText(null);
                    renderer.setText("");
                    return renderer;
                }
                DASDGroup tmpDASDGroup = tmpDASDGroupCombo.getDasdGroup();
                // The "none" entry has a null group. It renders empty and keeps its enabled flag.
                if (tmpDASDGroup == null) {
                    renderer.setToolTipText(null);
                    renderer.setText("");
                    return renderer;
                }
		String tooltip = "";
		
		// Locked, inconsistant, error flagged, empty or unknown type groups are disabled
                tmpDASDGroupCombo.setEnabled(true);
                renderer.setText(tmpDASDGroup.getName() + " " + tmpDASDGroupCombo.getFreeText());
		// Only the first matching condition applies: locked, then inconsistent, error flagged, no
		// volumes, unknown type.
		if (tmpDASDGroup.isLocked()) {
			renderer.setEnabled(false);
			tooltip = "The Storage Group is Locked" + " \n";
                        tmpDASDGroupCombo.setEnabled(false);
		} else if (tmpDASDGroup.isInconsistant()) {
			renderer.setEnabled(false);
			tooltip = "The Storage Group is Inconsistant" + " \n";
                        tmpDASDGroupCombo.setEnabled(false);
		} else if (tmpDASDGroup.isErrorFlagged()) {
			renderer.setEnabled(false);
			tooltip = "The Storage Group is Flagged as Error" + " \n";
                        tmpDASDGroupCombo.setEnabled(false);
                } else if (tmpDASDGroup.getTotalSizeGB() <= 0D) {
			renderer.setEnabled(false);
			tooltip = "The Storage Group has no volumes" + " \n";
                        tmpDASDGroupCombo.setEnabled(false);
                } else if (tmpDASDGroup.getGroupType() == 0) {
                        // Storage Groups with an unknown volume type are
                        // marked disabled.
			renderer.setEnabled(false);
			tooltip = "The Type of Volumes in the Storage Group is unknown" + " \n";
                        tmpDASDGroupCombo.setEnabled(false);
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
