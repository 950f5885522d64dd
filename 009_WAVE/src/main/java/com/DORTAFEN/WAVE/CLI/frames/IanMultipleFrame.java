/*
 * Shows a modal dialog with one tab per object that carries an IAN item, so the user can read each
 * item and tick which objects the pending action should run on. The constructor wraps each object
 * in an IanTabPanel, and initialize then builds the warning banner, the tab pane and the Cancel
 * and Go buttons. Go drops unticked objects from the shared list and sets shouldRunAction. Because
 * the dialog is modal, showing it blocks until dispose, after which the caller reads
 * shouldRunAction and getInterfaces.
 */
package com.DORTAFEN.WAVE.CLI.frames;

import com.DORTAFEN.WAVE.CLI.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class is used to display a list of IanTabPanel objects as tabs.
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class IanMultipleFrame extends JDialog
{
	
	public static final int FRAME_STATE_DISPLAY = 0;
	public static final int FRAME_STATE_UPDATE = 1;
	public static final int FRAME_STATE_NEW = 2;

	public static final String WAIT_FOR_USER_INPUT_STR="Waiting for user input";

	public static final int PROG_BAR_MAX = 100;
	public static final int PROG_BAR_MIN = 0;
	private JPanel buttonPanel = null;
	public JTextField userNameTFForHeader = null;

	

	private static final long serialVersionUID = 1L;
	public static final String FRAME_TITLE = "IAN items";
	/**
	 * If this flag is set to true after the dialog is disposed the calling code can run the action 
	 * on the combined list of the objects, excluding the ones whose "Run action on this item" box was not checked.
	 */
	public boolean shouldRunAction = false;
	
	/**
	 * Holds one tab panel per entry of objs, in the same order; the tab pane may reorder the tabs,
	 * but this list keeps its order.
	 */
	protected ArrayList<IanTabPanel> panelsList = new ArrayList<IanTabPanel>();
	protected ArrayList<WAVEIANInterface> objs = new ArrayList<WAVEIANInterface>();
	/**
	 * Set by the Ignore button; Go then warns that the action will run on unread items instead of
	 * skipping them.
	 */
	protected boolean hasIgnoredIans = false;
	
	protected String currActionName;
	protected JLabel topLabel;
	protected int objectType;
	/**
	 * Creates an instance of the frame
	 */
	public IanMultipleFrame(ArrayList<WAVEIANInterface> objList, String actionName, int objectType) {
		String title = FRAME_TITLE + " - " + actionName;
		int width = 700;
		int height = 400;
        setTitle(title);
        setSize(width,height);
        setLocationRelativeTo(null);

        JPanel ButProgPanel = new JPanel();
        ButProgPanel.setLayout(new BorderLayout());
        buttonPanel = new JPanel();
		FlowLayout layout = new FlowLayout();
		layout.setAlignment(FlowLayout.RIGHT);
		this.buttonPanel.setLayout(layout);
		ButProgPanel.add(this.buttonPanel, BorderLayout.CENTER);
        this.getContentPane().add(ButProgPanel, BorderLayout.SOUTH);
		
		this.setModal(true);
		this.setMinimumSize(new Dimension(700, 400));
		currActionName = actionName;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The panels must exist before initialize runs, because initialize reads panelsList to
		// create the tabs.
		Iterator<WAVEIANInterface> it = objList.iterator();
		while(it.hasNext()){
			WAVEIANInterface intr = it.next();
			this.panelsList.add(new IanTabPanel(intr));
		}
		// objs is the caller's own list, not a copy, so the Go button's removals change the list
		// the caller passed in.
		this.objs = objList;
		this.initialize();
		this.objectType = objectType;
	}		
        

	/**
	 * This method initializes the component.
	 */
	private void initialize() {
        WAVEActionWarningPanel topPanel = new WAVEActionWarningPanel()
        {
			private static final long serialVersionUID = 1L;

			/**
			 * Getting the basic top label message.
			 */
			public String getBasicMessage()
			{
				if(objs.size() > 1)
				{
					return "Some or all of the selected objects have a IAN item attached";
				}
				return "The selected object has a IAN item attached";
			}

			/**
			 * Getting the help top label message.
			 */
			public String getHelpMessage()
			{
	    		return "<html>Some or all of the selected objects have IAN items attached to them.  " +
	    				"<br>Please review these IAN items before executing the selected action on these objects." +
	    				"<br>To have the selected action execute on an object, check the \"Run action on this item\"" +
	    				"<br>checkbox on that object's tab.<br><br>" + 
	    				GlobalProductName.productShortName + " will highlight in bold IAN items which have the selected action name in their IAN items.</html>";
			}

			/**
			 * Performing the ignore action
			 */
			protected void doIgnoreAction()
			{
				super.doIgnoreAction();
				for(IanTabPanel pnl : panelsList)
				{
					// Ignoring ticks every item's checkbox, so Go keeps all objects, including any
					// whose IAN was never viewed.
					pnl.shouldRunAction.setSelected(true);
		            hasIgnoredIans = true;
				}
			}			
        	
        };
        this.getContentPane().add(topPanel, BorderLayout.NORTH);
		JTabbedPane tp = new JTabbedPane();
		tp.setTabPlacement(SwingConstants.LEFT);
		Iterator<IanTabPanel> it = panelsList.iterator();
		while(it.hasNext()){
			IanTabPanel pnl = it.next();
			String title = pnl.getTitle();
			// getObjIanPanel has to run before searchIan because it loads the IAN text into the
			// text pane that searchIan scans and bolds.
			JPanel ianPanel = pnl.getObjIanPanel();
			//If the IAN contains the action name, place its tab first 
			//with a bold title.
			if(pnl.searchIan(currActionName))
			{
				// Inserting at index 0 puts several matching tabs at the top in reverse order:
				// matches A then B give B, A, followed by the non-matching tabs.
				tp.insertTab("<html><b>" + title + "</b></html>", null, ianPanel, "", 0);
			}
			else{
				tp.addTab(title, ianPanel);
			}
		}

        // Only administrators get an ignore button; its label becomes plural when there is more
        // than one tab.
        if(WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator())
        {
        	String ignoreName = "Ignore";
		    if(tp.getTabCount() > 1)
		    {
		    	ignoreName = "Ignore All";
		    }
		    topPanel.addIgnoreButton(ignoreName);
        }

        JPanel ianTabPanel = new JPanel(new BorderLayout(5, 5));
        ianTabPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Existing IAN Items"));
        ianTabPanel.add(tp, BorderLayout.CENTER);
		this.getContentPane().add(ianTabPanel, BorderLayout.CENTER);
		
		JButton cancelButton = new JButton(new AbstractAction("Cancel") {
									private static final long serialVersionUID = 1L;

									@Override
									public void actionPerformed(ActionEvent e) {
										IanMultipleFrame.this.dispose();
									}
		});
		
		JButton goButton = new JButton(new AbstractAction("Go") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A tab counts as viewed once its panel has been made visible, which the tab pane
				// does when that tab is selected.
				int nViewed = 0;
				for(IanTabPanel pane : panelsList){
					if(pane.getViewedIan()){
						nViewed++;
					}
				}
				// When every tab was viewed no prompt appears and Go proceeds.
				int res = JOptionPane.YES_OPTION;
				// Example: with 3 tabs and 2 viewed, the prompt reads "2 IAN items were read out
				// of 3"; answering No returns without disposing, so the dialog stays open.
				if(nViewed < panelsList.size())
				{
					if(!hasIgnoredIans){
						res = JOptionPane.showConfirmDialog(null, "" + nViewed +
								" IAN items were read out of " + panelsList.size()+ " selected IAN items.\n" +
								"Are you sure you want to continue?\n  the action will not run on items that their IAN was not read.", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					}else{
						res = JOptionPane.showConfirmDialog(null, "" + nViewed +
								" IAN items were read out of " + panelsList.size()+ " selected IAN items.\n" +
								"Are you sure you want to continue?\n  the action will run on items that their IAN was not read.", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					}
				}

				if(res == JOptionPane.YES_OPTION){
					// Each unticked panel removes the first object in objs that equals its own
					// object; the break limits this to one removal per panel.
					for(IanTabPanel pane : panelsList){
						if(!pane.shouldRunAction.isSelected()){
							Iterator<WAVEIANInterface> it = objs.iterator();
							while(it.hasNext()){
								WAVEIANInterface inter = it.next();
								if(inter.equals(pane.getInter())){

									it.remove();
									break;
								}
							}
						}
					}
					// If every object was unticked, the dialog still closes but shouldRunAction
					// stays false.
					if (objs.size() > 0)
					{
						shouldRunAction = true;
					}
				}
				else
				{
					return;
				}
				IanMultipleFrame.this.dispose();
			}
		});
		addButton(cancelButton);
		addButton(goButton);
		// Starts on the first tab, which holds a matching item whenever any tab matched the action
		// name.
		tp.setSelectedIndex(0);
		
	}
	
	/**
	 * Returns the same list that was passed to the constructor, minus any objects Go removed
	 * because they were unticked.
	 */
	public ArrayList<WAVEIANInterface> getInterfaces() {
		return objs;	
	}
     
    /**
     * Buttons line up right-aligned in the order they are added, so Cancel sits to the left of Go.
     */
    public void addButton(JButton button) {
		this.buttonPanel.add(button);	
	} 

	
}
