/*
 * Renders mixed combo box entries: separator placeholders become horizontal lines, and account
 * descriptors show their name with the account image. Filters and graph populators keep their
 * default text but get an icon looked up by name. Each call first lets DefaultListCellRenderer set
 * the text and clear the icon, then adjusts the same component for the value's type.
 */
package com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer;

import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulator;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorAccount;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorCustomAttribute;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByAccount;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByCustomAttribute;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.WAVEComboBoxSeparator;
import com.DORTAFEN.WAVE.application.utils.WAVENameToIconMap;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * This class adjusts combo renderer pane based on value information the well as holds
 * respective icons for objects.
 */
@Copyright("Licensed Materials - Property of Contoso Systems 5648-AE1 (c) Copyright Contoso Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Systems.")
public class ComboRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

        // DefaultListCellRenderer returns itself, which is why comp can be cast to ComboRenderer
        // below. Values of other types end up with their toString text and no icon.
        Component comp = super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);
        
        if (value instanceof String) {
        }
        if (value instanceof WAVEComboBoxSeparator) {
            // A fresh JSeparator is returned in place of the shared renderer, so the row draws as
            // a line and its label text is dropped.
            comp = new JSeparator(SwingConstants.HORIZONTAL);
        }
        else if (value instanceof ZVMAccountDescriptor) {
            ZVMAccountDescriptor desc = (ZVMAccountDescriptor) value;
            ImageIcon icon = WAVEImageManager.getInstance().getImageForName("account");
            ComboRenderer rend = (ComboRenderer) comp;
            // Overrides the toString text set by the superclass with the descriptor name.
            rend.setText(desc.getName());
            rend.setIcon(icon);
        }
        else if (value instanceof WAVEFilter) {
            // The name-based icon is the default. The subclass checks below replace it: custom
            // attribute filters get the shared "Custom Attribute" icon and account filters get the
            // account image.
            ImageIcon icon = WAVENameToIconMap.getInstance().getIconForName(((WAVEFilter) value).getName());
            if (value instanceof WAVEFilterGuestByCustomAttribute) {
                icon = WAVENameToIconMap.getInstance().getIconForName("Custom Attribute");
            }
            if (value instanceof WAVEFilterGuestByAccount) {
                icon = WAVEImageManager.getInstance().getImageForName("account");
            }
            ComboRenderer rend = (ComboRenderer) comp;
            rend.setIcon(icon);
        }
        else if (value instanceof WAVEGraphPopulator) {
            // Same icon choice as for filters, applied to graph populators.
            ImageIcon icon = WAVENameToIconMap.getInstance().getIconForName(((WAVEGraphPopulator) value).getName());
            if (value instanceof WAVEGraphPopulatorCustomAttribute) {
                icon = WAVENameToIconMap.getInstance().getIconForName("Custom Attribute");
            }
            if (value instanceof WAVEGraphPopulatorAccount) {
                icon = WAVEImageManager.getInstance().getImageForName("account");
            }
            ComboRenderer rend = (ComboRenderer) comp;
            rend.setIcon(icon);
        }
        return comp;
    }
}
