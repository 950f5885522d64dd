package com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer;

import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders managed entities in a combo box by their entity name
 */
@Copyright("Licensed Materials - Property of Contoso Systems 5648-AE1 (c) Copyright Contoso Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Systems.")
public class ComboBoxManagedEntityRenderer implements ListCellRenderer {
	protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// One shared label serves every cell, and its colours and enabled state are reset by the
		// delegate each call.
		JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // In this case the object is a managed entity, so we adjust the output (text) as needed
		WAVEManagedEntity tmpObj = (WAVEManagedEntity) value;
		if (tmpObj == null) {
                    renderer.setToolTipText(null);
                    renderer.setText("");
                    return renderer;
                }
		renderer.setToolTipText(tmpObj.getEntityName());
		renderer.setText(tmpObj.getEntityName());
		String tooltip = "";
		
		// Tooltip display only if it as been set
		if (tooltip.length()>1) {
			renderer.setToolTipText(tooltip);
		} else {
			renderer.setToolTipText(null);
		}
		return renderer;
	}	
}
