/*
 * Moves z/VM guests dropped on a site-defined group compound into that group, queuing one
 * guest-update request per eligible guest in a single BTS work unit. Guests on a different system
 * are skipped. Guests whose AGC entry cannot be found or chosen get an error line instead of
 * aborting the drop. The work unit is submitted only when it holds requests, and a summary dialog
 * is then queued on the Swing event thread. isGroupValidForDrag rejects locked and special groups
 * on top of the base check, and doPermissionCheck vets one dragged guest.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserMoveToGroupAction;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;
import com.ralrotro.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * when user a dragged into a Site define group - it will be moved to the group
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSWAVETransferToolSiteDefinedGroups extends TSWAVETransferTool
{
    /**
     * update zVM Guest on groups' drag
     * only guests on the same system as the target group are moved.
     * @param nodes
     */
    @Override
    public void doDBUpdate(List<?> nodes)
    {
        // Buffers for the summary; errorUsersMsg collects one line for each guest that could not
        // be assigned.
        String movedUsersMsg="";
        String errorUsersMsg="";
        // Counts the requests queued, that is, the guests accepted into the work unit.
        int movedCnt=0;
        BTSWorkunit workunit = new BTSWorkunit (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Move user to Site define Group");
        // Read once before the loop from the highlighted compound's user object, which must be a
        // zVMuserGroup.
        zVMuserGroup targetGroup=(zVMuserGroup)compoundJustHighlighted.getUserObject();
        Iterator<?> nodeI=nodes.iterator();
        while(nodeI.hasNext())
        {
            TSENode tmpNode=(TSENode)nodeI.next();
            zVMuser tmpUser=(zVMuser)tmpNode.getUserObject();
            // A guest whose system differs from the group's gets no request and no error line.
            if(targetGroup.getSystem().equals(tmpUser.getSystem()))
            {
                // Cleared by an AGC failure, so only this guest is skipped while the loop moves on
                // to the next one.
                boolean runAssign=true; 
                HashMap<String, Object> changes = new HashMap<String, Object> ();
                // Both the group's name and its ID are written to the guest in the same request.
                changes.put("VM_User_Group_Name", targetGroup.getName());
                changes.put("VM_User_Group_ID", targetGroup.getID());

                AGCEntry currAGCentry = null;
                // AGC is consulted only when these two keys affect it; otherwise currAGCentry
                // stays null.
                if(AGCManager.getInstance().isChangeAffectAGC(changes.keySet()))
                {
                    List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);

                    // By list size: 0 records an error line, 1 is used as is, and 2 or more opens
                    // a selection dialog for this guest.
                    if(AGClist.size()!=1)
                    {
                        if(AGClist.isEmpty())
                        {
                            runAssign=false;
                            // Each line is the node name, a dash, then the reason, for example "G1
                            // - No AGC entry found ...", ending in a newline.
                            errorUsersMsg+=tmpNode.getName().toString()+" - "+"No AGC entry found for the selected metadata. Action failed."+"\n";
                        }
                        else
                        {
                            // A null result from the dialog means the user picked nothing, and
                            // only this guest is skipped.
                            currAGCentry = WAVEModalDialogs.getSelectedAGCentry(AGClist);
                            if(currAGCentry == null)
                            {
                                runAssign=false;
                                errorUsersMsg+=tmpNode.getName().toString()+" - Error -"+"Multiple AGC entries found for guest but none were selected. Action failed."+"\n";
                            }
                        }
                    }
                    else
                    {
                        currAGCentry = AGClist.get(0);
                    }
                }
                // Only guests that cleared the AGC step are queued and counted.
                if(runAssign)
                {            
                    BTSQueueableRequestGuestUpdate updateReq = new BTSQueueableRequestGuestUpdate (tmpUser.getSystem().getName(), tmpUser.getName(), changes, currAGCentry, workunit);
                    workunit.addRequest(updateReq);
                    movedCnt++;
                }
            }
        }

        if(workunit.getAllRequests().size()>0) //Workunit is empty when no guest could be assigned.
        {
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }

        String finalMsg="";     
        String shortMsg="";
        // Defaults to information; any error text raises this to a warning, or to an error when
        // the success text is empty.
        int msgType=JOptionPane.INFORMATION_MESSAGE;

        if(movedUsersMsg.length()>0)
        {            
            String userOrUsers="Users were";
            if(movedCnt==1)
            {
                userOrUsers="User was";
            }
            shortMsg+=""+movedCnt+" z/VM "+userOrUsers+" successfully moved to Site Defined Group "+this.compoundJustHighlighted.getAttributeValue("Name")+"\n";
            finalMsg+="The following z/VM "+userOrUsers+" successfully moved to Site Defined Group "+this.compoundJustHighlighted.getAttributeValue("Name")+":"+"\n"+movedUsersMsg;
        }

        if(errorUsersMsg.length()>0)
        {
            String userOrUsers="Users were";
            if(movedCnt==1)
            {
                userOrUsers="User was";
            }
            shortMsg+=""+movedCnt+" z/VM "+userOrUsers+" not moved to Site Defined Group "+this.compoundJustHighlighted.getAttributeValue("Name")+"\n";
            finalMsg+="The following z/VM "+userOrUsers+" were not moved:"+"\n"+errorUsersMsg;
            msgType=JOptionPane.WARNING_MESSAGE;
            if(movedUsersMsg.length()==0)
            {
                msgType=JOptionPane.ERROR_MESSAGE;
            }
        }
        // The dialog is posted through SwingUtilities.invokeLater only when there is summary text,
        // so it appears on the event thread after this method returns.
        if(finalMsg.length()>0)
        {
            SwingUtilities.invokeLater(new MsgShower(shortMsg,finalMsg,msgType));
        }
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
        // Only the source guest is checked, with the move-to-group action over a one-element list;
        // targetNode is not used.
        ArrayList<zVMuser> lst=new ArrayList<zVMuser>();
        lst.add((zVMuser)source.getUserObject());
        WAVEzVMUserMoveToGroupAction action=new WAVEzVMUserMoveToGroupAction(lst);
        return action.isActionPermitted();
    }

    @Override
    protected void doBTSRelatedIssues(List<?> nodeList)
    {
        // Drains the list through its iterator, leaving it empty with no per-node work.
        Iterator<?> nodeI=nodeList.iterator();
        while(nodeI.hasNext())
        {
            nodeI.next();
            nodeI.remove();
        }
    }
    
    /**
     * business checks for groups
     * @param groupNode
     * @return
     */
    @Override
    protected boolean isGroupValidForDrag(TSENode groupNode)
    {
        // The base check runs first; the group's own rules apply only if it passes.
        boolean isValid=super.isGroupValidForDrag(groupNode);

        if(isValid)
        {
            // A locked group, or one whose name zVMuserGroup.isSpecialGroup flags, cannot take a
            // drop.
            zVMuserGroup targetGroup=(zVMuserGroup)groupNode.getUserObject();
            if(targetGroup.isLocked())
            {
                isValid=false;
            }
            else if(zVMuserGroup.isSpecialGroup(targetGroup.getName()))
            {
                isValid=false;
            }
        }
        
        return isValid;
    }
}
