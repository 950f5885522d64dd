/*
 * Turns a drop of z/VM guest nodes onto a compound into one BTS work unit, with one
 * custom-attribute assignment request per guest. The attribute comes from the descriptor given at
 * construction, and the value is the compound's Name attribute. doPermissionCheck vets a single
 * dragged guest, and doBTSRelatedIssues only empties its list. doDBUpdate builds, submits and
 * reports the work unit, emptying the node list as it goes.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeAssignToGuest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAssignProjectAction;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;
import com.ralrotro.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * a tool that will assign a custom attribute value to zVM Guests whenever a guest node is dragged onto a compound
 */
@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSWAVETransferToolCustomAttributes extends TSWAVETransferTool
{
    /**
     * descriptor of the custom attribute being assigned.
     */
    CustomAttributeDescriptor currAttribDesc;
    /**
     *
     * @param desc the CA descriptor
     */
    public TSWAVETransferToolCustomAttributes(CustomAttributeDescriptor desc)
    {
        // Kept for every later doDBUpdate call; its name is the attribute that each queued request
        // sets.
        this.currAttribDesc=desc;
    }
    /**
     * Drains the list through its iterator, so no node is left over; the list must support
     * Iterator.remove.
     */
    @Override
    protected void doBTSRelatedIssues(List<?> nodeList)
    {
        //ZVM guest has nothing related to BTS.
        Iterator<?> nodeI=nodeList.iterator();
        while(nodeI.hasNext())
        {
            nodeI.next();
            nodeI.remove();
        }
    }

    /**
     * apply the custom attribute value to the DB
     * @param nodes
     */
    @Override
    public void doDBUpdate(List<?> nodes)
    {
        // A null or empty list does nothing: no work unit is created and nothing is submitted.
        if(nodes!=null && nodes.size()>0)
        {
            Iterator<?> nodeI=nodes.iterator();        
            // All guests share this one work unit, so the whole drop reaches BTS as a single
            // submission under a fresh client ID.
            BTSWorkunit workunit = new BTSWorkunit (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Assign Custom Attribtues to z/VM Guests");
            while(nodeI.hasNext())
            {
                TSENode tmpNode=(TSENode)nodeI.next();
                zVMuser tmpUser=(zVMuser)tmpNode.getUserObject();
                // The same compound Name is read for each guest, so dropping two guests on a
                // compound named X queues two requests that both set the attribute to X.
                String newAttributeValue=(String)compoundJustHighlighted.getAttributeValue("Name");

                // The directory ID becomes a string by concatenation with an empty string; the
                // system name and guest name identify the guest.
                BTSQueueableRequestCustomAttributeAssignToGuest chgReq = new BTSQueueableRequestCustomAttributeAssignToGuest (tmpUser.getDirectoryID()+"",tmpUser.getSystem().getName(), tmpUser.getName (), 
                        currAttribDesc.getName(), newAttributeValue, workunit);
                workunit.addRequest(chgReq);

                // Removing each processed node leaves the caller's list empty once the loop ends.
                nodeI.remove();
            }

            // Submitted with a null second argument; the outcome is handed to the application to
            // display.
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
    }

    /**
     * check for action permission
     * @param source
     * @param targetNode
     * @return
     */
    @Override
    public boolean doPermissionCheck(TSENode source, TSENode targetNode)
    {
        // Only the source guest is checked, and targetNode is ignored; the verdict comes from a
        // project-assignment action built over a one-element list.
        List<zVMuser> tmpList=new ArrayList<zVMuser> ();
        tmpList.add((zVMuser)source.getUserObject());
        WAVEzVMUserAssignProjectAction action=new WAVEzVMUserAssignProjectAction(tmpList);
        return action.isActionPermitted();
    }
}
