/*
 * Renders string entries with an icon taken from a name-to-icon map, falling back to an optional
 * default icon, and turns separator placeholders into horizontal lines.
 */
package com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.WAVEComboBoxSeparator;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * WAV Combo Box Icon Renderer
 */
@Copyright("Licensed Materials - Property of Contoso Systems 5648-AE1 (c) Copyright Contoso Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Systems.")
public class WAVComboBoxIconRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;
    /**
     * Own copy of the caller's entries, filled by putAll in the constructors.
     */
    HashMap<String, ImageIcon> iconMap = new HashMap<String, ImageIcon>();
    ImageIcon defaultIcon = null;
    
    public WAVComboBoxIconRenderer(HashMap<String, ImageIcon> iconMap, ImageIcon defaultIcon) 
    {
        this.iconMap.putAll(iconMap);
        this.defaultIcon = defaultIcon;
    }
    
    /**
     * Leaves defaultIcon null, so strings missing from the map show no icon.
     */
    public WAVComboBoxIconRenderer(HashMap<String, ImageIcon> iconMap) 
    {
        this.iconMap.putAll(iconMap);
        
    }
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

        Component comp = super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        
        if (value instanceof String) {
            // Keys are the exact string value; "Disk" and "disk" are separate entries.
            ImageIcon icon = iconMap.get(value.toString());
            
            if (icon == null) {
                icon = defaultIcon;
            }
            if (icon != null) {
                // A new ImageIcon is built on every render call from
                // WAVEImageManager.getSmallImage applied to the chosen icon's image.
                ImageIcon finalIcon = new ImageIcon(WAVEImageManager.getSmallImage(icon.getImage()));

                WAVComboBoxIconRenderer rend = (WAVComboBoxIconRenderer) comp;
                rend.setIcon(finalIcon);
            }
        }
        else if (value instanceof WAVEComboBoxSeparator) {
            // The separator replaces the renderer component, so no text or icon is drawn for that
            // row.
            comp = new JSeparator(SwingConstants.HORIZONTAL);
        }
        // Other value types keep the superclass text with no icon.
        return comp;
    }
}
