/*
 * A modal dialog that shows the IAN of each object an action is about to run on, one tab per
 * object, and lets the user drop objects before the action runs. Tabs whose IAN contains the
 * action name are shown in bold and moved to the front. Go removes from objs each object whose tab
 * has its run box unchecked, and sets shouldRunAction when any object remains. Callers read that
 * flag and getInterfaces after the dialog closes. Because objs is the caller's own list, the
 * caller sees these removals too.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstract;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class IanMultipleFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;

	public static final String FRAME_TITLE = "IAN items";
	/**
	 * Stays false on Cancel, on closing the window, or when Go leaves no objects.
	 */
	public boolean shouldRunAction = false;
	
	protected ArrayList<IanTabPanel> panelsList = new ArrayList<IanTabPanel>();
	
	protected List<WAVEIANInterface> objs = new ArrayList<WAVEIANInterface>();
	
	/**
	 * Set by the Ignore button. It only changes the wording of the confirmation shown on Go.
	 */
	protected boolean hasIgnoredIans = false;
	
	protected String currActionName;
	protected JLabel topLabel;
	/**
	 * Assigned after initialize returns, so nothing built in initialize can read it.
	 */
	protected int objectType;
	
	public IanMultipleFrame(List<WAVEIANInterface> objList, String actionName, int objectType) {
		// The last argument is true for every object type except CPC and system.
		super(null, FRAME_TITLE + " - " + actionName, 700, 400, false == ((objectType == WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC) || (objectType == WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM)) );
		setModal(true);
		setMinimumSize(new Dimension ( 700, 400 ));
		shouldDisplayProgInfo(false);
		currActionName = actionName;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		for (  Iterator<WAVEIANInterface> it = objList.iterator(); it.hasNext(); ) {
			WAVEIANInterface intr =  it.next();
			panelsList.add(new IanTabPanel(intr));
		}
		
		// The list is kept by reference, not copied, so the removals made by Go change the
		// caller's list.
		objs = objList;
		
		initialize();
		
		this.objectType = objectType;
	}
	
	private void initialize() {
		WAVEActionWarningPanel topPanel = new WAVEActionWarningPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getBasicMessage() {
				if (objs.size() > 1) return "Some or all of the selected objects have a IAN item attached";
				else return "The selected object has a IAN item attached";
			}
			
			@Override
			public String getHelpMessage() {
				return "<html>Some or all of the selected objects have IAN items attached to them.  " +
						"<br>Please review these IAN items before executing the selected action on these objects." +
						"<br>To have the selected action execute on an object, check the \"Run action on this item\"" +
						"<br>checkbox on that object's tab." +
					     "<br><br>" + GlobalProductName.productShortName + " will highlight in bold IAN items which have the selected action name in their IAN items." +
					     "</html>";
			}
			
			@Override
			protected void doIgnoreAction() {
				super.doIgnoreAction();
				
				for (  Iterator<IanTabPanel> it = panelsList.iterator(); it.hasNext(); ) {
					IanTabPanel pnl =  it.next();
					pnl.shouldRunAction.setSelected(true);
					hasIgnoredIans = true;
				}
			}
		};
		this.getContentPane().add(topPanel, BorderLayout.NORTH);
		
		JTabbedPane tp = new JTabbedPane();
		tp.setTabPlacement(JTabbedPane.LEFT);
		
		for (  IanTabPanel pnl : panelsList ) {
			String title = pnl.getTitle();
			JPanel ianPanel = pnl.getObjIanPanel();
			
			// Inserting at index 0 puts matching tabs first, in reverse list order: panels A
			// (match), B, C (match) give the tabs C, A, B.
			if (pnl.searchIan(currActionName)) tp.insertTab("<html><b>" + title + "</b></html>" , null, ianPanel, "", 0);
			else tp.addTab(title, ianPanel);
		}
		
		// Only administrators get the Ignore button. Its label becomes Ignore All when there is
		// more than one tab.
		if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()) {		
			String ignoreName = "Ignore";
			if (tp.getTabCount() > 1) 
				ignoreName = "Ignore All";
			
			topPanel.addIgnoreButton(ignoreName);
		}
		
		JPanel ianTabPanel = new JPanel( new BorderLayout( 5, 5 ) );
		ianTabPanel.setBorder( new TitledBorder( new EtchedBorder(EtchedBorder.LOWERED), "Existing IAN Items" ) );
		ianTabPanel.add( tp , BorderLayout.CENTER );
		
		this.getContentPane().add(ianTabPanel, BorderLayout.CENTER);
		
		JButton cancelButton = new JButton (new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		
		JButton goButton = new JButton (new AbstractAction("Go") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				
				int nViewed = 0;
				
				for (  Iterator<IanTabPanel> it = panelsList.iterator(); it.hasNext(); ) {
					IanTabPanel pane = it.next();
					if (pane.getViewedIan()) nViewed ++;
				}
				
				// 0 equals JOptionPane.YES_OPTION, so when every IAN was viewed no confirmation
				// appears and the action goes ahead. Answering No keeps the dialog open.
				int res = 0;
				
				if (nViewed < panelsList.size()) {
					if (hasIgnoredIans == false)
						res = JOptionPane.showConfirmDialog(null,"" + (panelsList.size() - nViewed) + " IAN items were read out of " + panelsList.size() + " selected IAN items.\n" + "Are you sure you want to continue?\n  The action will not run on items whose IAN was not read." , "Warning",
			                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					else 
						res = JOptionPane.showConfirmDialog(null,"" + (panelsList.size() - nViewed) + " IAN items were read out of " + panelsList.size() + " selected IAN items.\n" + "Are you sure you want to continue?\n  The action will run on items whose IAN was not read." , "Warning",
			                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				}
				
				if (res == JOptionPane.YES_OPTION) {
					for (  Iterator<IanTabPanel> it = panelsList.iterator(); it.hasNext(); ) {
						IanTabPanel pane = it.next();
						
						// For each unchecked tab, only the first object equal to that tab's object
						// is removed.
						if (pane.shouldRunAction.isSelected() == false) {
							
							for (Iterator<WAVEIANInterface> i = objs.iterator(); i.hasNext(); ) {
								WAVEIANInterface inter = i.next();
								if (inter.equals(pane.getInter())) {
									i.remove();
									break;
								}
							}

						}
					}
					
					// At least one object must be left for the flag to be set; with all boxes
					// unchecked the dialog closes with the flag false.
					if (objs.size() > 0 ) shouldRunAction = true;
					
					dispose();
				}
			}
		});
		
		addButton(cancelButton);
		addButton(goButton);
		
		// Selects the first tab, which is a bold one when any IAN matched. objList must not be
		// empty, because selecting index 0 in an empty tabbed pane throws.
		tp.setSelectedIndex(0);
	}
	
	public List<WAVEIANInterface> getInterfaces() {
		return objs;
	}
	
}
