/*
 * Shows a system's storage groups as zVMDASDGroupCombo items, with a "none" entry first, drawn by
 * ComboBoxLockedRenderer. That renderer sets each item's enabled flag while painting it, and the
 * action listener reads the flag to turn away a selection of an unusable group.
 * refreshAllDasdGroup rebuilds the items from the system's DASD group list and keeps the previous
 * selection when the same group is still present.
 */
package com.DORTAFEN.WAVE.application.subclasses.JComboBox;

import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMDASDGroupCombo;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer.ComboBoxLockedRenderer;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;

/**
 * Storage Group Combo box
 * Slightly modified combo box that renders locked or unusable Storage Groups as disabled
 */
@Copyright("Licensed Materials - Property of Contoso Systems 5648-AE1 (c) Copyright Contoso Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Systems.")
public class StorageGroupsCombo extends JComboBox {
    private static final long serialVersionUID = 1L;

    public StorageGroupsCombo() {
        // With no system given, the combo starts with no items until refreshAllDasdGroup is
        // called.
        this(null);
    }

    public StorageGroupsCombo(zVMsystem currSys) {
        // Use our Renderer
        ListCellRenderer newStorageGroupRenderer = new ComboBoxLockedRenderer();
        this.setRenderer(newStorageGroupRenderer);
        // Show an Error when the locked combo item is disabled
        this.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Items must all be zVMDASDGroupCombo, since the selection is cast without a
                // check.
                if (StorageGroupsCombo.this.getSelectedItem() != null &&
                        !((zVMDASDGroupCombo)StorageGroupsCombo.this.getSelectedItem()).isEnabled()) {
                    JOptionPane.showMessageDialog(null,
                            "The current selected Storage Group " + 
                            ((zVMDASDGroupCombo)StorageGroupsCombo.this.getSelectedItem()).getDasdGroup().getName() + 
                            " cannot be used. \n" +
                            "See tooltip for more information",
                            " Cannot use Storage Group " + ((zVMDASDGroupCombo)StorageGroupsCombo.this.getSelectedItem()).getDasdGroup().getName() , JOptionPane.WARNING_MESSAGE);
                    // Falls back to index 0, the "none" entry that refreshAllDasdGroup always adds
                    // first.
                    StorageGroupsCombo.this.setSelectedIndex(0);
                }
            }
        });
        if(currSys != null){
            this.refreshAllDasdGroup(currSys);
        }
    };
    // Rebuilds the list of Storage Groups for the given system
    public void refreshAllDasdGroup(zVMsystem currSystem)
    {
        if (currSystem == null) {
            // Returning here leaves the current items and selection untouched.
            return; // no Groups
        }
        // Get already selected storage
        zVMDASDGroupCombo selCombo = null;  // default(none) for new selection
        // Captured before removeAllItems, which clears the selection.
        Object selectedItem = this.getSelectedItem();
        if (selectedItem != null && selectedItem instanceof zVMDASDGroupCombo) {
            selCombo= (zVMDASDGroupCombo)selectedItem;
        }
        // Rebuild list
        this.removeAllItems();
        // Added first so it sits at index 0. With the default model the first item added becomes
        // selected, so "none" stays chosen if no earlier group matches.
        this.addItem(new zVMDASDGroupCombo(null)); // Add "none"        
        if (currSystem != null) {
            List<DASDGroup> groupList = currSystem.getDASDGroupList();
            if (groupList != null) {
                Iterator<DASDGroup> iGroup = groupList.iterator();
                while (iGroup.hasNext()) {
                    DASDGroup tmpGroup = iGroup.next();
                    this.addItem(new zVMDASDGroupCombo(tmpGroup));
                    // Re-select the item selected before the refresh
                    if (selCombo != null && selCombo.getDasdGroup() != null && selCombo.getDasdGroup().equals(tmpGroup)) {
                        // The group was just appended, so its index is getItemCount() - 1;
                        // matching uses DASDGroup.equals, not identity of the combo items.
                        this.setSelectedIndex(this.getItemCount() - 1);
                    }
                }
            }
        }
    }

}
