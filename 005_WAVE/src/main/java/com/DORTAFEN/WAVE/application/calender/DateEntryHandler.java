/*
 * Opens a date-time picker when a text field is clicked and writes the chosen value back into one
 * or two text fields. mouseClicked asks the server for its current time, then builds a new
 * DateTimeSelectorFrame seeded with the field's text and that time, and registers this handler on
 * its buttons. actionPerformed then reacts to the frame's Ok, Cancel or Reset command: it fills
 * the fields, warns about an impossible range and closes the frame. The dsf field carries the
 * frame between these two calls, so a click must come before any button command.
 */
package com.DORTAFEN.WAVE.application.calender;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetServerTime;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DateEntryHandler extends MouseAdapter implements ActionListener
{

    /**
     * Receives a single chosen date, the "*" marker on reset, and the synthetic key event sent
     * after Ok.
     */
    private JTextField currDateField;
    /**
     * Start and end fields are filled only when several dates come back; validateDates treats a
     * null field as having no date.
     */
    private JTextField startDateField;
    private JTextField endDateField;
    private String name;
    /**
     * Replaced on every click and read by actionPerformed, so it is null until the first click.
     */
    private DateTimeSelectorFrame dsf;

    public DateEntryHandler(String name, JTextField currFiled, JTextField startField, JTextField endField)
    {
        this.name = name;
        currDateField = currFiled;
        startDateField = startField;
        endDateField = endField;
    }

    @Override
    public void actionPerformed(ActionEvent arg0)
    {
        // With no selected dates the fields keep their text, but the key event below is still sent
        // and the frame is still disposed.
        if (arg0.getActionCommand() == DateSelectorFrame.OK_COMMAND)
        {
            dsf.setVisible(false);
            ArrayList<String> lst = dsf.getSelectedDates();
            if (lst.size() > 0)
            {
                if (lst.size() == 1)
                {
                    // One date goes to the current field; two or more fill start with the first
                    // entry and end with the last, so the list order decides the range.
                    currDateField.setText(lst.get(0));
                }
                else
                {
                    startDateField.setText(lst.get(0));
                    endDateField.setText(lst.get(lst.size() - 1));
                }
                validateDates(startDateField, endDateField);
            }
            // A synthetic key-typed event makes the field's key listeners run as though the user
            // had typed, since setText alone fires no key events.
            KeyEvent key = new KeyEvent(currDateField, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'Z');
            currDateField.dispatchEvent(key);
            dsf.dispose();
        }
        else if (arg0.getActionCommand() == DateSelectorFrame.CANCEL_COMMAND)
        {
            dsf.setVisible(false);
            dsf.dispose();
        }
        else if (arg0.getActionCommand() == DateSelectorFrame.RESET_COMMAND)
        {
            // "*" is the value that convertTime reads as no date.
            currDateField.setText("*");
            dsf.setVisible(false);
            dsf.dispose();
        }
    }

    /**
     * Returns true when either date is missing or unparseable, so only a fully parsed range is
     * checked: first the start against now, then the start against the end. A start equal to the
     * end passes because after() is strict.
     */
    private boolean validateDates(JTextField fromDateTF, JTextField toDateTF)
    {
        Date fromDate = null;
        if (fromDateTF != null)
        {
            fromDate = convertTime(fromDateTF.getText());
        }
        if (fromDate == null)
        {
            return true;
        }
        Date now = new Date();
        if (fromDate.after(now))
        {
            JOptionPane
                    .showMessageDialog(null,
                            "The start date you have selected is after the current date.\n The refreshed table will contain 0 entries.\nPlease select a different date range.",
                            "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        Date toDate = null;
        if (toDateTF != null)
        {
            toDate = convertTime(toDateTF.getText());
        }
        if (toDate == null)
        {
            return true;
        }
        if (fromDate.after(toDate))
        {
            JOptionPane
                    .showMessageDialog(null,
                            "The end date you have selected is before the start date.\n The refreshed table will contain 0 entries.\nPlease select a different date range.",
                            "Error", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" with a new formatter on each call; null, empty, "*" and any
     * text the parser rejects all give null, so a date-only string without a time also gives null.
     */
    public static Date convertTime(String dateString)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date output = null;
        if ((dateString != null) && (dateString.length() > 0) && (!dateString.equals("*")))
        {
            try
            {
                output = format.parse(dateString);
            }
            catch (ParseException e)
            {
                output = null;
            }
        }
        return output;
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Each click builds a new frame, seeded with the field's current text and the server time,
        // which is null if the request failed.
        dsf = new DateTimeSelectorFrame(true, currDateField.getText(), getFirstInitTime());
        dsf.setBordersNames(name);
        dsf.registerButtonListener(this);
        dsf.setSelectMultipleDates(false);
            
        dsf.setVisible(true);
    }


    /**
     * Submits a one-request work unit that asks for the server time and waits for its result.
     * Returns the result as text, or null after a debug log when the request did not end OK.
     */
    private static String getFirstInitTime()
    {
        BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Get Server Time");
        BTSSRFRequestQueryGetServerTime getServerTime = new BTSSRFRequestQueryGetServerTime(workunitSRF);

        workunitSRF.addRequest(getServerTime);
        UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
        if (retObj.isEndedOK())
        {
            return retObj.getReturnData().toString();
        }
        else
        {
            WAVEDebug.debugMsg("WAVEAuditFrame.getFirstInitTime", "Error while retrieving server time from sql.", WAVEDebug.DEBUG_LVL_DEBUG);
        }
        return null;
    }
}
