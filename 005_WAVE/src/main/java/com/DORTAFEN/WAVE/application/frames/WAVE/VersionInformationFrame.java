/*
 * Shows a dialog table of component versions: the database, the fixpack and the service machine of
 * each known system. Building the dialog clicks Refresh once. Each click starts a background
 * thread that disables the button, runs the fading timer, calls doRefresh and then re-enables the
 * button. doRefresh gathers all rows on that thread, blocking on one version request per active
 * system. It passes each table change to invokeNowOrLater and advances the progress bar as it
 * goes.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestServiceMachineVersionAndBuild;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * 
 * Dialog that displays the current version and build information about WAVE.<br>
 *
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class VersionInformationFrame extends WAVEDialogFrame{
	private static final long serialVersionUID = 1L;

	Thread getVersionsThread;

	DefaultTableModel model;
	JTable table;

	JButton refreshButton;

	/**
	 * Table panel
	 */
	EmptyTableIndicationPanel panel;

	/**
	 * C'tor
	 */
	public VersionInformationFrame(){
		super(null, GlobalProductName.productShortName + " Component Versions",500,250,false);

		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setProgressText("Waiting for user input");

		initialize();
	}

	/**
	 * Initializes the dialog
	 */
	private void initialize(){
		String[] cols = new String[] {"Component","z/VM System","Version"};
		model = new DefaultTableModel(cols,0);

		// The table is read-only, and each cell's tooltip shows its full text.
		table =  new JTable(model){
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
			@Override
			public String getToolTipText(MouseEvent event) {
				int row     = table.rowAtPoint(event.getPoint());
				int col     = table.columnAtPoint(event.getPoint());

				return table.getValueAt(row,col).toString();
			};
		};

		table.getTableHeader().setReorderingAllowed(false);

		panel =  new EmptyTableIndicationPanel(table,"Retrieving Component Versions...");
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Current " +GlobalProductName.productShortName+ " Component Versions"));
		getContentPane().add(panel, BorderLayout.CENTER);

		refreshButton = new JButton(new AbstractAction("Refresh"){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// A new thread per click keeps the blocking version requests off the Swing event
				// thread.
				Thread refTh = new Thread("Version Refresh Thread"){
					public void run(){
						//Disable the refresh button
						setRefreshButtonEnabled(false);

						panel.getFadingPanel().startTimer();

						doRefresh();

						panel.getFadingPanel().stopTimer();

						//Enable the refresh button
						setRefreshButtonEnabled(true);
					}

				};

				refTh.start();
			}});

		addButton(refreshButton);

		//Simulate a button click
		refreshButton.doClick();
	}

	/**
	 * Sets the "Refresh" button of the dialog to a specified state
	 * @param enable True to enable (default value is true), False to disable
	 */
	private void setRefreshButtonEnabled(final boolean enable){
		// The refresh thread calls this method, so the button change is passed to
		// invokeNowOrLater. The parameter is final so the Runnable can capture it.
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				refreshButton.setEnabled(enable);
			}
		};

		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	/**
	 * Retrieves the relevant data for the WAVE components
	 * 1. Database
	 * 2. Fixpack
	 * 3. Service Machine for each system
	 */
	private void doRefresh(){
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				// Clears the old rows through invokeNowOrLater before the new rows are gathered.
				model.setRowCount(0);
			}
		};

		WaveSwingUtilities.invokeNowOrLater(runnable);
		setProgressBarValue(0);
		List<Vector<String>> versionList = new ArrayList<Vector<String>>();

		//Database
		setProgressText("Getting DB Version...");
		Vector<String> dbVerRow = new Vector<String>();
		dbVerRow.add("Database");
		dbVerRow.add("");
		dbVerRow.add(WAVEParametersManager.getInstance().getParameter("WAVEDB_Version"));
		versionList.add(dbVerRow);

		incrementProgressBar(20);

		//Fixpack
		String rawVersionBuildStr = WAVEapplication.getInstance().getVersionBuildInfo();
		// The build info is split on ";", and the second field is shown as the fixpack version.
		String[] versionStrArray = rawVersionBuildStr.split(";");
		String fixpackVerStr = versionStrArray[1];
		Vector<String> fixpackVerRow = new Vector<String>();
		fixpackVerRow.add("Fixpack");
		fixpackVerRow.add("");
		fixpackVerRow.add(fixpackVerStr);
		fixpackVerRow.add("");
		versionList.add(fixpackVerRow);

		incrementProgressBar(20);

		//Service machine
		//We will split it equally for each system available
		int incPerSystem = 100-getProgressValue();
		if(zVMsystemManager.getInstance().getSystemsList().size() != 0){
			incPerSystem /= zVMsystemManager.getInstance().getSystemsList().size();
		}

		Iterator<?> sysI = zVMsystemManager.getInstance().getSystemsList().iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys = (zVMsystem)sysI.next();

			setProgressText("Getting Service Machine Version for " + tmpSys.getName() + "...");

			Vector<String> currRow = new Vector<String>();
			currRow.add("Service Machine");

			currRow.add(tmpSys.getName());
			// Only systems whose status is exactly "Active" are queried. Every other system gets
			// "N/A" twice.
			if(tmpSys.getStatus().equals("Active")){
				BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getClient(),"SM version and build check");
				BTSSRFRequestServiceMachineVersionAndBuild req = new BTSSRFRequestServiceMachineVersionAndBuild(tmpSys.getName(),workunit);
				workunit.addRequest(req);

				@SuppressWarnings("unchecked")
				UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunit);

				// On failure the version column shows "N/A", and the returned data is appended
				// after it.
				if(retObj.isEndedOK() == false){
					currRow.add("N/A");
					currRow.add((String)retObj.getReturnData());
				}
				else{
					String res = (String)retObj.getReturnData();
					// A successful reply that contains "Error" is treated as a failure. Otherwise
					// the first two ";" fields are trimmed and added.
					if(res.indexOf("Error") == -1){
						String[] versionSplit = res.split(";");
						currRow.add(versionSplit[0].trim());
						currRow.add(versionSplit[1].trim());
					}//if(res.indexOf("Error") == -1)
					else{
						currRow.add("N/A");
						currRow.add(res);
					}//else
				}//else

			}//if(tmpSys.getStatus().equals("Active"))
			else{//Not active
				currRow.add("N/A");
				currRow.add("N/A");
			}//if(tmpSys.getStatus().equals("Active"))

			versionList.add(currRow);

			incrementProgressBar(incPerSystem);
		}

		//Add all rows to model
		Iterator<Vector<String>> verI = versionList.iterator();
		while(verI.hasNext()){

			final Vector<String> versionVec = verI.next();
			Runnable addRowEDT = new Runnable(){
				@Override
				public void run() {
					model.addRow(versionVec);
				}
			};

			WaveSwingUtilities.invokeNowOrLater(addRowEDT);
		}

		// Resets the progress bar and text to the idle state shown when the dialog opened.
		setProgressBarValue(0);
		setProgressText("Waiting for user input");
	}
}
