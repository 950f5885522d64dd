/*
 * A dialog that shows the message code and text of the row selected in a `WAVELogTable`, together
 * with a description for that code fetched through the BTS connection manager. The table's
 * selection is the only record of which row is shown. `initMsgInfo` copies the code and text out
 * of the selected row, and `setTextForMsg` updates the title and text areas and queries the
 * description. The constructor, the Prev and Next buttons and `refreshFrame` all run those two
 * methods in that order. Prev and Next move the table selection by one row before doing so.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetDescriptionForCode;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVELogTable;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class WAVELogMessageDescriptionFrame extends WAVEDialogFrame {

    private static final long serialVersionUID = 1L;
    /**
     * The title is this prefix followed by the current message code, plus `tableOrigin` when it is
     * not null.
     */
    private static String FRAME_TITLE = GlobalProductName.productShortName + " Message Description for ";
    protected WAVELogTable currTable;
    private int currRow;
    private String currMsgCode;
    private String currMsg;

    private JTextArea msgArea;
    private JTextArea messageDescArea;
    /**
     * When not null, this text is appended to the title after the message code.
     */
    private String tableOrigin;

    public WAVELogMessageDescriptionFrame(WAVELogTable table, String tableOrigin) {
        // The title starts empty and is set once the selected row has been read below.
        super(null, "", 487, 280, false);
        this.currTable = table;
        this.tableOrigin = tableOrigin;
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        initialize();
        // `initMsgInfo` must run before `setTextForMsg`, because it fills `currMsgCode` and
        // `currMsg`, which that method displays and queries.
        initMsgInfo();
        setTextForMsg();
        if (tableOrigin == null) {
            this.setTitle(FRAME_TITLE + currMsgCode);
        } else {
            this.setTitle(FRAME_TITLE + currMsgCode + tableOrigin);
        }
    }

    @SuppressWarnings("serial")
    private void initialize() {

        this.addButton(new JButton(new AbstractAction("Prev") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // At row 0, prevRow is -1 and nothing happens. With no selection, getSelectedRow
                // gives -1, prevRow is -2, and nothing happens either.
                int prevRow = currTable.getSelectedRow() - 1;
                if (prevRow >= 0) {
                    currTable.setRowSelectionInterval(prevRow, prevRow);
                    currTable.scrollRectToVisible(currTable.getCellRect(prevRow, 0, false));
                    initMsgInfo();
                    setTextForMsg();
                }}
        }));
        this.addButton(new JButton(new AbstractAction("Next") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // On the last row, nextRow equals the row count and nothing happens. With no
                // selection, nextRow is 0, so the first row is selected.
                int nextRow = currTable.getSelectedRow() + 1;
                if (nextRow < currTable.getRowCount()) {
                    currTable.setRowSelectionInterval(nextRow, nextRow);
                    currTable.scrollRectToVisible(currTable.getCellRect(nextRow, 0, false));
                    initMsgInfo();
                    setTextForMsg();
                }
            }}));
        this.addButton(new JButton(new AbstractAction("Close") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();

            }}));
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
            }

            @Override
            public void windowClosed(WindowEvent e) {
                super.windowActivated(e);
            }

        });

        JPanel msgPanel = new JPanel(new BorderLayout());
        msgPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), GlobalProductName.productShortName + " Message"));
        msgArea = new JTextArea();
        // The message area is three rows high and wraps at word boundaries, because the horizontal
        // scroll bar is turned off.
        msgArea.setRows(3);
        msgArea.setLineWrap(true);
        msgArea.setWrapStyleWord(true);
        msgArea.setFont(msgArea.getFont().deriveFont((float)12));
        msgArea.setEditable(false);
        JScrollPane msgPane = new JScrollPane(msgArea);
        msgPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        msgPanel.add(msgPane, BorderLayout.CENTER);
        JPanel msgDescPanel = new JPanel(new BorderLayout());
        msgDescPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Message Description"));
        messageDescArea = new JTextArea();
        messageDescArea.setLineWrap(true);
        messageDescArea.setWrapStyleWord(true);
        messageDescArea.setFont(messageDescArea.getFont().deriveFont((float)12));
        messageDescArea.setEditable(false);
        JScrollPane pane = new JScrollPane(messageDescArea);
        pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The vertical scroll bar is always shown, so long descriptions can be scrolled while the
        // width stays fixed.
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        msgDescPanel.add(pane, BorderLayout.CENTER);

        getContentPane().add(msgPanel, BorderLayout.NORTH);
        getContentPane().add(msgDescPanel, BorderLayout.CENTER);
        shouldDisplayProgInfo(false);
    }

    /**
     * A row must be selected here, since `currRow` is used directly as the table row index.
     * Columns 3 and 5 are cast to String, so they must hold strings or null.
     */
    protected void initMsgInfo() {

        currRow = currTable.getSelectedRow();

        // column 3 holds the message code, column 5 the message text
        currMsgCode = (String) currTable.getValueAt(currRow, 3);

        currMsg = (String) currTable.getValueAt(currRow, 5);

    }

    protected void setTextForMsg() {
        if (tableOrigin != null) {
            this.setTitle(FRAME_TITLE + currMsgCode + tableOrigin);
        } else {
            this.setTitle(FRAME_TITLE + currMsgCode);
        }
        // The code and the text are shown together, separated by a single space.
        msgArea.setText(currMsgCode + " " + currMsg);
        // A new work unit with a new client ID is built for each call. It carries one request that
        // asks for the description of `currMsgCode`, and it is sent through `submitAndWait` before
        // the result is read.
        BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Log - Get Message For Code");
        BTSSRFRequestQueryGetDescriptionForCode getMsgCode = new BTSSRFRequestQueryGetDescriptionForCode(currMsgCode, workunitSRF);
        workunitSRF.addRequest(getMsgCode);
        UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
        // On success, the returned data's `toString()` becomes the description. Any other outcome
        // shows the fixed "No Description found" text.
        if (retObj.isEndedOK()) {
            messageDescArea.setText(retObj.getReturnData().toString());
        } else {
            messageDescArea.setText("No Description found");
        }
    }

    /**
     * Re-reads the selected row and rewrites the content of the frame.
     */
    public void refreshFrame() {
        // This is the same two-step order the constructor and the Prev and Next actions use, for
        // callers outside the frame.
        this.initMsgInfo();
        this.setTextForMsg();
    }

}
