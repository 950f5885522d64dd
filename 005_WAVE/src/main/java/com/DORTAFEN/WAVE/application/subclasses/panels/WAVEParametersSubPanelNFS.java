package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetAllForNFSServer;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.NFS.NFSServerAddFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.NFSServerTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * <h1>WAVE NFS Parameters Panel</h1> This panel lists the configured NFS
 * servers and allows them to be added, updated and removed.
 * 
 */
@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp.  All Rights Reserved.")
public class WAVEParametersSubPanelNFS extends WAVEParametersSubPanelAbstract {

	/** Serial version UID for GUI */
	private static final long serialVersionUID = 1L;

	/** Table model for NFS table */
	private NFSServerTableModel nfsServerTableModel = null;

	/** Table displaying all configured NFS servers */
	private WAVEUneditableTable nfsServerTable = null;

	/**
	 * Primary constructor
	 */
	public WAVEParametersSubPanelNFS(String panelName) {
		// initialize() must run first. It creates the table model, and setValues() appends the
		// stored servers to that model.
		super(panelName);
		initialize();
		setValues();
	}

	/**
	 * Initialize all components in sub panel
	 */
	@Override
	protected void initialize() {
		setLayout(new BorderLayout(10, 10));
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Configured NFS Servers"));
		//
		nfsServerTableModel = new NFSServerTableModel();
		// Add default table entry that represents WAVESERV
		NFSServerDescriptor defaultDesc = new NFSServerDescriptor();
		// This placeholder row is always row 0 and is built from the BTS URL. The popups and the
		// double-click handler skip it by comparing against the exact name "WAVESERV (Primary)".
		// buildChangeMap() drops it from the saved XML. Changing the name here means changing
		// those checks as well.
		defaultDesc.setServerIP(WAVEvariables.getInstance().getBTSurl());
		defaultDesc.setServerDirecotry("default");
		defaultDesc.setServerAuthMethod("Key");
		defaultDesc.setServerAuthUser("default");
		defaultDesc.setServerAuthPassword("");
		defaultDesc.setServerAuthKey("default");
		defaultDesc.setServerAuthKeyPass("default");
		defaultDesc.setServerName("WAVESERV (Primary)");
		nfsServerTableModel.addDesc(defaultDesc);
		// Handlers use the view row from rowAtPoint directly as an index into the model's
		// descriptor list. That is only correct while the view order matches the list order.
		nfsServerTable = new WAVEUneditableTable(nfsServerTableModel);
		// Add the handling for the edit/delete popups
		nfsServerTable.addMouseListener(new MouseAdapter() {

			/**
			 * Override the mouseReleased method to catch when the popup should
			 * be triggered
			 */
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				// Platforms differ in whether the press or the release reports isPopupTrigger, so
				// both handlers perform the same check. Under SINGLE_SELECTION,
				// addSelectionInterval replaces the selection with the clicked row.
				if (e.isPopupTrigger() && nfsServerTable.rowAtPoint(e.getPoint()) >= 0) {
					int selectedRow = nfsServerTable.rowAtPoint(e.getPoint());
					// Select the row so we can perfrom the popup action on the
					// row we expect.
					nfsServerTable.getSelectionModel().addSelectionInterval(
							selectedRow, selectedRow);
					// Check if we are working with the primary row, if so,
					// don't pop up anything.
					if (nfsServerTable.getValueAt(selectedRow, 0).equals(
							"WAVESERV (Primary)")) {
						return;
					}
					// Show the update/delete popup for the clicked row
					showPopup(e);
				}
			}

			/**
			 * Override the mousePressed method to catch when the popup should
			 * be triggered
			 */
			@Override
			public void mousePressed(MouseEvent e) {
				super.mouseReleased(e);
				if (e.isPopupTrigger() && nfsServerTable.rowAtPoint(e.getPoint()) >= 0) {
					int selectedRow = nfsServerTable.rowAtPoint(e.getPoint());
					// Select the row so we can perfrom the popup action on the
					// row we expect.
					nfsServerTable.getSelectionModel().addSelectionInterval(
							selectedRow, selectedRow);
					// Check if we are working with the primary row, if so,
					// don't pop up anything.
					if (nfsServerTable.getValueAt(selectedRow, 0).equals(
							"WAVESERV (Primary)")) {
						return;
					}
					// Show the update/delete popup for the clicked row
					showPopup(e);
				}
			}

			/**
			 * Popup display operation for both instances that mouse pressed and
			 * mouse released can detect
			 * 
			 * @param e
			 */
			public void showPopup(MouseEvent e) {
				// Define the popup operations
				AbstractAction updateAction = new AbstractAction("Update") {

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent ee) {
						// The row is taken from the point of the click that opened the menu, not
						// from the current selection.
						int selectedRow = nfsServerTable.rowAtPoint(e
								.getPoint());
						// Pull the NFS server from the list for the clicked row
						NFSServerDescriptor desc = nfsServerTableModel
								.getDescList().get(selectedRow);
						//
						NFSServerAddFrame frame = new NFSServerAddFrame(
								nfsServerTableModel.getDescList(), desc, 1);
						//
						frame.showFrame();
						// A null result means the dialog was not submitted. Fields are copied into
						// the descriptor already in the list, so the model keeps the same
						// instance. The server name is not copied, so the entry keeps its name.
						if (frame.getReturnFromModalDialog() != null) {
							// If frame is submitted and closed then we can copy
							// the updated object into the original object in
							// the List.
							NFSServerDescriptor updatedDesc = (NFSServerDescriptor) frame
									.getReturnFromModalDialog();
							// Copy into the one in the list
							desc.setServerIP(updatedDesc.getServerIP());
							desc.setServerDirecotry(updatedDesc
									.getServerDirectory());
							desc.setServerAuthMethod(updatedDesc
									.getServerAuthMethod());
							desc.setServerAuthUser(updatedDesc
									.getServerAuthUser());
							desc.setServerAuthPassword(updatedDesc
									.getServerAuthPassword());
							// The key is carried in its Base64 form, which is also the form
							// buildChangeMap() writes to the XML.
							desc.setServerAuthKeyBase64(updatedDesc
									.getServerAuthKeyBase64());
							desc.setServerAuthKeyPass(updatedDesc
									.getServerAuthKeyPass());
							// Table is also updated
							nfsServerTableModel.fireTableDataChanged();
						}
					}
				};
				AbstractAction removeNFSAct = new AbstractAction("Delete") {

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent ee) {
						int selectedRow = nfsServerTable.rowAtPoint(e
								.getPoint());
						// Pull the NFS server from the list for the clicked row
						NFSServerDescriptor desc = nfsServerTableModel
								.getDescList().get(selectedRow);

						// Check for the list of systems that are dependent on
						// the NFS Server to be removed.

						// Generate SQL query to find the systems
						BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(
								WAVEBTSConnectionManager.getInstance()
										.getNewClientID(),
								"obtain systems using NFS");
						// The lookup is keyed by server name, and the call waits for the
						// knowledgebase to answer.
						BTSSRFRequestSQLSystemGetAllForNFSServer req = new BTSSRFRequestSQLSystemGetAllForNFSServer(
								desc.getServerName(), sqlWU);
						sqlWU.addRequest(req);

						UnifiedExternalReturnObject<Object> sysListRet = WAVEBTSConnectionManager
								.getInstance().submitAndWait(sqlWU);
						// There are three outcomes. A failed lookup shows an error. No dependent
						// systems leads to a confirmation prompt. Any dependent system blocks the
						// removal.
						if (sysListRet.isEndedOK()) {
							@SuppressWarnings("unchecked")
							List<String> retList = (List<String>) sysListRet
									.getReturnData();
							if (retList.size() == 0) {
								int ret = JOptionPane
										.showConfirmDialog(
												null,
												"You are about to remove NFS server "
														+ desc.getServerName()
														+ "\n"
														+ " Are you sure? ",
												"Confirm NFS remove",
												JOptionPane.YES_NO_OPTION);
								if (ret == JOptionPane.YES_OPTION) {
									// The row is removed only from the model. The stored table
									// changes only once buildChangeMap() output is applied.
									nfsServerTableModel.removeRow(selectedRow);
								}
							} else {
								JOptionPane
										.showMessageDialog(
												null,
												"The NFS Server is used by one or more z/VM Systems and cannot be removed",
												"NFS Server in Use",
												JOptionPane.ERROR_MESSAGE);
							}

						} else {
							// Notify of error connecting to the knowledgebase
							// to retrieve the list of systems that are
							// configured to use the NFS Server to be removed
							JOptionPane.showMessageDialog(null,
									"Failed to retrieve z/VM Systems for NFS Server",
									"Knowledgebase Error",
									JOptionPane.ERROR_MESSAGE);
						}

					}
				};
				// Pop up a menu with the options to edit a row or delete it
				JPopupMenu menu = new JPopupMenu();
				menu.add(updateAction);
				menu.addSeparator();
				menu.add(removeNFSAct);
				menu.show(nfsServerTable, e.getX(), e.getY());
			}

