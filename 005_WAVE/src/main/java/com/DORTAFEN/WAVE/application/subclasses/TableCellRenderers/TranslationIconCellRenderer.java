/*
 * Renders a cell as translated text plus an icon, both looked up by the value's string form. A
 * missing translation falls back to the raw string and a missing icon to the default icon. The raw
 * string is always the tooltip.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value="Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor.")
public class TranslationIconCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Filled with putAll in the constructor, so later changes to the caller's maps do not reach
	 * this renderer.
	 */
	HashMap<String, String> translationTable = new HashMap<String, String>();
	HashMap<String, ImageIcon> iconMap = new HashMap<String, ImageIcon>();
	ImageIcon defaultIcon = null;
	

	public TranslationIconCellRenderer(HashMap<String, String> translationTable, HashMap<String, ImageIcon> iconMap, ImageIcon defaultIcon) {
		this.translationTable.putAll(translationTable);
		this.iconMap.putAll(iconMap);
		this.defaultIcon = defaultIcon;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		
		// value must be non-null, since toString is called on it; a value with no translation
		// entry is shown as its own text.
		String finalString = translationTable.get(value.toString());
		if(finalString == null) {
			finalString = value.toString();
		}
		setText(finalString);
		
		// Unmapped values use defaultIcon, so it must be non-null for them or the getImage call
		// below fails.
		ImageIcon finalIcon = iconMap.get(value.toString());
		if(finalIcon == null) {
			finalIcon = defaultIcon;
		}
		// The chosen icon is shrunk to the small size on every render, whatever its source size.
		finalIcon = new ImageIcon(WAVEImageManager.getSmallImage(finalIcon.getImage()));
		setIcon(finalIcon);
		setToolTipText(value.toString());
		
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		} else {
			setBackground(table.getBackground());
	        setForeground(table.getForeground());
		}
		
		return this;
	}

}
