/*
 * Shows a z/VM directory entry in a panel whose card layout switches between a fading "retrieving"
 * placeholder, a scrollable read-only text area and a red error card. A background thread loads
 * the lines. For a user object they come from the cached directory map, and for a prototype from a
 * work unit submitted and awaited through the connection manager. It masks the USER line, writes
 * the text on the Swing thread and flips to the data or error card. getPanel must run before the
 * thread starts, because run uses the panels that getPanel creates.
 */
package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryPrototypeDefinition;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Frame that displays the z/VM User directory details
 * in a scrollpane
 *
 */ 
@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVESingleFrameVMdetails extends WAVESingleFrameAbstract {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Card names passed to CardLayout.show; each must match the constraint used when the card was
	 * added in getPanel.
	 */
	public static final String VM_DATA_PANEL_NO_DATA = "NODATA";
	public static final String VM_DATA_PANEL_WITH_DATA = "WITHDATA";
	public static final String VM_DATA_PANEL_DATA_ERROR = "DATAERROR";
	public JPanel vmDataPanel = null;
	public JTextArea detailArea = new JTextArea();
	public FadingPanel noVMDataPanel = null;
	
	/**
	 * Cached entry lines, null until fetched. getVMdetails fills it only once, while each thread
	 * run overwrites it.
	 */
	public List<String> vmDefinitions = null;

	public WAVESingleFrameVMdetails(AbstractZVMObject obj) {
		super(obj);
	}

	public JPanel getPanel(){
		// Built lazily, so repeated calls return the same panel and the same cards.
		if (vmDataPanel == null){
			CardLayout layout = new CardLayout();
			vmDataPanel = new JPanel(layout);
			noVMDataPanel = new FadingPanel("Retrieving Directory Entry ...");
			noVMDataPanel.showText();
			vmDataPanel.add(noVMDataPanel, VM_DATA_PANEL_NO_DATA);
			JScrollPane tmpSp = new JScrollPane(detailArea);
			vmDataPanel.add(tmpSp, VM_DATA_PANEL_WITH_DATA);
			FadingPanel dataErrorPanel = new FadingPanel("Error Retrieving Data from z/VM");
			dataErrorPanel.setRectBackgroudColor(Color.RED);
			dataErrorPanel.showText();
			vmDataPanel.add(dataErrorPanel, VM_DATA_PANEL_DATA_ERROR);
			// Starts on the placeholder so the panel shows progress until the thread switches
			// cards.
			layout.show(vmDataPanel, VM_DATA_PANEL_NO_DATA);
		}
		return vmDataPanel;
	}

	public void reGetCurrThread(){
		// A Thread can be started only once, so each refresh needs a new instance.
		currThread = new VMDetailsThread();
	}
	
	/**
	 * Grabs the directory entry from z/VM and masks the password on the USER line
	 */
	protected List<String> getVMinformation(){
		// Starts empty, so an object that is neither type yields an empty list, which run reports
		// as an error.
		List<String> objectDetailsVM = new ArrayList<String>();
		if (getCurrObejct() instanceof zVMuser){
			HashMap<String, List<String>> details = ((zVMuser)getCurrObejct()).getUserDirectoryWithProfile();
			if (details != null){
				// Null if the map has no "combine" key; the null then passes through to the
				// caller.
				objectDetailsVM = details.get("combine"); 
			}
		}
		
		if (getCurrObejct() instanceof zVMPrototype){
			BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query prototype VM Definition");
			BTSSRFRequestQueryPrototypeDefinition reqDetailsV = new BTSSRFRequestQueryPrototypeDefinition(getCurrObejct().getSystem().getName(), getCurrObejct().getSystem().getDirectoryID(), getCurrObejct().getName(), workunitSRF);
			workunitSRF.addRequest(reqDetailsV);
			UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF); //submit request and wait for the result
			// A failed request returns the empty list unmasked, which leads run to the error card.
			if (!retObj.isEndedOK()){
				return objectDetailsVM;
			}
			objectDetailsVM = (List<String>)retObj.getReturnData();
		}
		
				
		// Only the USER line is rebuilt from the cleaned tokens, and every other line is kept as
		// received. Example: "USER MAINT SECRET 64M 128M G" becomes "USER MAINT XXXXXXXX 64M 128M
		// G".
		List<String> finalDetailsNoPass = new ArrayList<String>(); // we do no want to show other ppl the PW on the box
		if (objectDetailsVM != null){
			Iterator<String> i = objectDetailsVM.iterator();
			while (i.hasNext()){
				String tmpLine = i.next();
				String cleanLine = WAVEstr.clean(tmpLine);
				if (cleanLine.startsWith("USER")){
					String[] passLine = cleanLine.split(" ");
					passLine[2] = "XXXXXXXX";
					tmpLine = WAVEstr.rebuild(passLine, " ");
				} 
				finalDetailsNoPass.add(tmpLine);
			}
		} else {
			// A null source stays null; run treats null and empty alike.
			finalDetailsNoPass = null;
		}
		return finalDetailsNoPass;		
	}
	
	public List<String> getVMdetails(){
		// Only the first call fetches; later calls return the cached value even if it is empty.
		if (vmDefinitions == null){
			vmDefinitions = getVMinformation();
		}
		return vmDefinitions;
	}

	class VMDetailsThread extends Thread{
		
		public VMDetailsThread(){
			super("Get VM Details Thread");
		}
		
		public void run(){
			isCurrThreadRunning = true;
			// shouldRun is rechecked before each UI step so a stopped thread leaves the panel
			// alone. An early return leaves isCurrThreadRunning true and isCurrThreadInited
			// unchanged.
			if (!shouldRun) return;
			WAVESingleFrameVMdetails.this.noVMDataPanel.startTimer();
			vmDefinitions = getVMinformation();
			if (!shouldRun) return;
			WAVESingleFrameVMdetails.this.noVMDataPanel.stopTimer();
			// Null or empty results show the error card and a dialog, which is raised from this
			// background thread.
			if (vmDefinitions == null || vmDefinitions.size() <= 0){
				if (!shouldRun) return;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						CardLayout layout = (CardLayout)vmDataPanel.getLayout();
						layout.show(vmDataPanel, VM_DATA_PANEL_DATA_ERROR);
					}
				});
				WAVEapplication.showMsgDialog("Error retrieving z/VM User details from API", "API Error", JOptionPane.ERROR_MESSAGE);
			} else {
				if (!shouldRun) return;
				// Clears the area first so the append below replaces earlier contents instead of
				// extending them.
				WAVESingleFrameVMdetails.this.setDetailAreaText(""); // clears out all previous stuff in the box
				Iterator<?> i = vmDefinitions.iterator();

				StringBuffer sb = new StringBuffer();
				while (i.hasNext()){
					String tmpLine = (String)i.next();	
					// Adds a newline only to lines that contain none anywhere, so "DIST" becomes
					// "DIST\n" and each entry gets its own line.
					if ((tmpLine.indexOf("\n")) < 0){
						tmpLine = tmpLine + "\n";
					}
					sb.append(tmpLine);
				}
				WAVESingleFrameVMdetails.this.updateJTextArea(sb.toString());
				if (!shouldRun) return;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						CardLayout layout = (CardLayout)vmDataPanel.getLayout();
						layout.show(vmDataPanel, VM_DATA_PANEL_WITH_DATA);
					}
				});
				
			}
			// Reached only when every shouldRun check passed.
			isCurrThreadRunning = false;
			isCurrThreadInited = true;
		}
		
		
	}
	
	/**
	 * sets the textarea with the z/VM details
	 * @param txtLine
	 */
	private void setDetailAreaText(final String txtLine) {
		Runnable runnable = new Runnable() {
			public void run() {
				detailArea.setText(txtLine);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	/**
	 * updates the textarea with the z/VM details
	 * @param txtLine
	 */
	private void updateJTextArea(final String txtLine) {
		Runnable runnable = new Runnable() {
			public void run() {
				detailArea.append(txtLine);
				detailArea.setEditable(false);
				detailArea.setFont(new Font("Terminal", Font.PLAIN, 12));
				detailArea.setCaretPosition(1);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	
}