			/**
			 * Mouse clicked for double click on an entry to have the NFS frame
			 * populated, this is only valid for non-primary entries, all
			 * "primary" data is to be read-only.
			 * 
			 * @param e
			 */
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// The frame opened here is not read back afterwards, so the descriptor list is not
				// changed by this path.
				if (e.getClickCount() >= 2 && nfsServerTable.rowAtPoint(e.getPoint()) >= 0) {
					int selectedRow = nfsServerTable.rowAtPoint(e.getPoint());
					// Pull the NFS server from the list for the clicked row
					NFSServerDescriptor desc = nfsServerTableModel
							.getDescList().get(selectedRow);
					// Check for the primary row
					if ("WAVESERV (Primary)".equals(desc.getServerName())) {
						return;
					}
					// Open the NFS server frame for the selected entry
					NFSServerAddFrame frame = new NFSServerAddFrame(
							nfsServerTableModel.getDescList(), desc, 0);
					frame.showFrame();

				}
			}

		});
		// Single selection keeps the popup actions tied to exactly one row.
		nfsServerTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		//
		JButton addNFSButton = new JButton(new AbstractAction("Add") {
			/** Serial ID */
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				NFSServerAddFrame frame = new NFSServerAddFrame(
						nfsServerTableModel.getDescList(), 2);
				frame.showFrame();
				//
				NFSServerDescriptor newDesc = (NFSServerDescriptor) frame
						.getReturnFromModalDialog();
				// A null result means the add dialog was not submitted, and nothing is added.
				if (newDesc != null) {
					nfsServerTableModel.addDesc(newDesc);
				}
			}
		});
		//
		JPanel topPanel = new JPanel(new BorderLayout(5, 5));
		topPanel.add(new JScrollPane(nfsServerTable));
		//
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(addNFSButton);
		//
		add(topPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
     * Populate the contents of this panel
     */
    @Override
    protected void setValues() {
        // A missing or empty parameter leaves only the primary row. Otherwise each NFSServer
        // child's attributes become one descriptor, appended after the primary row.
        String nfsServerXMLStr = WAVEParametersManager.getInstance().getParameter("PARM_NFS_TABLE");
        if (nfsServerXMLStr != null && nfsServerXMLStr.length() > 0) {
            WAVExml nfsServerTableXML = new WAVExml();
            nfsServerTableXML.waveXMLread(nfsServerXMLStr);
            nfsServerTableXML.setChildrenList("NFSServer");
            while (nfsServerTableXML.setNextChildinList() != null) {
                HashMap<String, String> tmpNFSSeverMap = nfsServerTableXML.getAttr();
                NFSServerDescriptor desc = new NFSServerDescriptor(tmpNFSSeverMap);
                nfsServerTableModel.addDesc(desc);
            }
        }
    }

    /**
     * Refresh our values from the parameter manager.
     * 
     */
    public void refreshValues() {
        // Clear our table;
        nfsServerTableModel.removeAllRows();
        //
        // Add default table entry that represents WAVESERV
        NFSServerDescriptor defaultDesc = new NFSServerDescriptor();
        // The primary row is re-added first so it stays at row 0, matching the order set up in
        // initialize().
        defaultDesc.setServerIP(WAVEvariables.getInstance().getBTSurl());
        defaultDesc.setServerDirecotry("default");
        defaultDesc.setServerAuthMethod("Key");
        defaultDesc.setServerAuthUser("default");
        defaultDesc.setServerAuthPassword("");
        defaultDesc.setServerAuthKey("default");
        defaultDesc.setServerAuthKeyPass("default");
        defaultDesc.setServerName("WAVESERV (Primary)");
        nfsServerTableModel.addDesc(defaultDesc);
        //
        setValues();
    }


	@Override
	public String validatePanel() {
		// No current checks
		return "";
	}

	/**
	 * Get the changes for the parameter list and build the update map for the
	 * parameter manager
	 */
	@Override
	public HashMap<String, String> buildChangeMap() {
		HashMap<String, String> parmUpdateMap = new HashMap<String, String>();
		String nfsServerXMLStr = WAVEParametersManager.getInstance()
				.getParameter("PARM_NFS_TABLE");
		// The primary row keeps the list non-empty, so the XML is rebuilt even when nothing was
		// stored. With only the primary row present, the XML has no NFSServer children.
		if ((nfsServerXMLStr != null && nfsServerXMLStr.length() > 0)
				|| !nfsServerTableModel.getDescList().isEmpty()) {
			WAVExml nfsServerXML = new WAVExml();
			// Add the contents of the NFS Table model to the XML then save the
			// XML.
			List<NFSServerDescriptor> descList = nfsServerTableModel
					.getDescList();
			Iterator<NFSServerDescriptor> descI = descList.iterator();
			while (descI.hasNext()) {
				NFSServerDescriptor tmpDesc = descI.next();
				// NOTE: This prevents the primary WAVESERV entry from being
				// stored, this is a common static entry created visually for
				// the VMs to reference. It is a placeholder only.
				if (tmpDesc.getServerName().compareToIgnoreCase(
						"WAVESERV (Primary)") == 0) {
					// This check ignores case, whereas the popup and double-click checks match the
					// name exactly.
					continue;
				}
				nfsServerXML.addChild("NFSServer");
				nfsServerXML.addAttr("ServerName", tmpDesc.getServerName());
				nfsServerXML.addAttr("ServerIP", tmpDesc.getServerIP());
				nfsServerXML.addAttr("ServerDirectory",
						tmpDesc.getServerDirectory());
				nfsServerXML.addAttr("ServerAuthMethod",
						tmpDesc.getServerAuthMethod());
				nfsServerXML.addAttr("ServerAuthUser",
						tmpDesc.getServerAuthUser());
				nfsServerXML.addAttr("ServerAuthPass",
						tmpDesc.getServerAuthPassword());
				nfsServerXML.addAttr("ServerAuthKey",
						tmpDesc.getServerAuthKeyBase64());
				nfsServerXML.addAttr("ServerAuthKeyPass",
						tmpDesc.getServerAuthKeyPass());
				nfsServerXML.setParent();
			}
			//
			String finalNFSXMLStr = nfsServerXML.waveXMLwrite();
			// setValues() rebuilds descriptors from these attributes, so the attribute names
			// written here are the keys the descriptor map constructor receives.
			updateChangeMap(parmUpdateMap, "PARM_NFS_TABLE", finalNFSXMLStr);
		}
		return parmUpdateMap;
	}
}
