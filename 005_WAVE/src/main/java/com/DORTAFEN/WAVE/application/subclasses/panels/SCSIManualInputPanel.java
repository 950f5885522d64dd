/*
 * Lets the user type the target WWPN and LUN by hand in two hex text fields, in place of
 * discovery. Each edit in either field notifies the parent's listeners. The getters drop a leading
 * "0x" or "0X", and localCheckInput then requires exactly 16 hex characters. For example, "0X"
 * followed by 14 digits leaves 14 characters and is rejected.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.subclasses.JTextField.JPlaceholderTextField;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class SCSIManualInputPanel extends SCSIDeviceSelectionPanel.SubInputPanel
{
	private static final long serialVersionUID = 1L;
	
    protected static final String LUN_PLACEHOLDER  = " -- Type a LUN ID --";
    protected static final String WWPN_PLACEHOLDER = " -- Type a WWPN --";
    
    private JPlaceholderTextField wwpnT;
    private JPlaceholderTextField lunT;
    
    private JLabel     wwpnL = new JLabel("Target WWPN:");
    private JLabel     lunL;

    public SCSIManualInputPanel(SCSIDeviceSelectionPanel parent)
    {
        super(parent);
        
        wwpnT = WAVETextFieldFactory.createPlaceholderTextField(16, WAVEstr.HEX_NO_SPACE, WWPN_PLACEHOLDER);
        // Pinning the maximum to the preferred size stops GroupLayout from stretching the field
        // across the panel.
        wwpnT.setMaximumSize(wwpnT.getPreferredSize()); // ensure this doesn't get any bigger than needed
        // All three document events notify the parent, so insertions, removals and attribute
        // changes are all reported.
        wwpnT.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                parent.triggerListeners();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                parent.triggerListeners();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                parent.triggerListeners();
            }
        });

        lunL = new JLabel("Target LUN:");
        lunT = WAVETextFieldFactory.createPlaceholderTextField(16, WAVEstr.HEX_NO_SPACE, LUN_PLACEHOLDER);
        lunT.setMaximumSize(lunT.getPreferredSize()); // ensure this doesn't get any bigger than needed
        lunT.getDocument().addDocumentListener(new DocumentListener() {
            
            @Override
            public void removeUpdate(DocumentEvent e)
            {
                parent.triggerListeners();
            }
            
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                parent.triggerListeners();
            }
            
            @Override
            public void changedUpdate(DocumentEvent e)
            {
                parent.triggerListeners();
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);

        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
        hGroup.addGroup(layout.createParallelGroup().addComponent(wwpnL).addComponent(lunL));
        hGroup.addGroup(layout.createParallelGroup().addComponent(wwpnT).addComponent(lunT));
        layout.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(wwpnL).addComponent(wwpnT));
        vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lunL).addComponent(lunT));
        layout.setVerticalGroup(vGroup);        
    }
    
    
    @Override
    public String getSelectedWWPN()
    {
        String text = wwpnT.getText();
        // An empty field counts as no value. A prefix is removed only when it is exactly "0x" or
        // "0X" at the start.
        if (text == null || text.length() == 0) return null;
        if (text.startsWith("0x") || text.startsWith("0X")) return text.substring(2);
        return text;
    }

    @Override
    public String getSelectedLUN()
    {
        String text = lunT.getText();
        if (text == null || text.length() == 0) return null;
        if (text.startsWith("0x") || text.startsWith("0X")) return text.substring(2);
        return text;
    }
    
    @Override
    public String localCheckInput()
    {
        String err = "";
        String chosenWWPN = getSelectedWWPN();
        
        // Missing and malformed values give different messages, and at most one message per field
        // is added.
        if (chosenWWPN == null || chosenWWPN.length() == 0)
        {
            err = err + " * A WWPN must be specified.\n";
        }
        else if (!WAVEstr.isHex(chosenWWPN) || chosenWWPN.length() != 16)
        {
            err = err + " * WWPNs must be 16 hexadecimal characters.\n";
        }
        // The LUN is checked the same way as the WWPN, so the result can hold up to two lines.
        String chosenLUN = getSelectedLUN();
        if (chosenLUN == null || chosenLUN.length() == 0)
        {
            err = err + " * A LUN must be specified.\n";
        }
        else if (!WAVEstr.isHex(chosenLUN) || chosenLUN.length() != 16)
        {
            err = err + " * LUNs must be 16 hexadecimal characters.\n";
        }
        return err;
    }

    @Override
    public void deviceChanged(SCSIDeviceSelectionPanel.DeviceDescriptor device)
    {
        // Both fields go back to their prompts because the old values belong to the previous
        // device.
        wwpnT.clearToPlaceholder();
        lunT.clearToPlaceholder();
    }

    protected void setWWPN(String currIplWWPN)
    {
        // setText fires the document listeners, so setting a value programmatically also notifies
        // the parent.
        wwpnT.setText(currIplWWPN);
    }
    public void setLUN(String currIplLUN)
    {
        lunT.setText(currIplLUN);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Disabling a panel does not disable its children in Swing, so each field is switched as
        // well.
        super.setEnabled(enabled);
        wwpnT.setEnabled(enabled);
        lunT.setEnabled(enabled);
    }

    /*
     * Getter/Setter methods for column sizes
     */
    
    @Override
    public int getCol1Size() {return Math.max(wwpnL.getPreferredSize().width, lunL.getPreferredSize().width);}
    @Override
    public int getCol2Size() {return Math.max(wwpnT.getPreferredSize().width, lunT.getPreferredSize().width);}
    @Override
    public int getCol3Size() {return 0;} // we have nothing here
    
    @Override
    public void setCol1Size(int col1Size)
    {
        wwpnL.setMinimumSize(new Dimension(col1Size, wwpnL.getMinimumSize().height));
        lunL.setMinimumSize(new Dimension(col1Size, lunL.getMinimumSize().height));
    }
    @Override
    public void setCol2Size(int col2Size)
    {
        wwpnT.setMinimumSize(new Dimension(col2Size, wwpnT.getMinimumSize().height));
        lunT.setMinimumSize(new Dimension(col2Size, lunT.getMinimumSize().height));
    }
    @Override
    public void setCol3Size(int col3Size) {/** Nothing here */ }
}
