/*
 * Fetches one z/VM user's details and shows them in a read-only panel with four sections: machine,
 * storage, paging and a CPU table. getPanel builds the layout once, and reGetCurrThread makes a
 * fresh VMIndicateThread. That thread's run submits a query-details work unit, waits for the
 * reply, finds KEY= markers in its text and cuts the substrings between them into the fields and
 * table rows. The panel and thread share the fields, the unit label, jTable and the inherited
 * shouldRun, RC and thread-state flags. jTable exists only after getPanel, so the panel must be
 * built before the thread reaches the CPU rows.
 */
package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryDetailsVM;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme Corp. 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVESingleFrameVMindicate extends WAVESingleFrameAbstract {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until the first getPanel call, then caches the built panel so later calls return
	 * the same component tree.
	 */
	private JPanel jPanel = null;

	// CPU information
	protected JTable jTable = null;

	// Machine and storage information
	protected JTextField jTFMachineType = WAVETextFieldFactory.createTextField();
	protected JTextField jTFMachineIPL = WAVETextFieldFactory.createTextField();
	protected JTextField jTFStorageType = WAVETextFieldFactory.createTextField();
	/**
	 * Starts as MB, and run replaces it with KB to EB from the unit letter after STOR=. An
	 * unrecognised letter leaves the previous text in place.
	 */
	protected JLabel jLblStorageUnits = new JLabel("MB");
	protected JTextField jTFStorageSize = WAVETextFieldFactory.createTextField();
	/**
	 * Nothing in run changes this label, so XStore is always shown in MB.
	 */
	protected JLabel jLblXStorageUnits = new JLabel("MB");
	protected JTextField jTFXStore = WAVETextFieldFactory.createTextField();

	// Pages information
	protected JTextField jTFPagesRES = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesWS = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesRESVD = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesLOCK = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesPREF = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesNPREF = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesREADS = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPagesWRITES = WAVETextFieldFactory.createTextField();

	/**
	 * Creates the frame for the given z/VM object.
	 */
	public WAVESingleFrameVMindicate(AbstractZVMObject obj) {
		super(obj);
	}

	/**
	 * The cast assumes the frame was built for a zVMuser; any other AbstractZVMObject makes the
	 * thread fail with ClassCastException.
	 */
	private zVMuser getCurrUser() {
		return (zVMuser) getCurrObejct();
	}

	@Override
	public JPanel getPanel() {
		if (jPanel == null) {
			// The four panels are added in order machine, storage, pages, CPU, so the 2x2 grid
			// puts machine and storage on the top row and pages and CPU on the bottom row.
			jPanel = new JPanel(new GridLayout(2, 2, 5, 5));

			JPanel upleftPanel = new JPanel(new BorderLayout(5, 5));
			upleftPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Machine Information"));

			JPanel machineLabelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
			machineLabelPanel.add(new JLabel("Machine Type"));
			machineLabelPanel.add(new JLabel("IPL Device"));
			// Blank labels pad the column to four rows so the label and field columns line up row
			// for row.
			machineLabelPanel.add(new JLabel());
			machineLabelPanel.add(new JLabel());
			upleftPanel.add(machineLabelPanel, BorderLayout.WEST);

			JPanel machineFieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
			machineFieldPanel.add(jTFMachineType);
			machineFieldPanel.add(jTFMachineIPL);
			machineFieldPanel.add(new JLabel());
			machineFieldPanel.add(new JLabel());
			upleftPanel.add(machineFieldPanel, BorderLayout.CENTER);

			jPanel.add(upleftPanel);

			JPanel upMiddlePanel = new JPanel(new BorderLayout(5, 5));
			upMiddlePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Storage Information"));

			JPanel storeLabelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
			storeLabelPanel.add(new JLabel("Storage Type"));
			storeLabelPanel.add(new JLabel("Configured Storage"));
			storeLabelPanel.add(new JLabel("XStore"));
			storeLabelPanel.add(new JLabel());
			upMiddlePanel.add(storeLabelPanel, BorderLayout.WEST);

			JPanel storeFieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
			storeFieldPanel.add(jTFStorageType);
			storeFieldPanel.add(jTFStorageSize);
			storeFieldPanel.add(jTFXStore);
			storeFieldPanel.add(new JLabel());
			upMiddlePanel.add(storeFieldPanel, BorderLayout.CENTER);

			// The third column carries the unit labels on the same rows as their values, with
			// blank cells above and below.
			JPanel storeUnitsPanel = new JPanel(new GridLayout(4, 1, 5, 5));
			storeUnitsPanel.add(new JLabel());
			storeUnitsPanel.add(jLblStorageUnits);
			storeUnitsPanel.add(jLblXStorageUnits);
			storeUnitsPanel.add(new JLabel());
			upMiddlePanel.add(storeUnitsPanel, BorderLayout.AFTER_LINE_ENDS);

			jPanel.add(upMiddlePanel);

			// Two label/field pairs sit side by side, each holding four page counters.
			JPanel upRightPanel = new JPanel(new GridLayout(1, 2, 5, 5));
			upRightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Pages Information"));

			JPanel subRightPanel1 = new JPanel(new BorderLayout(5, 5));

			JPanel pagesInfoRight1Panel = new JPanel(new GridLayout(4, 1, 5, 5));
			pagesInfoRight1Panel.add(new JLabel("RES"));
			pagesInfoRight1Panel.add(new JLabel("WS"));
			pagesInfoRight1Panel.add(new JLabel("RESVD"));
			pagesInfoRight1Panel.add(new JLabel("LOCK"));
			subRightPanel1.add(pagesInfoRight1Panel, BorderLayout.WEST);

			JPanel pagesInfoRight2Panel = new JPanel(new GridLayout(4, 1, 5, 5));
			pagesInfoRight2Panel.add(jTFPagesRES);
			pagesInfoRight2Panel.add(jTFPagesWS);
			pagesInfoRight2Panel.add(jTFPagesRESVD);
			pagesInfoRight2Panel.add(jTFPagesLOCK);
			subRightPanel1.add(pagesInfoRight2Panel, BorderLayout.CENTER);

			upRightPanel.add(subRightPanel1);

			JPanel subRightPanel2 = new JPanel(new BorderLayout(5, 5));

			JPanel pagesInfoRight3Panel = new JPanel(new GridLayout(4, 1, 5, 5));
			pagesInfoRight3Panel.add(new JLabel("PREF"));
			pagesInfoRight3Panel.add(new JLabel("NPREF"));
			pagesInfoRight3Panel.add(new JLabel("READS"));
			pagesInfoRight3Panel.add(new JLabel("WRITES"));
			subRightPanel2.add(pagesInfoRight3Panel, BorderLayout.WEST);

			JPanel pagesInfoRight4Panel = new JPanel(new GridLayout(4, 1, 5, 5));
			pagesInfoRight4Panel.add(jTFPagesPREF);
			pagesInfoRight4Panel.add(jTFPagesNPREF);
			pagesInfoRight4Panel.add(jTFPagesREADS);
			pagesInfoRight4Panel.add(jTFPagesWRITES);

			subRightPanel2.add(pagesInfoRight4Panel, BorderLayout.CENTER);
			upRightPanel.add(subRightPanel2);

			jPanel.add(upRightPanel);

			JPanel bottomCPUPanel = new JPanel(new BorderLayout());
			bottomCPUPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "CPU Information"));

			String[] header = {"ID","CTIME","VTIME","TTIME","IO"};
			// The model starts with zero rows; run fills it. Five columns match the five header
			// names.
			DefaultTableModel jTableModel = new DefaultTableModel(header,0);
			jTableModel.setColumnCount(5);
			// Overriding isCellEditable to return false for every cell makes the CPU table
			// display-only.
			jTable = new JTable(jTableModel){
				private static final long serialVersionUID = 1L;
				@Override
				public boolean	isCellEditable(int row, int column){	return false;
				}//The table is not to be edited
			};

			bottomCPUPanel.add(new JScrollPane(jTable),BorderLayout.CENTER);
			jPanel.add(bottomCPUPanel);

			// All text fields are read-only because they only display values parsed by the thread.
			jTFMachineIPL.setEditable(false);

			jTFMachineType.setEditable(false);

			jTFStorageType.setEditable(false);

			jTFStorageSize.setEditable(false);

			jTFXStore.setEditable(false);

			jTFPagesRES.setEditable(false);

			jTFPagesWS.setEditable(false);

			jTFPagesRESVD.setEditable(false);

			jTFPagesLOCK.setEditable(false);

			jTFPagesPREF.setEditable(false);

			jTFPagesNPREF.setEditable(false);

			jTFPagesREADS.setEditable(false);

			jTFPagesWRITES.setEditable(false);
		}
		return jPanel;
	}


	@Override
	public void reGetCurrThread() {
		// A new Thread object is created for each refresh because a Java Thread can be started
		// only once.
		currThread = new VMIndicateThread();
	}

	class VMIndicateThread extends Thread {

		public VMIndicateThread(){
			super("Get VM Indicate Thread");
		}

		@Override
		public void run() {
			// Marks the fetch as in progress for the frame; the flag is cleared only at the end of
			// run.
			isCurrThreadRunning = true;
			//the command output
			String statusBuf = new String(); 
			//clean up after exit
			if (!WAVESingleFrameVMindicate.this.shouldRun) return;
			//get the data.
			BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(
					WAVEBTSConnectionManager.getInstance().getNewClientID(),
					"Query prototype VM Definition");
			// The request names the user's system and the user, and it is added to the work unit
			// before submission.
			BTSSRFRequestQueryDetailsVM reqDetailsV = new BTSSRFRequestQueryDetailsVM(
					getCurrUser().getSystem().getName(),getCurrUser().getName(),workunitSRF);
			workunitSRF.addRequest(reqDetailsV);
			// Blocks this background thread until the reply for the work unit arrives.
			UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

			// On a failed request the method returns here and leaves all displayed values
			// unchanged.
			if (!retObj.isEndedOK()) return;
			statusBuf = retObj.getReturnData().toString();
			// The request ended OK, so the reply holds new data to display.
			int statRC = 0;
			//clean up after exit
			if (!WAVESingleFrameVMindicate.this.shouldRun) return;
			//start the analysis;
			if ((statusBuf.indexOf("HCPTHI003E") == -1)&&(statusBuf.indexOf("HCPTHL045E") == -1)) {  
				//if not obtained from some reason
				if (statRC == -1) {
					WAVESingleFrameVMindicate.this.RC = 8;
				}
				else if (statRC == 999) {
					WAVESingleFrameVMindicate.this.RC = 8;
				}
				else if ((statRC == 0)&&(WAVESingleFrameVMindicate.this.shouldRun)){ //if new data exists, continue with displaying.
					// Each marker is located once, at its first occurrence. Every substring below
					// needs its key present and before the next key it is cut against, for example
					// MACH before STOR and STOR before VIRT. A missing key gives -1 and a wrong
					// cut or a StringIndexOutOfBoundsException.
					int mach_idx = statusBuf.indexOf("MACH=");
					int stor_idx = statusBuf.indexOf("STOR=");
					int virt_idx = statusBuf.indexOf("VIRT=");
					int xstore_idx = statusBuf.indexOf("XSTORE=");
					int iplDev_idx = statusBuf.indexOf("IPLSYS=");
					int devNum_idx = statusBuf.indexOf("DEVNUM=");
					int res_idx = statusBuf.indexOf("RES=");
					int WS_idx = statusBuf.indexOf("WS=");
					int lockedreal_idx = statusBuf.indexOf("LOCKEDREAL=");
					int resvd_idx = statusBuf.indexOf("RESVD=");
					int npref_idx = statusBuf.indexOf("NPREF=");
					// The leading space stops this search from matching inside NPREF=. That is
					// also why the value starts 6 characters on: the space plus PREF=.
					int pref_idx = statusBuf.indexOf(" PREF=");
					int reads_idx = statusBuf.indexOf("READS=");
					int writes_idx = statusBuf.indexOf("WRITES=");
					
					// The storage type is whatever lies between VIRT= and XSTORE=, kept as raw
					// text.
					jTFStorageType.setText(statusBuf.substring(virt_idx + 5, xstore_idx));
					jTFMachineType.setText(statusBuf.substring(mach_idx + 5, stor_idx));
					String iplDev =statusBuf.substring(iplDev_idx+7, devNum_idx);
					String finalIPLDev="";
					// A value like "DEV 1234" loses its first 4 characters, "DEV ", leaving
					// "1234". Any other value is only trimmed.
					if(iplDev.startsWith("DEV")){
						finalIPLDev = iplDev.substring(4).trim();
					}else{
						finalIPLDev = iplDev.trim();
					}

					jTFMachineIPL.setText(finalIPLDev);
					// The value ends two characters before VIRT=, which drops the unit letter and
					// the space. With "STOR=512M VIRT=" this gives "512". Parsing through Integer
					// strips padding, and non-digits throw NumberFormatException.
					jTFStorageSize.setText(Integer
							.valueOf(statusBuf.substring(stor_idx + 5,virt_idx - 2).toString().trim())
							.toString());
					
					// The unit text starts right after the digits just displayed and runs to
					// VIRT=. With "512M " this is "M", which becomes MB. The offset uses the
					// reformatted number's length, so it assumes the digits were not padded.
					String storageUnits = statusBuf.
					substring(stor_idx+5+jTFStorageSize.getText().length(),virt_idx).trim();
					if (storageUnits.equalsIgnoreCase("K")) {
						jLblStorageUnits.setText("KB");
					}
					else if (storageUnits.equalsIgnoreCase("M")) {
						jLblStorageUnits.setText("MB");
					}
					else if (storageUnits.equalsIgnoreCase("G")) {
						jLblStorageUnits.setText("GB");
					}
					else if (storageUnits.equalsIgnoreCase("T")) {
						jLblStorageUnits.setText("TB");
					}
					else if (storageUnits.equalsIgnoreCase("P")) {
						jLblStorageUnits.setText("PB");
					}
					else if (storageUnits.equalsIgnoreCase("E")) {
						jLblStorageUnits.setText("EB");
					}
					// The XSTORE value is read as exactly 4 characters after the marker. If those
					// contain NONE, 0 is shown; otherwise they are parsed as an integer.
					if (statusBuf.substring(
							xstore_idx+7, xstore_idx+11).indexOf("NONE")!=-1) {
						jTFXStore.setText("0");
					}
					else {
						jTFXStore.setText(Integer.valueOf(
								statusBuf.substring(xstore_idx+7, xstore_idx+11).toString().trim()).toString());
					}
					jTFPagesRES.setText(Integer
							.valueOf(statusBuf.substring(res_idx + 4, WS_idx).toString().trim()).toString());
					jTFPagesWS.setText(Integer
							.valueOf(statusBuf.substring(WS_idx + 3, lockedreal_idx).toString().trim()).toString());
					// RESVD is read as a fixed 8-character value after "RESVD=" rather than up to
					// the next key.
					jTFPagesRESVD.setText(Integer
							.valueOf(statusBuf.substring(resvd_idx + 6, resvd_idx+14).toString().trim()).toString());//8 digits
					jTFPagesLOCK.setText(Integer
							.valueOf(statusBuf.substring(lockedreal_idx + 11, resvd_idx).toString().trim()).toString());
					jTFPagesPREF.setText(Integer
							.valueOf(statusBuf.substring(pref_idx + 6, reads_idx).toString().trim()).toString());
					jTFPagesNPREF.setText(Integer
							.valueOf(statusBuf.substring(npref_idx + 6, pref_idx).toString().trim()).toString());
					jTFPagesREADS.setText(Integer
							.valueOf(statusBuf.substring(reads_idx + 6, writes_idx).toString().trim()).toString());
					// WRITES runs to the next newline. If none follows, the index is -1 and
					// substring throws.
					int eolnidxAfterWrite = statusBuf.indexOf("\n", writes_idx);
					jTFPagesWRITES.setText(Integer
							.valueOf(statusBuf.substring(writes_idx + 7, eolnidxAfterWrite).toString().trim()).toString());

					// The first CPU block is found by the bare "CPU" marker, and the table is
					// emptied before rows are added.
					int last_CPU_idx = statusBuf.indexOf("CPU");
					((DefaultTableModel)jTable.getModel()).setRowCount(0);
					while (last_CPU_idx!= -1) {
						// The CPU id is the untrimmed text between "CPU" and the next colon, so
						// "CPU 01:" gives " 01".
						String cpu_no = statusBuf.substring(last_CPU_idx+3,statusBuf.indexOf(":", last_CPU_idx));
						int ctime_idx = statusBuf.indexOf("CTIME=", last_CPU_idx);
						int vtime_idx = statusBuf.indexOf("VTIME=", last_CPU_idx);
						int ttime_idx = statusBuf.indexOf("TTIME=", last_CPU_idx);
						int io_idx = statusBuf.indexOf("IO=", last_CPU_idx);
						String[] new_row = {
								cpu_no, 
								statusBuf.substring(ctime_idx + 6, vtime_idx),
								statusBuf.substring(vtime_idx + 6, ttime_idx),
								statusBuf.substring(ttime_idx + 6, io_idx),
								statusBuf.substring(io_idx+3, statusBuf.indexOf("\n", io_idx))};
						((DefaultTableModel)jTable.getModel()).addRow(new_row);
						// Later blocks are found by "CPU " with a space, searching from 4 past the
						// current match so the same block is not found again. The loop ends when
						// none remain.
						last_CPU_idx = statusBuf.indexOf("CPU ",last_CPU_idx+4);
						// RC becomes 0 only when at least one CPU row is added; with no CPU block
						// it keeps its earlier value.
						RC = 0;
					}
				}//end of new data
				else { // no new data
					if (!WAVESingleFrameVMindicate.this.shouldRun) return; //clean up after exit
					// A null parent centres the warning on the screen rather than on this frame.
					JOptionPane.showMessageDialog(null,
							"z/VM User is not active in the z/VM System."+
							"It is possible that the user was logged off outside of " + GlobalProductName.productShortName +
							".",
							"z/VM User not active", JOptionPane.WARNING_MESSAGE);
					RC = 8;
				}
			}
			else {
				if (!WAVESingleFrameVMindicate.this.shouldRun) return; //clean up after exit
				// HCPTHI003E gets the permissions message; the other matched marker, HCPTHL045E,
				// gets the machine-not-active message.
				if (statusBuf.indexOf("HCPTHI003E") != -1) {
					JOptionPane.showMessageDialog(null,
							"The Directory Manager machine does not have proper VM permissions"+
							"\nto run the INDICATE command on other z/VM Users.  Contact"+
							"\nyour z/VM System Programmer in order to resolve this issue.",
							"Insufficient permissions for Directory manager", JOptionPane.WARNING_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(null,
							"The z/VM machine is not active; \n"+
							"could not get information. ",
							"z/VM machine is not active", JOptionPane.WARNING_MESSAGE);
				}
				RC = 8;
			}
			// Only paths that do not return early reach here, so only they clear the running flag
			// and mark the frame as initialised.
			isCurrThreadRunning = false;
			isCurrThreadInited = true;
		}
	}
}
