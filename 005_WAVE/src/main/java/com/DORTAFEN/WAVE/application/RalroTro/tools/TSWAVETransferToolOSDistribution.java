/*
 * Applies an OS distribution to z/VM guests dropped on a distribution compound. It queues one
 * guest-update request per guest in a single BTS work unit and submits it. The compound's Name is
 * mapped to a distribution ID. When that change falls under AGC, an AGC entry is taken directly if
 * there is exactly one, or chosen in a dialog if there are several. doPermissionCheck vets one
 * dragged guest, and doBTSRelatedIssues only empties its list.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAssignDistributionAction;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.ibm.wave.verification.VerificationResponse;
import com.ralrotro.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * permission check for moving a guest onto a distribution compound<br/>
 * DB update for applying a new OS distribution to a guest
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSWAVETransferToolOSDistribution extends TSWAVETransferTool
{
    /**
     * Needs a non-null list, since iterator() is called at once.
     */
    @Override
    public void doDBUpdate(List<?> nodes)
    {
        Iterator<?> nodeI=nodes.iterator();
        BTSWorkunit workunit = new BTSWorkunit (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Assign OS distribution to z/VM Guests");
        while(nodeI.hasNext())
        {
            TSENode tmpNode=(TSENode)nodeI.next();
            zVMuser tmpUser=(zVMuser)tmpNode.getUserObject();
            // The lookup runs for each guest, but its input is the same compound Name every time,
            // so every guest receives the same distribution ID.
            String distID=DistributionManager.getInstance().getDistributionIDForShortName((String)compoundJustHighlighted.getAttributeValue("Name"));
            Integer currDistID=WAVEconv.str2int(distID);
            // A null conversion result or a negative ID stops the whole drop. The error is shown
            // later on the Swing event thread, and the method returns at once, before the submit
            // at the end.
            if(currDistID==null || currDistID.intValue()<0)
            {
                SwingUtilities.invokeLater(new MsgShower("Error - Obtaining distriution ID for  "+distID, "", JOptionPane.ERROR_MESSAGE));
                return;
            }

            // The single key VM_User_Distribution_ID holds the Integer ID; this map feeds both the
            // AGC checks and the request.
            HashMap<String, Object> changes = new HashMap<String, Object> ();
            changes.put("VM_User_Distribution_ID", currDistID);

            AGCEntry currAGCentry = null;

            // AGC entries are consulted only when the changed key affects AGC; otherwise
            // currAGCentry stays null and the request carries none.
            if(AGCManager.getInstance().isChangeAffectAGC(changes.keySet()))
            {
                List<AGCEntry> AGClist=AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);

                // Cases by list size: 0 shows an error and stops, 1 uses that entry, and 2 or more
                // (say 3) asks the user to pick one in a modal dialog, once per guest.
                if(AGClist.size()!=1)
                {
                    if(AGClist.isEmpty())
                    {
                        WAVEapplication.showMsgDialog("No AGC entry found for the selected metadata. Action failed.", "User update", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    else
                    {
                        // A null pick means nothing was selected, which also stops the drop before
                        // submission.
                        currAGCentry = WAVEModalDialogs.getSelectedAGCentry(AGClist);
                        if(currAGCentry == null)
                        {
                            WAVEapplication.showMsgDialog("Multiple AGC entries found for guest but none were selected. Action failed.", "User update", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                }
                else
                {
                    currAGCentry = AGClist.get(0);
                }
            }    

            // The request identifies the guest by system name and guest name, and carries the
            // change map plus the chosen AGC entry, which may be null.
            BTSQueueableRequestGuestUpdate chgReq = new BTSQueueableRequestGuestUpdate (tmpUser.getSystem().getName(), tmpUser.getName (), changes, currAGCentry, workunit);
            workunit.addRequest(chgReq);
            // Removing each processed node empties the caller's list once all guests are queued.
            nodeI.remove();
        }

        UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
        WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
    }

    /**
     * perimission check
     * @param source
     * @param targetNode
     * @return
     */
    @Override
    public boolean doPermissionCheck(TSENode source, TSENode targetNode)
    {
        // Only the source guest's permission to assign a distribution is checked; targetNode is
        // not consulted.
        List<zVMuser> tmpList=new ArrayList<zVMuser> ();
        tmpList.add((zVMuser)source.getUserObject());
        WAVEzVMUserAssignDistributionAction action=new WAVEzVMUserAssignDistributionAction(tmpList);
        return action.isActionPermitted();
    }

    /**
     * not relevant for zVM guests into distribution
     * @param nodeList
     */
    @Override
    protected void doBTSRelatedIssues(List<?> nodeList)
    {
        // Drains the list through its iterator with no per-node work, leaving it empty.
        Iterator<?> nodeI=nodeList.iterator();
        while(nodeI.hasNext())
        {
            nodeI.next();
            nodeI.remove();
        }
    }
}
