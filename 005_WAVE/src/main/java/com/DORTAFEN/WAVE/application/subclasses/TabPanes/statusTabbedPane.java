/*
 * Shows status tabs whose windows open on a left double-click, chosen by the selected tab's index.
 * It also parks hidden dialogs as extra tabs, which turn back into dialogs when selected. Index 0
 * opens the audit frame and index 1 does nothing. Index 2 opens the COR manager frame and index 3
 * the BTS monitor frame, each only with a live BTS connection and the right user level.
 * addHiddenDialog adds a tab holding a dialogDescriptor; the change listener spots that marker,
 * shows the dialog and removes the tab and list entry. updateBTSLogTabColor recolors the tab
 * component at index 3.
 */
package com.DORTAFEN.WAVE.application.subclasses.TabPanes;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEAuditFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEBTSMonitorFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVESystemCORManagerFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.labels.WAVETabComponentWithColor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with Acme Systems Inc.")
public class statusTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;
	/**
	 * Dialogs currently parked as tabs: added by addHiddenDialog and removed once their tab is
	 * selected and the dialog shown again.
	 */
	List<JDialog> hiddenDialogList=new ArrayList<JDialog>();
	
	public statusTabbedPane(){
		super();
		initialize();
		// Registered only after initialize, so the mouse and change listeners already exist when
		// the event manager gets this pane.
		WAVEEventManager.getInstance().registerWAVEGenralStatusPane(this);
		}
	
	public void addHiddenDialog(JDialog dialog){
		hiddenDialogList.add(dialog);
		// The tab's component is a dialogDescriptor, which is how the change listener tells
		// parked-dialog tabs from status tabs; the icon is the main frame icon scaled to 16x16.
		this.addTab(dialog.getTitle(), new ImageIcon(MainApplicationFrame.getInstance().getIconImage().getScaledInstance(16, 16, Image.SCALE_DEFAULT)), new dialogDescriptor(dialog));

		

	}
	
	private void initialize(){
		this.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (e.getButton()==MouseEvent.BUTTON1){
					if (e.getClickCount()==2){
						if (statusTabbedPane.this.getSelectedIndex()==0){
							WAVEAuditFrame.getInstance().showFrame();
						}else if (statusTabbedPane.this.getSelectedIndex()==1){
							//autopilot window;
						}else if (statusTabbedPane.this.getSelectedIndex()==2){
							//cor manager
							if (WAVEBTSConnectionManager.getInstance().isConnected()){
								// Inside the connected branch, a user who is not a site-level
								// admin gets no frame and no message.
								if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
									WAVESystemCORManagerFrame frm=new WAVESystemCORManagerFrame();
									frm.setVisible(true);
								}
								
							}
							else{
								WAVEapplication.showMsgDialog("BTS Manager is not available since a connection to the BTS could not be made.",  "BTS Offline", JOptionPane.ERROR_MESSAGE);
							}
						}else if (statusTabbedPane.this.getSelectedIndex()==3){
							// Here the administrator check comes first, so only administrators
							// ever see the offline message.
							if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()){
								if (WAVEBTSConnectionManager.getInstance().isConnected()){
									WAVEBTSMonitorFrame frame=new WAVEBTSMonitorFrame();
									frame.setVisible(true);
								}
								else{
									WAVEapplication.showMsgDialog("BTS Manager is not available since a connection to the BTS could not be made.",  "BTS Offline", JOptionPane.ERROR_MESSAGE);
								}
							}
						}
					}
				}
			}
			
		});
		this.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				int index=statusTabbedPane.this.getSelectedIndex();
				if (statusTabbedPane.this.getSelectedComponent() instanceof dialogDescriptor){
					dialogDescriptor dialogDesc=(dialogDescriptor) statusTabbedPane.this.getSelectedComponent();
					JDialog dialog=dialogDesc.getDialog();
					dialog.setVisible(true);
					// Selection moves to index 1 before the tab is removed, so the removed tab is
					// no longer the selected one; index was read earlier and still points at the
					// descriptor's tab.
					statusTabbedPane.this.setSelectedIndex(1);
					statusTabbedPane.this.removeTabAt(index);
					statusTabbedPane.this.hiddenDialogList.remove(dialog);
					
				}
			}
			
		});
	}
	/**
	 * set the overlay color of the tab if the background thread have any issues that require attention
	 * @param isFlagged set the overlay color to red, or clear it
	 */
	public void updateBTSLogTabColor(boolean isFlagged){
		// Guards getTabComponentAt(3), which throws for an index past the last tab.
		if (getTabCount()>3){
			Component comp=getTabComponentAt(3);
			if (comp!=null && comp instanceof WAVETabComponentWithColor){
				WAVETabComponentWithColor tabComp=(WAVETabComponentWithColor) comp;
				if (isFlagged){
					tabComp.setOverLayColor(Color.RED);
					tabComp.setToolTipText("Some internal BTS Tasks have encountered errors");
				}
				else{
					tabComp.setOverLayColor(null);
					// Clearing the flag restores the tooltip to the tab's own text.
					tabComp.setToolTipText(tabComp.getText());
				}
			}
		}
	}
		
	/**
	 * A bare component used only as tab content, marking the tab as a parked dialog and carrying
	 * that dialog.
	 */
	static class dialogDescriptor extends Component{
		
		private static final long serialVersionUID = 1L;
		JDialog dialog;
		public dialogDescriptor(JDialog dialog){
			this.dialog=dialog;
		}
		public JDialog getDialog(){
			return dialog;
		}
		
	}
	
	
}
