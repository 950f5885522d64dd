/*
 * Shows a modal form that collects a new report's name, a description and, for site-level
 * administrators only, a global flag, which the caller reads back after the dialog closes. Save
 * accepts the name only when its trimmed text is non-empty and ReportManager reports no existing
 * report by that name; it then sets reportToBeSaved and disposes. Cancel clears the name and
 * disposes without setting the flag. Because the dialog is modal, a caller that shows it waits
 * until it closes, then checks isReportToBeSaved before using the getters.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(value = {"Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2015.  All Rights Reserved. "
+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA"
+ " ADP Schedule Contract with Example Vendor"})
public class ReportSaveAsDialog extends WAVEDialogFrame
{
    private static final long serialVersionUID = 1L;
    JTextField reportNameField = WAVETextFieldFactory.createTextField(30, WAVEstr.ALL_CHARS_NO_SPACE);
    
    JTextArea reportDescription = new JTextArea(30, 30);
    
    JCheckBox isGlobalBox = new JCheckBox("Save as Global Report");
    
    // Stays false on Cancel, on a rejected Save, or when the window is closed any other way; only
    // a successful Save sets it.
    public boolean reportToBeSaved = false;
    public ReportSaveAsDialog()
    {
        super(null, "Save As...", 380, 300, false);
        // Modality makes showing the dialog wait until dispose is called, so the getters are read
        // only after the user has finished.
        setModal(true);
        shouldDisplayProgInfo(false);
        
        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Report Information"));
        JPanel namePanel = new JPanel(new BorderLayout(5, 5));
        namePanel.add(new JLabel("New Report Name:"), BorderLayout.WEST);
        namePanel.add(reportNameField, BorderLayout.CENTER);
        
        mainPanel.add(namePanel, BorderLayout.NORTH);
        JPanel descPanel = new JPanel(new BorderLayout(5, 5));
        descPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        descPanel.add(new JLabel("Report Description:"), BorderLayout.NORTH);
        // Gives the description the name field's font so both inputs look the same.
        reportDescription.setFont(reportNameField.getFont());
        reportDescription.setLineWrap(true);
        reportDescription.setWrapStyleWord(true);
        descPanel.add(new JScrollPane(reportDescription, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
        
        
        mainPanel.add(descPanel, BorderLayout.CENTER);
        // For other users the box is never added, so it stays unselected and getIsGlobal returns
        // false.
        if(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) mainPanel.add(isGlobalBox, BorderLayout.SOUTH);
        
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        addButton(new JButton(new AbstractAction("Cancel")
        {
            
            private static final long serialVersionUID = 1L;
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Clearing the name means getChosenReportName returns an empty string after a
                // cancel.
                reportNameField.setText("");
                dispose();
                
            }
        }));
        addButton(new JButton(new AbstractAction("Save")
        {
            
            private static final long serialVersionUID = 1L;
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                String reportName = reportNameField.getText().trim();
                // A name of only spaces trims to empty and is rejected here; the dialog stays open
                // so the user can correct it.
                if(reportName.trim().isEmpty())
                {
                    JOptionPane.showMessageDialog(ReportSaveAsDialog.this, "Report name is mandatory");
                    return;
                }
                // The lookup uses the trimmed name, e.g. "  Weekly " is checked as "Weekly".
                if(ReportManager.getInstance().isReportExists(reportName))
                {
                    JOptionPane.showMessageDialog(ReportSaveAsDialog.this, "A report already exists with this name");
                    return;
                }
                reportToBeSaved = true;
                dispose();
                
            }
        }));
    }
    
    // Returns the field text untrimmed, so surrounding spaces that passed validation are kept; a
    // caller that wants the checked form must trim it.
    public String getChosenReportName()
    {
        return reportNameField.getText();
    }
    
    public boolean getIsGlobal()
    {
        return isGlobalBox.isSelected();
    }
    
    public String getReportDescription()
    {
        return reportDescription.getText();
    }
    
    /**
     * @return the reportToBeSaved
     */
    public boolean isReportToBeSaved()
    {
        return reportToBeSaved;
    }
    
    
    
}
