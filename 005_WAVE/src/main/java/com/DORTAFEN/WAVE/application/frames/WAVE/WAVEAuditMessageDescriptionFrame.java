/*
 * Shows the message code and text of the selected row of an audit table, and fetches the long
 * description for that code through the BTS connection manager. The constructor builds the
 * widgets, reads the selected row, then fills the text areas. Prev and Next move the table's own
 * selection by one row and repeat the same read-and-fill steps, so the table's selection is the
 * shared state that decides what is shown. refreshFrame lets a caller rerun those two steps after
 * changing the selection itself.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditGetDescriptionForCode;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEAuditTable;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 "
		+"(c) Copyright Sample Vendor 2014.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure "
		+"restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEAuditMessageDescriptionFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Title prefix. The message code and, when given, the origin string are appended to it
	 * directly with no separator, so any spacing must already be in the origin.
	 */
	private static String FRAME_TITLE=GlobalProductName.productShortName+" Message Description for ";
	/**
	 * Table whose selected row supplies the message. The Prev and Next buttons change this table's
	 * selection when navigating.
	 */
	protected WAVEAuditTable currTable;
	private int currRow;
	/**
	 * Code read from column 2 of the current row. It is both shown to the user and sent as the key
	 * of the description request.
	 */
	private String currMsgCode;
	private String currMsg;
	private JTextArea msgArea;
	private JTextArea messageDescArea;
	/**
	 * Optional title suffix. When it is null, the title ends with the message code.
	 */
	private String tableOrigin;
	
	
	/**
	 * This frame will get the message description from BTS and present it to the user.
	 * The frame associated with the table, enabled the user to navigate between message,
	 * by pressing the "Prev" and "Next" button available.
	 * @param AuditTable
	 * @param origin 
	 */
	public  WAVEAuditMessageDescriptionFrame (WAVEAuditTable AuditTable, String origin) {
		super(null, "", 487, 280, false);
		currTable=AuditTable;
		this.tableOrigin=origin;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// initialize must run before setTextForMsg, which writes into the text areas that
		// initialize creates. initMsgInfo must run before setTextForMsg too, since it supplies the
		// code and text. The table is expected to have a selected row at this point.
		initialize();
		initMsgInfo();
		setTextForMsg();
		if (origin==null)
			setTitle(FRAME_TITLE+currMsgCode);
		else
			setTitle(FRAME_TITLE+currMsgCode+origin);
	}
	
	/**
	 * This method will prepare the frame for presentation.
	 */
	private void initialize(){
		// this is the prev button of the frame.
		AbstractAction prevAction=new AbstractAction("Prev"){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// At the first row this gives -1, and the check below leaves everything as it is.
				// For example, a selection of 0 gives -1, so nothing changes.
				int row=currTable.getSelectedRow()-1;
				if (row>=0){
					currTable.setRowSelectionInterval(row,row);
					// Scrolls the table so the newly selected row is visible, then reloads the
					// frame from that row.
					currTable.scrollRectToVisible(currTable.getCellRect(row, 0, false));
					initMsgInfo();
					setTextForMsg();
				}
			}
		};
		addButton(new JButton(prevAction));
		
		//this is the next button of the frame.
		AbstractAction nextAction=new AbstractAction("Next"){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row=currTable.getSelectedRow()+1;
				// At the last row, row equals getRowCount and nothing happens. For 10 rows, a
				// selection of 9 gives 10, which is not below 10.
				if (row<currTable.getRowCount()){
					currTable.setRowSelectionInterval(row, row);
					currTable.scrollRectToVisible(currTable.getCellRect(row, 0, false));
					initMsgInfo();
					setTextForMsg();					
				}
			}
		};
		addButton(new JButton(nextAction));
		
		//this is the close button of the frame.
		AbstractAction closeAction=new AbstractAction("Close"){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		};
		addButton(new JButton(closeAction));
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
			}
			@Override
			public void windowClosed(WindowEvent e) {
				super.windowActivated(e);
			}
		});
		//creating the message and description text area on the frame.
		JPanel msgPanel=new JPanel(new BorderLayout());		
		msgPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), GlobalProductName.productShortName+" Message"));
		msgArea=new JTextArea();
		// Three visible rows hold the short message; the description area below takes the
		// remaining CENTER space.
		msgArea.setRows(3);
		msgArea.setLineWrap(true);
		msgArea.setWrapStyleWord(true);
		msgArea.setFont(msgArea.getFont().deriveFont(12f));
		msgArea.setEditable(false);
		JScrollPane msgPane=new JScrollPane(msgArea);
		msgPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		msgPanel.add(msgPane,BorderLayout.CENTER);

		JPanel msgDescPanel=new JPanel(new BorderLayout());
		msgDescPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Message Description"));
		messageDescArea=new JTextArea();
		messageDescArea.setLineWrap(true);
		messageDescArea.setWrapStyleWord(true);
		messageDescArea.setFont(messageDescArea.getFont().deriveFont(12f));
		messageDescArea.setEditable(false);
		JScrollPane pane=new JScrollPane(messageDescArea);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Horizontal scrolling is off because lines wrap at word boundaries, while the vertical
		// bar is always shown.
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		msgDescPanel.add(pane,BorderLayout.CENTER);
		
		// adding the description and msg to the frame itself
		getContentPane().add(msgPanel,BorderLayout.NORTH);
		getContentPane().add(msgDescPanel,BorderLayout.CENTER);
		shouldDisplayProgInfo(false);
	}

	/**
	 * This method will initiate the messages\further messages
	 */
	protected void initMsgInfo() {
		// getSelectedRow gives -1 when nothing is selected, so a row must be selected before this
		// runs.
		currRow=currTable.getSelectedRow();
		currMsgCode=(String)currTable.getValueAt(currRow, 2);
		// The message text is taken from the table's last column, whatever the column count is.
		currMsg=(String)currTable.getValueAt(currRow, currTable.getColumnCount()-1);
	}

	/**
	 * This method will set the data on the text areas.
	 */
	protected void setTextForMsg() {
		if (tableOrigin!=null)
			setTitle(FRAME_TITLE+currMsgCode+tableOrigin);
		else
			setTitle(FRAME_TITLE+currMsgCode);
		msgArea.setText(currMsgCode+" "+currMsg);
		// Each lookup builds a fresh work unit with a new client ID, holding one request for the
		// current code.
		BTSWorkunitSRF workunitSRF=new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Log - Get Message For Code");
		BTSSRFRequestAuditGetDescriptionForCode getMsgCode=new BTSSRFRequestAuditGetDescriptionForCode(currMsgCode,workunitSRF);
		workunitSRF.addRequest(getMsgCode);
		// The returned object is read right away. When it did not end OK, the fallback text
		// replaces any description.
		UnifiedExternalReturnObject<Object> retObj=WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		if (retObj.isEndedOK()){
			// The return data is shown through toString, so its type only needs a readable string
			// form.
			messageDescArea.setText(retObj.getReturnData().toString());
		}
		else{
			messageDescArea.setText("No Description found");
		}
	}

	/**
	 * this method will refresh the frame\component
	 */
	public void refreshFrame() {
		// Rereads whatever row the table now has selected and fetches that row's description
		// again.
		initMsgInfo();
		setTextForMsg();
	}

}
