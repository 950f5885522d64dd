/*
 * Lets a user pick a comma-separated guest information file, checks each row against the knowledge
 * base, shows the accepted rows in a read-only table and, on Update, submits one guest-update
 * request per accepted row inside a single BTS workunit. Load runs on a background thread:
 * loadFile passes the first line to handleHeader and every later line to handleDataLine, which
 * fills dataLines with accepted rows and ignoreUsers with guests it skips; buildTable then copies
 * header and dataLines into the table model. doUpdate reads the header and dataLines left by the
 * last load, and the Update button is enabled only after a load that reported no errors.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditWriteMessage;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestCheckIfExist;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLUserGroupGet;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEImportFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Used both as the dialog title and as the title of every message dialog this class opens.
	 */
	private static String TITLE = "Import Guest Information";

	/**
	 * Prefix for built-in columns and, below, for custom-attribute columns; headers are compared
	 * after toLowerCase(), so both prefixes must stay lowercase to match.
	 */
	private static String INTERNAL_COLUMN = "intr_";
	private static String ATTRIBUTE_COLUMN = "attr_";
	private static String COLUMN_SYSTEM = INTERNAL_COLUMN + "system";
	private static String COLUMN_USER_NAME = INTERNAL_COLUMN + "username";
	private static String COLUMN_PROJECT = INTERNAL_COLUMN + "project";
	private static String COLUMN_SDG = INTERNAL_COLUMN + "SDG";
	private static String COLUMN_OS = INTERNAL_COLUMN + "OS";
	private static String COLUMN_HOSTNAME = INTERNAL_COLUMN + "HOSTNAME";

	/**
	 * Message code written to the audit log after the workunit is submitted in doUpdate.
	 */
	private static String AUDIT_SUCCESS_MESSAGE = "HWVG0003I";

	private JPanel mainPanel = null;

	private DefaultTableModel model = new DefaultTableModel();

	/**
	 * Cells are read-only; the only way rows get into the model is buildTable.
	 */
	private JTable table = new JTable(model) {

		private static final long serialVersionUID = 1L;

		public boolean isCellEditable(int rowIndex, int vColIndex) {
			return false;
		}
	};

	private EmptyTableIndicationPanel tablePane;

	protected JButton jBtnCancel = null;
	protected JButton jBtnUpdate = null;

	protected JTextField jTFfilePath = WAVETextFieldFactory.createTextFieldDefault();
	protected JButton jBtnFileBrowser = new JButton("Browse...");
	protected JButton jBtnLoad = new JButton(" Load ");

	/**
	 * Opened by loadFile for each load and closed once the whole file has been read.
	 */
	private BufferedReader reader = null;
	private FileReader fReader = null;

	/**
	 * Reset to true at the start of every load so the first line read is treated as the header.
	 */
	private boolean headerLine = true;
	/**
	 * Split header of the most recent load; handleDataLine and doUpdate use the same index into it
	 * to give each cell its column type.
	 */
	private String[] header;
	/**
	 * Raw split rows that passed validation, in file order; values are trimmed only later, in
	 * doUpdate.
	 */
	private List<String[]> dataLines = new ArrayList<String[]>();
	/**
	 * Human-readable labels for valid rows whose guest the system manager does not know; they are
	 * reported as a warning and not updated.
	 */
	private List<String> ignoreUsers = new ArrayList<String>();

	/** Creates new form WAVEImportFrame */
	public WAVEImportFrame() {
		super(null, TITLE, 580, 400, false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		initialize();
	}

	private void initialize() {
		setProgressText("Waiting for user input");
		jBtnFileBrowser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				int returnVal = chooser.showDialog(getContentPane(), "Select");
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					String path = file.getPath();
					jTFfilePath.setText(path);
				}
			}
		});

		jBtnLoad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reading the file makes a BTS round trip per data line, so the work runs on its
				// own thread instead of the Swing event thread.
				Thread loadThread = new Thread("Load file Thread") {
					public void run() {
						setProgressText("Loading file...");
						jBtnLoad.setEnabled(false);
						jBtnFileBrowser.setEnabled(false);
						getUpdateButton().setEnabled(false);
						enableFileds(false);
						startProgressBarContinuousScrolling();
						tablePane.setFadingText("Loading File...");
						tablePane.startFadingAnimation();
						// Clears the previous load's columns and rows before reading, so a failed
						// load leaves an empty table.
						model.setColumnCount(0);
						model.setRowCount(0);

						// An empty string means success; a non-empty one holds every error found,
						// and any single bad row makes the whole load fail.
						String errors = loadFile();
						if (errors.length() == 0) {
							// Ignored guests do not fail the load: they are listed one per line in
							// a warning dialog and the table is still built from the accepted
							// rows.
							if (!ignoreUsers.isEmpty()) {
								StringBuffer ignore = new StringBuffer();
								Iterator<String> iIgnore = ignoreUsers.iterator();
								while (iIgnore.hasNext()) {
									ignore.append(iIgnore.next());
									ignore.append("\n");
								}
								WAVEModalDialogs.showDetailedMsgDialog("some users where ignored (" + ignoreUsers.size() + " users)", ignore.toString(), TITLE, JOptionPane.WARNING_MESSAGE);
							}
							setProgressText("Building table...");
							buildTable();
							getUpdateButton().setEnabled(true);
						} else {
							// On failure Update stays disabled, because it was turned off when the
							// load started.
							tablePane.setFadingText("Load File");
							WAVEModalDialogs.showDetailedMsgDialog("Error while loading the file ", errors, TITLE, JOptionPane.ERROR_MESSAGE);
						}

						// Runs for both outcomes, so the inputs are always re-enabled after a
						// load.
						tablePane.stopFadingAnimation();
						stopProgressBarContinuousScrolling();
						jBtnLoad.setEnabled(true);
						jBtnFileBrowser.setEnabled(true);
						enableFileds(true);
						setProgressText("Waiting for user input");
					}
				};
				loadThread.start();
			}
		});

		getContentPane().add(getMainPanel(), BorderLayout.CENTER);

		addButton(getCloseButton());
		addButton(getUpdateButton());
		getUpdateButton().setEnabled(false);
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout(5, 5));
			mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));

			JPanel topPanel = new JPanel(new BorderLayout());
			topPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Guest Information File"));

			JPanel fileLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			fileLabelPanel.add(new JLabel("File location "));
			fileLabelPanel.add(new JLabel(""));

			JPanel fileFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			fileFieldPanel.add(jTFfilePath);
			fileFieldPanel.add(new JLabel(""));

			JPanel fileButtonPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			fileButtonPanel.add(jBtnFileBrowser);
			fileButtonPanel.add(jBtnLoad);

			topPanel.add(fileLabelPanel, BorderLayout.WEST);
			topPanel.add(fileFieldPanel, BorderLayout.CENTER);
			topPanel.add(fileButtonPanel, BorderLayout.EAST);

			// The table sits inside this panel, whose fading text and animation the load thread
			// switches on and off.
			tablePane = new EmptyTableIndicationPanel(table, "Load a file");

			mainPanel.add(topPanel, BorderLayout.NORTH);
			mainPanel.add(tablePane, BorderLayout.CENTER);

			populateFields();
		}
		return mainPanel;
	}

	private void populateFields() {
	}

	private JButton getCloseButton() {
		if (jBtnCancel == null) {
			jBtnCancel = new JButton("Close");
			jBtnCancel.setEnabled(true);
			jBtnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					closeFrame();
				}
			});
		}
		return jBtnCancel;
	}

	private JButton getUpdateButton() {
		if (jBtnUpdate == null) {
			jBtnUpdate = new JButton("Update");
			jBtnUpdate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Runs off the event thread; the dialog closes as soon as doUpdate returns,
					// and the submit result is shown through the application's response display.
					Thread actThread = new Thread("Build Workunit Thread") {
						@Override
						public void run() {
							enableFileds(false);
							doUpdate();
							closeFrame();
						}
					};
					actThread.start();
				}
			});
		}
		return jBtnUpdate;
	}

	protected void closeFrame() {
		dispose();
	}

	/**
	 * Builds one update request per row of dataLines and submits them together. Worked example:
	 * with header "intr_system,intr_username,attr_Owner" and row "SYS1,GUEST1,ops", systemName
	 * becomes SYS1, userName GUEST1, and attributes {Owner=ops} is encoded as XML into
	 * VM_User_Custom_Attributes.
	 */
	protected void doUpdate() {
		startProgressBarContinuousScrolling();
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Batch Update of z/VM Guest Properties");
		workunit.setParallelLevel("1");

		Iterator<String[]> itr = dataLines.iterator();
		while (itr.hasNext()) {
			String[] dataParts = itr.next();
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			HashMap<String, String> attributes = new HashMap<String, String>();

			String systemName = "";
			String userName = "";
			// Loops over the row's own length, which may be shorter than the header, so missing
			// trailing columns are just skipped.
			for (int cnt = 0; cnt < dataParts.length; cnt++) {
				String valueType = header[cnt].trim();
				String value = dataParts[cnt].trim();
				// Blank cells add no parameter, so an empty value never reaches the update
				// request.
				if (value.length() > 0) {
					if (valueType.toLowerCase().startsWith(ATTRIBUTE_COLUMN)) {
						valueType = valueType.substring(ATTRIBUTE_COLUMN.length());
						if (value.length() > 0) {
							attributes.put(valueType, value);
						}
					} else {
						if (valueType.equalsIgnoreCase(COLUMN_SYSTEM)) {
							systemName = value;
						}
						if (valueType.equalsIgnoreCase(COLUMN_USER_NAME)) {
							userName = value;
						}
						if (valueType.equalsIgnoreCase(COLUMN_OS)) {
							// The file carries the distribution short name; the request needs the
							// ID that DistributionManager maps it to.
							parameters.put("VM_User_Distribution_ID", DistributionManager.getInstance().getDistributionIDForShortName(value));
						}
						if (valueType.equalsIgnoreCase(COLUMN_PROJECT)) {
							parameters.put("VM_User_Project", value);
						}
						if (valueType.equalsIgnoreCase(COLUMN_SDG)) {
							parameters.put("VM_User_Group_Name", value);
						}
						if (valueType.equalsIgnoreCase(COLUMN_HOSTNAME)) {
							parameters.put("VM_User_Hostname", value);
						}
					}
				}
			}
			// The custom-attribute XML parameter is added only when the row set at least one
			// attribute.
			if (attributes.size() > 0) {
				WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
				WAVExml xml = encoder.encodeXML(attributes);
				String attribXMLStr = xml.waveXMLwrite();
				parameters.put("VM_User_Custom_Attributes", attribXMLStr);
			}

			setProgressText("Adding request for Guest " + userName + " (" + systemName + ")...");
			BTSQueueableRequestGuestUpdate updateGuest = new BTSQueueableRequestGuestUpdate(systemName, userName, parameters, null, workunit);
			workunit.addRequest(updateGuest);
		}
		setProgressText("Submitting request to BTS...");
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		// The audit message carries the trimmed file path as its only parameter.
		AuditWriteMessge(AUDIT_SUCCESS_MESSAGE, WAVEstr.convertStringsToLinkedList(new String[] { jTFfilePath.getText().trim() }));
		stopProgressBarContinuousScrolling();
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

	/**
	 * Sends one audit-message request in its own SRF workunit, waits for it, and returns true only
	 * when the workunit ended OK.
	 */
	private boolean AuditWriteMessge(String msgCode, LinkedList<String> parms) {
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "write audit message");
		BTSSRFRequestAuditWriteMessage writeMsg = new BTSSRFRequestAuditWriteMessage("N/A",
				WAVEvariables.getInstance().getCurrWAVEUserName(), msgCode, parms, workunitSRF);
		workunitSRF.addRequest(writeMsg);
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		if (retObj.isEndedOK()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads the selected CSV file into the list of data lines
	 */
	protected String loadFile() {
		// Returns an error report, or an empty string on success; an empty path returns a prompt
		// before any state is touched.
		String file = jTFfilePath.getText().trim();
		if (file.length() == 0) {
			return "Enter file to load";
		}

		String errors = "";
		// load file
		// first line is the header
		try {
			fReader = new FileReader(file);
			reader = new BufferedReader(fReader);
		} catch (FileNotFoundException e) {
			return "Guest Information File was not found";
		}
		// State is reset only after the file has opened, so the header is always the first line of
		// the file now being read.
		headerLine = true;
		dataLines.clear();
		ignoreUsers.clear();

		int lineCounter = 0;
		try {
			setProgressText("Reading line " + lineCounter + "...");
			String currLine;
			// Every line is trimmed first. A header error aborts at once with dataLines still
			// empty, while data-line errors are collected, each ending in a newline, and the rest
			// of the file is still checked.
			while ((currLine = reader.readLine()) != null) {
				currLine = currLine.trim();
				if (headerLine) {
					String tmpError = handleHeader(currLine);
					if (tmpError.length() > 0) {
						return "Header errors: \n" + tmpError;
					}
					headerLine = false;
				} else {
					setProgressText("Processing line " + lineCounter + "...");
					String tmpError = handleDataLine(currLine);
					if (tmpError.length() > 0) {
						errors += tmpError + "\n";
					}
				}
				lineCounter++;
				setProgressText("Reading line " + lineCounter + "...");
			}
		} catch (IOException e) {
			return "Error reading Guest Information File";
		}
		try {
			reader.close();
			fReader.close();
		} catch (IOException e) {
			return "Error closing Guest Information File";
		}
		return errors;
	}

	private void enableFileds(boolean enabled) {
		jTFfilePath.setEnabled(enabled);
		jBtnFileBrowser.setEnabled(enabled);
		jBtnLoad.setEnabled(enabled);
	}

	/**
	 * Splits on plain commas with no quoting. Each intr_ column must be one of the six known
	 * names, and system and username may each appear at most once; each attr_ column must name an
	 * existing custom attribute; any other name is an error. The presence of system and username
	 * is not checked here; handleDataLine requires them on each row.
	 */
	private String handleHeader(String line) {
		String tmpError = "";
		header = line.split(",");
		// For example "intr_system,intr_username" splits into 2 columns and is rejected before any
		// name is checked.
		if (header.length < 3) {
			return "Data must have more than two columns (system,user,attribute).";
		}

		boolean foundSystem = false;
		boolean foundUser = false;
		for (int cnt = 0; cnt < header.length; cnt++) {
			String data = header[cnt].trim();
			if (data.toLowerCase().startsWith(INTERNAL_COLUMN)) {
				if (COLUMN_SYSTEM.equalsIgnoreCase(data)) {
					if (foundSystem) {
						tmpError += " Column system exists more than once.\n";
					}
					foundSystem = true;
				} else if (COLUMN_USER_NAME.equalsIgnoreCase(data)) {
					if (foundUser) {
						tmpError += " Column guest name exists more than once.\n";
					}
					foundUser = true;
				} else if (COLUMN_SDG.equalsIgnoreCase(data) || COLUMN_PROJECT.equalsIgnoreCase(data) || COLUMN_OS.equalsIgnoreCase(data)
						|| COLUMN_HOSTNAME.equalsIgnoreCase(data)) {
					// as expected
				} else {
					tmpError += " column " + data + " unknown \n";
				}
			} else if (data.toLowerCase().startsWith(ATTRIBUTE_COLUMN)) {
				data = data.substring(ATTRIBUTE_COLUMN.length());
				if (CustomAttributeManager.getInstance().getAttributeByName(data) == null) {
					tmpError += " Custom Attribute " + data + " does not exist \n";
				}
			} else {
				tmpError += "Invalid Column name " + data;
			}
		}
		return tmpError;
	}

	/**
	 * Returns an empty string for rows that are accepted or ignored, and error text otherwise.
	 * String.split drops trailing empty strings, so "SYS1,GUEST1,," gives 2 fields; a row may be
	 * shorter than the header but never longer.
	 */
	private String handleDataLine(String line) {
		String tmpError = "";
		String tmpLine[] = line.split(",");
		if (tmpLine.length > header.length) {
			return "Line contains invalid number of columns " + line;
		}
		boolean foundInvalidSystem = false;
		String sysName = "";
		String userName = "";
		String SDGname = "";

		for (int cnt = 0; cnt < tmpLine.length; cnt++) {
			String data = tmpLine[cnt].trim();
			// Blank cells are skipped, so a row with a blank system or user cell ends in the
			// mandatory-field error below.
			if (data.length() > 0) {
				String dataType = header[cnt].trim();
				if (dataType.toLowerCase().startsWith(INTERNAL_COLUMN)) {
					if (COLUMN_SYSTEM.equalsIgnoreCase(dataType)) {
						// An unknown system is recorded so that the guest-existence query below is
						// skipped, because it would only fail as well.
						if (zVMsystemManager.getInstance().getSystemByName(data) == null) {
							tmpError += " system does not exist in knowledgebase\n";
							foundInvalidSystem = true;
						}
						sysName = data;
					} else if (COLUMN_USER_NAME.equalsIgnoreCase(dataType)) {
						userName = data;
					} else if (COLUMN_SDG.equalsIgnoreCase(dataType)) {
						SDGname = data;
					} else if (COLUMN_PROJECT.equalsIgnoreCase(dataType)) {
						if (ProjectManager.getInstance().getProject(data) == null) {
							tmpError += " Project " + data + " does not exist in knowledgebase\n";
						}
					} else if (COLUMN_OS.equalsIgnoreCase(dataType)) {
						if (!DistributionManager.getInstance().getAllDistributionShortNames().contains(data)) {
							tmpError += " OS distribution " + data + " does not exist in knowledgebase\n";
						}
					}
				} else if (dataType.toLowerCase().startsWith(ATTRIBUTE_COLUMN)) {
					dataType = dataType.substring(ATTRIBUTE_COLUMN.length());
					CustomAttributeDescriptor attrDesc = CustomAttributeManager.getInstance().getAttributeByName(dataType);
					if (!attrDesc.getPossibleValues().contains(data)) {
						tmpError += " Custom attribute " + attrDesc.getName() + " does not contain value " + data + "\n";
					}
				} else {
					// Returns at once for a column with neither prefix; a header that passed
					// handleHeader cannot contain one.
					return "Invalid column name " + data + "\n";
				}
			}
		}
		if (sysName.length() == 0) {
			return "system name is mandatory " + line;
		}
		if (userName.length() == 0) {
			return "user name is mandatory " + line;
		}

		// Asks the knowledge base whether the guest exists; a failed workunit and a false result
		// both put the not-found message before any earlier errors for the row.
		if (!foundInvalidSystem) {
			BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
			BTSSRFRequestSQLGuestCheckIfExist req = new BTSSRFRequestSQLGuestCheckIfExist(sysName, userName, sqlWU);
			sqlWU.addRequest(req);
			UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
			if (!retobj.isEndedOK()) {
				tmpError = " Could not find user in knowledgebase \n" + tmpError;
			} else {
				Boolean userRet = (Boolean) retobj.getReturnData();
				if (!userRet) {
					tmpError = " Could not find user in knowledgebase \n" + tmpError;
				}
			}
		}

		// The lookup must return the qualified name "system.SDG": for system SYS1 and SDG GRP,
		// anything other than "SYS1.GRP" counts as missing.
		if (SDGname.length() > 0) {
			BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
			BTSSRFRequestSQLUserGroupGet req = new BTSSRFRequestSQLUserGroupGet(sysName, SDGname, sqlWU);
			sqlWU.addRequest(req);
			UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
			if (!retobj.isEndedOK()) {
				tmpError += " SDG " + SDGname + " does not exist in knowledgebase\n";
			} else {
				String retdata = (String) retobj.getReturnData();
				if (!retdata.equals(sysName + "." + SDGname)) {
					tmpError += " SDG " + SDGname + " does not exist in knowledgebase\n";
				}
			}
		}
		
		// Errors are prefixed with a bullet line naming the guest and system, so the combined
		// report from loadFile is grouped by row.
		if (tmpError.length() > 0) {
			tmpError = "*  z/VM Guest " + userName + " in z/VM System " + sysName + "\n" + tmpError;
		} else {
			// No errors means the system was found earlier, so getSystemByName here returns a
			// system; the row is kept only if that system also knows the guest.
			if (zVMsystemManager.getInstance().getSystemByName(sysName).getUserByName(userName) != null) {
				dataLines.add(tmpLine);
			} else {
				ignoreUsers.add("z/VM Guest " + userName + " in z/VM System " + sysName);
			}
		}

		return tmpError;
	}

	/**
	 * Uses the header cells, untrimmed, as column names and adds the accepted rows in file order.
	 */
	private void buildTable() {
		Vector<String> columnNames = new Vector<String>(Arrays.asList(header));
		model.setColumnIdentifiers(columnNames);

		Iterator<String[]> iData = dataLines.iterator();
		while (iData.hasNext()) {
			model.addRow(iData.next());
		}
	}

}
