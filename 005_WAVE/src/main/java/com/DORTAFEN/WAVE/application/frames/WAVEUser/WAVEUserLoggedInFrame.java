/*
 * Shows a table of logged-in users and lets the current user force another user's login entry off
 * the WRS. Every refresh reloads all WRS entries into ENQList, keeps only those whose ENQ code
 * starts with "LOGIN_ENQ_FOR_" in userList, and rebuilds the table rows from userList. Selecting a
 * row looks up the matching element and replaces the Force Logout button's action with one bound
 * to that element. A successful forced dequeue triggers the refresh again. showFrame does the
 * first load, so the table is filled only after the frame is shown.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditWriteMessage;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WRSElement;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Exemplar Software 5648-AE1 (c) Copyright Exemplar Software Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Exemplar Software Inc.")
public class WAVEUserLoggedInFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	//
	//Locals
	private List<WRSElement> ENQList = new ArrayList<WRSElement>();
	/**
	 * Filtered subset of ENQList holding login entries only; the table rows and the selection
	 * lookup both read from it.
	 */
	protected List<WRSElement> userList = new ArrayList<WRSElement>();
	protected DefaultTableModel model = new DefaultTableModel();
	protected JTable table;
	protected JButton forceLogoutButton = null;
	protected JButton refreshButton = null;
	//
	//Init
	public WAVEUserLoggedInFrame()
	{
		// The title is built from the product short name, so it follows whatever GlobalProductName
		// holds.
		super(null,
				GlobalProductName.productShortName+" View Logged In Users",
				400,
				300,
				false);
		//
		//Close Op
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		//
		initialize();
	}
	//
	protected void initLoggedInList()
	{
		//
		//Clear
		ENQList.clear();
		// Both lists are emptied before reloading, so entries that were dequeued since the last
		// refresh disappear.
		userList.clear();
		//
		//Get list
		List<HashMap<String,String>> enqList = WRS.getInstance().getAllWRSEntries();
		// A null result is treated as a DB failure: an error dialog is shown and the frame is
		// disposed, leaving userList empty.
		if (enqList!=null) 
		{
			for (Iterator<HashMap<String,String>> i = enqList.iterator(); i.hasNext();) 
			{
				HashMap<String,String> map = i.next();
				ENQList.add(new WRSElement(map));
			}
			//
			//Filter
			for(Iterator<WRSElement> it = ENQList.iterator();it.hasNext();)
			{
				WRSElement tmpElement = it.next();
				// Example: "LOGIN_ENQ_FOR_user1" is kept as a login entry, while an entry with any
				// other ENQ code is dropped.
				if(tmpElement.getENQCode().startsWith("LOGIN_ENQ_FOR_"))
					userList.add(tmpElement);
			}
		}
		else
		{
			//
			//Display error message
			JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(),
								"Error retrieving WAVE user loggin data from DB",
								"DB Error",
								JOptionPane.ERROR_MESSAGE);
			//
			//Dispose	
			dispose();
		}
	}
	//
	private void initialize()
	{
		//
		//Actions
		forceLogoutButton = new JButton(getForceUserLogoutAction(null));
		// The action is built with a null element, so the button starts disabled until a row is
		// selected.
		addButton(forceLogoutButton);
		//
		refreshButton = new JButton(new AbstractAction("Refresh")
		{
			private static final long serialVersionUID = 1L;
			//
			public void actionPerformed(ActionEvent event)
			{
				//
				//Init Data
				initLoggedInList();
				//
				//Update Table
				model.setRowCount(0);
				//
				//Add all rows
				for(Iterator<WRSElement> i = userList.iterator();i.hasNext();)
				{
					WRSElement tmpElement = i.next();
					// The 14-character prefix is cut off to get the user name, e.g.
					// "LOGIN_ENQ_FOR_user1" becomes "user1". Column order must match the
					// identifiers set below, because the selection listener reads column 0.
					String[] tmpRow = new String[] {tmpElement.getENQCode().substring("LOGIN_ENQ_FOR_".length()),
													tmpElement.getWRSData(),
													tmpElement.getTimeStamp()};
					// Rows are rebuilt from scratch after setRowCount(0), so the row order follows
					// userList.
					model.addRow(tmpRow);
				}
			}
		});
		addButton(refreshButton);
		//
		addButton(new JButton(new AbstractAction("Ok")
		{
			private static final long serialVersionUID = 1L;
			//
			public void actionPerformed(ActionEvent event)
			{
				//
				//Dispose
				dispose();
			}
		}));
		//
		//Columns
		String[] columns = new String[]  {"User Name", "Logged In From", "Log In Time"};
		model.setColumnIdentifiers(columns);
		//
		//Adapter
		table = new JTable(model)
		{
			private static final long serialVersionUID = 1L;
			//
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		//
		table.getTableHeader().setReorderingAllowed(false);
		// Single selection means the Force Logout action is bound to at most one element at a
		// time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// getSelectedRow returns -1 when the selection is cleared, for example by
				// setRowCount(0) during a refresh; that case is ignored.
				if (table.getSelectedRow()!=-1) 
				{
					// The prefix is added back to the column-0 name to find the element. If
					// several elements share that code, the last one in userList ends up bound to
					// the button.
					String tmpUserName = (String)table.getValueAt(table.getSelectedRow(), 0);
					for(Iterator<WRSElement> i = userList.iterator();i.hasNext();)
					{
						WRSElement tmpElement = i.next();
						if(tmpElement.getENQCode().equals("LOGIN_ENQ_FOR_"+tmpUserName))
							forceLogoutButton.setAction(getForceUserLogoutAction(tmpElement));
					}
				}
			}
		});
		//
		//ScrollPane
		JScrollPane pane = new JScrollPane(table);
		pane.setViewportView(table);
		add(pane,BorderLayout.CENTER);
	}
	//
	private Action getForceUserLogoutAction(final WRSElement element)
	{
		// The action captures the element it was built for; a new action is created on every
		// selection rather than updating one instance.
		Action retAc = new AbstractAction("Force Logout")
		{
			private static final long serialVersionUID = 1L;
			//
			public void actionPerformed(ActionEvent event)
			{
				//
				//Check element
				if (element!=null) 
				{
					//
					//Check if locked by self
					if (element.getLockedBy().equals(WAVEvariables.getInstance().getCurrWAVEUserName()))
					{
						//
						//Show message
						WAVEapplication.showMsgDialog("You cannot forcibly log off yourself from "+GlobalProductName.productShortName,
												"Force Logoff",
												JOptionPane.ERROR_MESSAGE);
					}
					else 
					{
						//
						//Force enq dequeue
						boolean didDeq = WRS.getInstance().DEQForce(element.getENQCode());
						// The table is reloaded only when DEQForce reports success, so a failed
						// dequeue leaves the rows unchanged.
						if(didDeq)
							//
							//Fake refresh
							refreshButton.doClick();
					}
				}
			}
		};
		//
		//Check if null
		if (element==null) 
			retAc.setEnabled(false);
		//
		//Check freeze mode
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
			retAc.setEnabled(false);
		//
		return retAc;
	}
	//
	private boolean AuditWriteMessge(String msgCode, LinkedList<String> parms)
	{
		//
		//Create workunit
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"write audit message");
		//
		//Write message request
		BTSSRFRequestAuditWriteMessage writeMsg = new BTSSRFRequestAuditWriteMessage(
				"N/A", //Client program name - NA
				WAVEvariables.getInstance().getCurrWAVEUserName(), //User ID
				msgCode, //Message code
		parms, //Parameters
		workunitSRF); //Workunit
		//
		workunitSRF.addRequest(writeMsg);
		// submitAndWait blocks until the workunit returns, and the method's result is exactly
		// isEndedOK on the returned object.
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		//
		if(retObj.isEndedOK()) //OK
			return true;
		else
			return false;
	}
	//
	public void showFrame()
	{
		// The frame is shown first, then a programmatic refresh click loads the data.
		super.showFrame();
		//
		//Simulate refresh
		refreshButton.doClick();
	}
}
