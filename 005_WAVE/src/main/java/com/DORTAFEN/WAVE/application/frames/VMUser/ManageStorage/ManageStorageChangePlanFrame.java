/*
 * Shows a modal dialog that stacks the given storage sub panels vertically and lets the user
 * confirm or cancel them as a group. Go asks every panel for errors and warnings. Any error blocks
 * closing. Warnings need a Yes before the dialog records OK_OPTION and disposes. After setVisible
 * returns, the caller reads getReturnFromModalDialog() and, on OK, calls
 * getGeneratedBTSWorkunit(). That method lets each panel, in list order, add its requests to one
 * new workunit. Registered dispose listeners run before the window is released.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ManageStorageChangePlanFrame extends WAVEDialogFrame
    {
    private static final long serialVersionUID = 1L;
    /**
     * These callbacks run on every dispose() call, whichever way the dialog closes.
     */
    private List<IDispose> eventDisposeList = new ArrayList<IDispose>();
    List<AbstractManageStorageSubPanel> panelList = new ArrayList<AbstractManageStorageSubPanel>();

    public ManageStorageChangePlanFrame(String title, int width, int height, List<AbstractManageStorageSubPanel> panelList)
	{
	super(null, title, width, height, true);
	this.panelList.addAll(panelList);
	setModal(true);
	shouldDisplayProgInfo(false);
	// Cancel is the default, so closing the window counts as cancel, and only a successful Go
	// turns the result into OK.
	setReturnFromModalDialog(JOptionPane.CANCEL_OPTION);
	initialize();
	}

    private void initialize()
	{
	JPanel mainPanel = new JPanel();
	mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

	Iterator<AbstractManageStorageSubPanel> panelI = panelList.iterator();
	while(panelI.hasNext()){
	    AbstractManageStorageSubPanel tmpPanel = panelI.next();
	    mainPanel.add(tmpPanel);
	}

	mainPanel.add(Box.createVerticalGlue());
	// BoxLayout ignores the constraint. The glue and the empty panel take up spare height so that
	// the sub panels stay packed at the top.
	mainPanel.add(new JPanel(), BorderLayout.CENTER);
	
	getContentPane().add(mainPanel, BorderLayout.CENTER);
	
	addButton(new JButton(new AbstractAction("Go"){
	    private static final long serialVersionUID = 1L;

	    public void actionPerformed(ActionEvent e)
		{
		List<String> problemList = new ArrayList<String>();
		List<String> warningList = new ArrayList<String>();
		// All panels are checked before anything is shown, so the user sees every problem at once
		// instead of one panel at a time.
		Iterator<AbstractManageStorageSubPanel> panelI = panelList.iterator();
		while (panelI.hasNext()){
		    AbstractManageStorageSubPanel tmpPanel = panelI.next();
		    problemList.addAll(tmpPanel.validateInput());
		    List<String> warnings = tmpPanel.getWarnings();
		    if(warnings != null)
			{
			warningList.addAll(warnings);
			}
		}
		if (problemList.size()>0)
		    {
		    WAVEModalDialogs.showDetailedMsgDialog("Invalid parameters entered", "*"+WAVEstr.listStringToStringNoChainStart(problemList, "\n*"), "Manage Storage Error", JOptionPane.ERROR_MESSAGE);
		    return;
		    }
		// Warnings are only offered once there are no errors, because any error has already
		// returned above.
		if(warningList.size() > 0)
		    {
		    String formattedWarningList = formatWarningList(warningList);
		    int userans = JOptionPane.showConfirmDialog(ManageStorageChangePlanFrame.this, formattedWarningList, "Warning during manage storage action", JOptionPane.YES_NO_OPTION);
		    // Yes continues. No, or closing the
		    // confirm dialog, returns to the form.
		    if(userans != JOptionPane.YES_OPTION)
			{
			return;
			}
		    }
		// The result is set before dispose(), so the caller, who is blocked in setVisible, sees OK
		// once the modal loop ends.
		setReturnFromModalDialog(JOptionPane.OK_OPTION);
		dispose();
		}
	}));
	
	addButton(new JButton(new AbstractAction("Cancel"){
	    private static final long serialVersionUID = 1L;

	    public void actionPerformed(ActionEvent e)
		{
		setReturnFromModalDialog(JOptionPane.CANCEL_OPTION);
		dispose();
		}
	}));
	
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent winEvt) {
		// Closing the window only disposes, so the result stays at whatever was last set, which is
		// CANCEL unless Go succeeded.
		dispose();
	    }
	});	
	}
    
    /**
     * Two warnings "a" and "b" give "Warnings:\n1. a\n2. b\nDo you want to continue?". One warning
     * "a" gives "Warning:\na\nDo you want to continue?". An empty list would throw at get(0),
     * which is why the caller only calls this with warnings present.
     */
    private String formatWarningList(List<String> warningList)
	{
	StringBuffer stringBuffer = new StringBuffer();
	int count = 1;
	if(warningList.size() > 1)
	    {
	    stringBuffer.append("Warnings:\n");
	    for (String warningMessage : warningList)
		{
		stringBuffer.append(count);
		stringBuffer.append(". ");
		stringBuffer.append(warningMessage+"\n");
		count++;
		}
	    }
	else
	    {
	    stringBuffer.append("Warning:\n");  
	    String warningMessage = warningList.get(0);
	    stringBuffer.append(warningMessage+"\n");
	    }

	stringBuffer.append("Do you want to continue?");
	return stringBuffer.toString();
	}
    
    public BTSWorkunit getGeneratedBTSWorkunit()
	{
	// Each call creates a fresh workunit with a new client ID. The panels add their requests to it
	// directly, so the lists they return are not needed here.
	BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), getTitle());
	for (AbstractManageStorageSubPanel tmpPanel : panelList)
	    {
	    tmpPanel.getGeneratedBTSRequests(workunit);
	    }

	return workunit;
	}
    
    public void addDisposeListener(IDispose listener)
	{
	eventDisposeList.add(listener);
	}


    /**
     * A listener can run more than once, for example when both Go and a later window-closing event
     * reach dispose().
     */
    public void dispose()
	{
	for (IDispose event : eventDisposeList)
	    {
	    event.doFrameDispose();
	    }
	super.dispose();
	}    

    interface IDispose
	{
	void doFrameDispose();
	}

    }
