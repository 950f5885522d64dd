/*
 * Shows one multi-step task's status in a modal dialog: the task name from its "Task_Name"
 * property at the top, and its status string in a read-only, word-wrapped, scrolling text area
 * below, closed by a single Close button. The constructor stores the task before calling
 * initialize, because initialize reads currTask to build both panels. The status text is read
 * once, when the dialog is built.
 */
package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class MultipleTaskStatusDetailsFrame extends WAVEDialogFrame{
	private static final long serialVersionUID = 1L;
	AbstractMultipleTask currTask;
	
    /**
     * Constructs a new MultipleTaskStatusDetailsFrame.
     */
    public MultipleTaskStatusDetailsFrame(AbstractMultipleTask task) {
 
    	// getPropertyValue runs before currTask is assigned, so a null task throws
    	// NullPointerException here; a null name shows as "null" in the title.
    	super(null, "Status Details for "+ task.getPropertyValue("Task_Name"), 600, 350, false);
        currTask = task;
    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        shouldDisplayProgInfo(false);
        setModal(true);
        // Must come after currTask is assigned, since every panel built in initialize reads it.
        initialize();
    }
    
    
    private void initialize(){ 

    	JPanel taskParametersPanel = new JPanel(new BorderLayout(5,5));
    	taskParametersPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Task Parameters"));
    	
    	taskParametersPanel.add(new JLabel("Task Name:"), BorderLayout.WEST);
    	// The property value is cast to String, so a value of any other type throws
    	// ClassCastException here.
    	taskParametersPanel.add(new JLabel((String)currTask.getPropertyValue("Task_Name")), BorderLayout.CENTER);
    	
    	
    	JPanel statusPanel = new JPanel(new BorderLayout(5,5));
    	statusPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Task Status"));
    	
    	JTextArea area = new JTextArea();
    	area.setFont(area.getFont().deriveFont(12f));
    	area.setWrapStyleWord(true);
    	// Line and word wrapping are both enabled, so long status text wraps at word boundaries
    	// inside the scroll pane.
    	area.setText(currTask.getStatusString());
    	area.setEditable(false);
    	area.setLineWrap(true);
    	statusPanel.add(new JScrollPane(area), BorderLayout.CENTER);
    	
    	addButton(new JButton(new AbstractAction("Close") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Has the same effect as closing the window, which is set to DISPOSE_ON_CLOSE.
				dispose();
				
			}
    	}));
    	
    	add(taskParametersPanel, BorderLayout.NORTH);
    	add(statusPanel, BorderLayout.CENTER);
    	

    }
}
