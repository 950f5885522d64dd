/*
 * Reassigns the project of z/VM guests dropped onto a project compound. isGroupValidForDrag
 * decides whether a project compound accepts a drag. It first runs the project rules in
 * isSourceGroupValidForDrag: the base drag check, the lock state, and either per-guest Update and
 * Add permissions or, for No Project Assigned, site-level admin. It then requires an AGC entry
 * when the project change affects AGC. doDBUpdate queues one guest-update request per node into a
 * single BTS work unit, picking an AGC entry for each guest, and submits it. doBTSRelatedIssues
 * only empties its list.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAssignProjectAction;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;
import com.ralrotro.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * A tool that will change the project for zVM Guests whenever a guest node is dragged onto a compound<br/>
 * Additional checks for project compound - no drag when:
 *  the project is locked<br/>
 *  the project is "No Project Assigned" and the user is not site level admin<br/>
 *  the user may not update the guest or add to the project.
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSWAVETransferToolProject extends TSWAVETransferTool
{
    /**
     * apply the change to the DB - user update and send BTS attribute for the change.
     * @param nodes the nodes that were dropped on a compound node
     */
    @Override
    public void doDBUpdate(List<?> nodes)
    {
        // A null or empty list is ignored, with no work unit created.
        if(nodes!=null && nodes.size()>0)
        {
            Iterator<?> nodeI=nodes.iterator();
            // One shared work unit means a single submission and a single displayed response for
            // the whole drop.
            BTSWorkunit workunit = new BTSWorkunit (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Assign Project to z/VM Guests");
            while(nodeI.hasNext())
            {
                TSENode tmpNode=(TSENode)nodeI.next();
                zVMuser tmpUser=(zVMuser)tmpNode.getUserObject();
                // The target project name is the highlighted compound's Name attribute, the same
                // for every guest in the drop.
                String newProjectName=(String)compoundJustHighlighted.getAttributeValue("Name");

                HashMap<String, Object> changes = new HashMap<String, Object> ();
                changes.put("VM_User_Project", newProjectName);

                AGCEntry currAGCentry = null;

                // An entry is chosen only when the VM_User_Project key affects AGC; otherwise
                // currAGCentry stays null.
                if(AGCManager.getInstance().isChangeAffectAGC(changes.keySet()))
                {
                    List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);

                    // An empty list shows an error and returns at once, so the submit at the end
                    // is never reached.
                    if(AGClist.isEmpty())
                    {
                        WAVEapplication.showMsgDialog("No AGC entry found for the selected metadata. Action failed.", "User update", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    else
                    {
                        // With 2 or more entries the user picks one in a modal dialog, and a null
                        // pick stops the drop; exactly 1 entry is used directly. The lookup
                        // repeats inside the loop, so the dialog can appear for each guest.
                        if(AGClist.size()>1)
                        {
                            currAGCentry = WAVEModalDialogs.getSelectedAGCentry(AGClist);
                            if(currAGCentry == null)
                            {
                                WAVEapplication.showMsgDialog("Multiple AGC entries found for guest but none were selected. Action failed.", "User update", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }
                        else
                        {
                            currAGCentry = AGClist.get(0);
                        }
                    }
                }

                // Each request names the guest by system and guest name and carries the one-key
                // change map with the chosen entry, possibly null.
                BTSQueueableRequestGuestUpdate chgReq = new BTSQueueableRequestGuestUpdate (tmpUser.getSystem().getName(), tmpUser.getName(), changes, currAGCentry, workunit);
                workunit.addRequest(chgReq);
                // Processed nodes are removed, so the caller's list is empty after a complete
                // pass.
                nodeI.remove();
            }

            // Submitted once after the loop; the response is handed to the application to display.
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
    }

    /**
     * source permissions check
     * @param source
     * @param targetNode
     * @return
     */
    @Override
    public boolean doPermissionCheck(TSENode source, TSENode targetNode)
    {
        // A source that does not hold a zVMuser passes with no check; a guest is judged by the
        // project-assignment action over a one-element list.
        Object sourceObject=source.getUserObject();
        if(sourceObject instanceof zVMuser)
        {
            List<zVMuser> tmpList=new ArrayList<zVMuser> ();
            tmpList.add((zVMuser)source.getUserObject());
            WAVEzVMUserAssignProjectAction action=new WAVEzVMUserAssignProjectAction(tmpList);
            boolean isSourcePermitted=action.isActionPermitted();

            return isSourcePermitted;
        }

        // Non-guest sources are accepted here; any limits on them must come from the group checks.
        return true;
    }

    /**
     * Empties the list through its iterator with no per-node work.
     */
    @Override
    protected void doBTSRelatedIssues(List<?> nodeList)
    {
        Iterator<?> nodeI=nodeList.iterator();
        while(nodeI.hasNext())
        {
            nodeI.next();
            nodeI.remove();
        }
    }

    //valid only when the project business rules pass and, if the change affects AGC, an AGC entry exists for the project
    @Override
    protected boolean isGroupValidForDrag(TSENode groupNode)
    {
        // Business rules run first, then AGC. When the project change does not affect AGC,
        // hasValidAGCproj stays true and the drop is accepted.
        if(this.isSourceGroupValidForDrag(groupNode))
        {
            // Assumes the group node holds a WAVEProject; any other user object throws
            // ClassCastException.
            WAVEProject targetProject = (WAVEProject)groupNode.getUserObject();

            boolean hasValidAGCproj=true;

            HashMap<String, Object> changes = new HashMap<String, Object> ();
            // Mirrors the change map that doDBUpdate builds, so this AGC test matches the one made
            // when the drop is applied.
            changes.put("VM_User_Project", targetProject.getName());
            if(AGCManager.getInstance().isChangeAffectAGC(changes.keySet()))
            {
                List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);

                // Only emptiness matters here; when several entries exist, the choice is left to
                // the dialog in doDBUpdate.
                if(AGClist.isEmpty())
                {
                    return false;
                }
                else
                {   
                    hasValidAGCproj = true;
                }
            }
            return hasValidAGCproj;
        }

        return false;
    }

    /**
     * project special business rules
     * @param groupNode
     * @return
     */
    @Override
    protected boolean isSourceGroupValidForDrag(TSENode groupNode)
    {
        // Calls the base class's check, not this class's override (which calls this method), so
        // there is no recursion.
        boolean isValid=super.isGroupValidForDrag(groupNode);

        if(isValid)
        {
            WAVEProject targetProject=(WAVEProject)groupNode.getUserObject();

            // A locked project fails, but the later checks still run; they can only clear isValid,
            // never set it back.
            if(targetProject.isLocked())
            {
                isValid=false;
            }

            // Any project other than No Project Assigned needs permissions for each dragged guest;
            // No Project Assigned instead needs the current WAVE user to be a site-level admin.
            if(!targetProject.getName().equals("No Project Assigned"))
            {
                // Walks every dragged object, skipping those that are not TSENodes or do not hold
                // a zVMuser.
                Iterator<?> objI=this.getAllDraggedObjects().iterator();
                while(objI.hasNext())
                {
                    Object tmpObj=objI.next();
                    if(tmpObj instanceof TSENode)
                    {
                        Object userObj=((TSENode)tmpObj).getUserObject();
                        if(userObj instanceof zVMuser)
                        {
                            zVMuser tmpGuest=(zVMuser)userObj;
                            zVMsystem tmpSys=tmpGuest.getSystem();
                            // Each guest needs Update on itself within its system and Add on the
                            // target project for that system's name. For example, if the second of
                            // three guests lacks Add, isValid becomes false and the loop stops
                            // there.
                            boolean hasPermission=WAVEPermissionsManager.getInstance().isActionPermitted(tmpGuest, tmpSys, "Update") 
                                    && WAVEPermissionsManager.getInstance().isActionPermitted(targetProject, tmpSys.getName(), "Add");
                            if(!hasPermission)
                            {
                                isValid=false;
                                break;
                            }
                        }
                    }
                }
            }
            else
            {
                if(!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
                {
                    isValid=false;
                }
            }
        }

        // True only if the base check passed and no rule above cleared it.
        return isValid;
    }
}
