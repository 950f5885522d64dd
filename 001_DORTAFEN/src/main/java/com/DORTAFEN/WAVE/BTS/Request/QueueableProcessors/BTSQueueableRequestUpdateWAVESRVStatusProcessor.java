/*
 * Checks disk usage on the WAVESRV server over an SSH connection and reports file systems that are
 * nearly full. The command output is split into rows, the header row is dropped, and wrapped rows
 * are joined back together. Each row is then split into device, use percentage and mount point.
 * Devices at or above the threshold are packed as "device;mount;percent" strings into one message
 * for the workunit's client, which is put on the master service queue. The connection is closed at
 * the end.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVESRVFileSystemUtilizationChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToWAVESRVSSH;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestUpdateWAVESRVStatusProcessor extends BTSRequestProcessor {
    /**
     * Threshold in percent, and the test includes it: a device at 95% is reported, one at 94% is
     * not.
     */
    public static final int WAVESRV_FS_THRESHOLD = 95;

    @Override
    protected String getStartingMessage() {
        return "Started updating WAVESRV status";
    }

    @Override
    protected String getEndingMessage() {
        return "Done updating WAVESRV status";
    }

    @Override
    protected void process() throws BTSExceptionRequestProcessor {


        ConnectionToWAVESRVSSH client = null;
        try {
            // The connection acts for the requestor and uses the audit token; if the connection
            // fails, a generic authentication error is thrown and the cause's message is lost.
            client = new ConnectionToWAVESRVSSH(getRequestor(), getAuditToken());
        } catch (WAVEConnectionException e) {
            throw new BTSExceptionRequestProcessor("Failed to authenticate with WAVESRV");
        }

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(),
                "Checking file system utilization", WAVEDebug.DEBUG_LVL_DEBUG);
        String fileSystemDetails = "";
        try {

            // Takes the whole text output of the utilization command as one string, header row
            // included.
            fileSystemDetails = client.getDiskUtilization("-al").getReturnData();

        } catch (Exception e) {
            throw new BTSExceptionRequestProcessor("General error while retrieving filesystem utilization for WAVESRV - " + e.getMessage());
        }

        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Got: " + fileSystemDetails + " from WAVESRV", WAVEDebug.DEBUG_LVL_DEBUG);

        //now that we have the information, loop through each row and gather the information
        if (fileSystemDetails != null) {

            String[] lines = fileSystemDetails.split("\n");

            //An entry may be broken into two lines; a line starting with a space
            //continues the previous entry, so it is merged into that one
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Rebuilding information", WAVEDebug.DEBUG_LVL_DEBUG);
            int lastIndex = 0;
            List<String> fileSysLines = new ArrayList<String>();

            // The loop starts at 1 so the first row, the column header, is never parsed as a
            // device.
            for (int i = 1; i < lines.length; i++) {
                //determine if the line starts with a known device or if it is a space
                if (lines[i].startsWith(" ")) {
                    //merge into the previous line
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Found continuation line: " + lines[i] + "; adding to line: " + fileSysLines.get(lastIndex), WAVEDebug.DEBUG_LVL_DEBUG);
                    // lastIndex always points at the last element, so appending the joined text
                    // and then removing the old entry leaves the joined row at that same index.
                    // For example, [A, B] followed by the row " C" becomes [A, "B C"].
                    fileSysLines.add(fileSysLines.get(lastIndex).concat(lines[i]));
                    fileSysLines.remove(lastIndex);
                } else {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Found new line: " + lines[i] + ", adding to list", WAVEDebug.DEBUG_LVL_DEBUG);
                    //add as a new line
                    fileSysLines.add(lines[i]);
                    lastIndex = fileSysLines.size() - 1;
                }
            }

            HashMap<String, String> tmpFSValues = new HashMap<String, String>();
            HashMap<String, String> tmpMountPoints = new HashMap<String, String>();
            int counter = 0;
            for (Iterator<String> lineI = fileSysLines.iterator(); lineI.hasNext(); ) {

                String tmpLine = lineI.next();
                tmpLine = WAVEstr.clean(tmpLine);

                //get the info for this specific device
                String[] lineDet = tmpLine.split(" ");

                String device = null;
                String usedStr = null;
                String mountPoint = null;

                //sometimes we don't get correct data; now, we have to safeguard against this
                if(lineDet.length >= 6) {

                    //this is what we came to get
                    device = lineDet[0];
                    usedStr = lineDet[4];
                    mountPoint = lineDet[5];

                } else {
                    // Short rows get the key "-" plus a running counter, such as "-0" or "-3", so
                    // they don't overwrite each other in the maps; their "-" value makes the next
                    // loop skip them.
                    device = "-" + counter;
                    usedStr = "-";
                    mountPoint = "-";
                }

                counter++;

                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(),
                        "Found device " + device + ", with utilization of: " + usedStr, WAVEDebug.DEBUG_LVL_DEBUG);

                // Both maps are keyed by device, so if a device name appears twice, the later row
                // wins.
                tmpFSValues.put(device, usedStr);
                tmpMountPoints.put(device, mountPoint);

            }

            //now see if we have anything that is greater than or equal to a set we are looking for
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(), "Processing utilization entries", WAVEDebug.DEBUG_LVL_DEBUG);

            List<String> utilizationEntries = new ArrayList<String>();
            // HashMap iteration order is not defined, so the entries reach the message in no fixed
            // order.
            for (Iterator<Map.Entry<String, String>> fsI = tmpFSValues.entrySet().iterator(); fsI.hasNext(); ) {

                Map.Entry<String, String> fsEntry = fsI.next();

                String tmpDev = fsEntry.getKey();
                String tmpUsed = fsEntry.getValue();
                String tmpMount = tmpMountPoints.get(tmpDev);

                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(),
                        "Processing utilization for device " + tmpDev + ", utilization: " + tmpUsed, WAVEDebug.DEBUG_LVL_DEBUG);

                if (tmpUsed.equals("-")) {
                    continue;
                }

                // Convert the used amount to integer format so we can compare.  Remove %
                tmpUsed = tmpUsed.substring(0, tmpUsed.indexOf('%'));

                try {

                    int tmpUsedInt = Integer.parseInt(tmpUsed);

                    if (tmpUsedInt >= WAVESRV_FS_THRESHOLD) {
                        //add to list to send in message
                        utilizationEntries.add(tmpDev + ";" + tmpMount + ";" + tmpUsed);
                    }
                } catch (NumberFormatException e) {
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().toString(),
                            "Could not parse used data for input: " + tmpUsed, WAVEDebug.DEBUG_LVL_DEBUG);
                }
            }




            //construct a message to send out about the volumes that are too high
            BTSMessageWAVESRVFileSystemUtilizationChanged chngMsg = new BTSMessageWAVESRVFileSystemUtilizationChanged(getRequest().getBTSWorkunit().getClient(), utilizationEntries);

            // Whenever output was received, the message is queued, even when no device reached the
            // threshold and the list is empty.
            BTSMasterService.getInstance().queueMessage(chngMsg);
        }

        try {
            client.disconnect();
        } catch (Exception e) {
            throw new BTSExceptionRequestProcessor("General error disconnecting from WAVESRV - " + e.getMessage());
        }
    }

    /**
     * This processor returns null for every audit hook, so it gives no system, codes or parameters
     * for audit messages.
     */
    @Override
    protected String getSystemForAuditMessage() {
        return null;
    }

    @Override
    protected String getAuditSuccessCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return null;
    }

    @Override
    protected String getAuditErrorCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        return null;
    }
}
