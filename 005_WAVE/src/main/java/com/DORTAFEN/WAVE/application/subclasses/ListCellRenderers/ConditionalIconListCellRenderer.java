/*
 * Renders each list entry as its string value, used for both the text and the tooltip, with an
 * icon looked up in a caller-supplied map keyed by the entry itself. The background is the list's
 * selection color or white.
 */
package com.DORTAFEN.WAVE.application.subclasses.ListCellRenderers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ConditionalIconListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys must equal the list values for icons to appear; the constructor stores the given map by
	 * reference.
	 */
	HashMap<Object, ImageIcon> iconMap;

	public ConditionalIconListCellRenderer(HashMap<Object, ImageIcon> iconMap) {
		super();

		this.iconMap = iconMap;
	}

	@Override
	public Component getListCellRendererComponent(final JList list,
			Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {	
		
		setText((String) value);
		// A value with no map entry gets a null icon. That also clears the icon from the previous
		// cell, since this one instance is returned for every cell.
		ImageIcon selectedIcon = iconMap.get(value);
		
		setIcon(selectedIcon);
	
		setToolTipText((String)value);
		
		if (isSelected) {
			setBackground(list.getSelectionBackground());
		} else {
			setBackground(Color.WHITE);
		}
		
		return this;
	}

}
