/*
 * Builds the Swing action that force-releases (DEQs) a single WRS ENQ and records the outcome in
 * the audit log. getInstance hands out one shared WRSActions, and getWRSElementForceDEQ wraps a
 * given WRSElement in an action labelled "Force DEQ". When the ENQ is a GUI login ENQ, the user
 * must confirm first. The DEQ and the audit write then run on a background WorkerThread, and
 * auditWriteMessge sends one audit request through the BTS connection manager and waits for it to
 * finish.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditWriteMessage;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WRSElement;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class WRSActions
{
   
   /**
    * Created on the first getInstance call; every later call returns this same object.
    */
   private static WRSActions me = null;
   public static WRSActions getInstance()
   {
      if (me == null)
      {
         me = new WRSActions();
      }
      
      return me;
   }
   
   private WRSActions()
   {
      
   }
   
   /**
    * Returns a new action for the given element on each call; the element is captured by the
    * anonymous class and read again when the action fires.
    */
   public Action getWRSElementForceDEQ(final WRSElement currElement)
   {
      Action retAc = new AbstractAction("Force DEQ"){

         private static final long serialVersionUID = 1L;

         @Override
         public void actionPerformed(ActionEvent arg0)
         {
            // Starts as true so ENQs that are not login ENQs are released with no prompt; the two
            // login branches reset it to false, and only a Yes answer sets it back.
            boolean shouldPerformDEQ = true;
            // The exact match for the current user must be tested before the prefix test, because
            // the current user's code also starts with "LOGIN_ENQ_FOR_GUI"; for user "ADMIN" the
            // code "LOGIN_ENQ_FOR_GUIADMIN" takes this branch, while "LOGIN_ENQ_FOR_GUIBOB" falls
            // to the next one.
            if(currElement.getENQCode().equals("LOGIN_ENQ_FOR_GUI"+WAVEvariables.getInstance().getCurrWAVEUserName()))
            {
               shouldPerformDEQ = false;
               int res = JOptionPane.showConfirmDialog(null, 
                     "This action will DEQ the login ENQ for the current "+GlobalProductName.productShortName+" User\n"
                     + "and will forcibly terminate the current "+GlobalProductName.productShortName+" session.\nAre you sure you want to continue?","Force DEQ of current login ENQ",
                     JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
               if(res == JOptionPane.YES_OPTION)
               {
                  shouldPerformDEQ = true;
               }
            }
            else if(currElement.getENQCode().startsWith("LOGIN_ENQ_FOR_GUI"))
            {
               shouldPerformDEQ = false;
               int res = JOptionPane.showConfirmDialog(null, 
                     "This action will DEQ a login ENQ for another GUI User\n"
                     + "and will forcibly terminate his "+GlobalProductName.productShortName+" session.\nAre you sure you want to continue?","Force DEQ of current login ENQ",
                     JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
               if(res == JOptionPane.YES_OPTION)
               {
                  shouldPerformDEQ = true;
               }
            }
            if(shouldPerformDEQ)
            {
               (new WorkerThread("Deq thread") {
                  public void run() {
                     
                     
                     if(WRS.getInstance().DEQForce(currElement.getENQCode()))
                     {                  
                        // A successful DEQ audits only the ENQ code, while a failed one adds a
                        // reason text as a second message parameter.
                        auditWriteMessge("HWVG0012I", WAVEstr.convertStringsToLinkedList(new String[]{currElement.getENQCode()}));
                     }
                     else
                     {
                        auditWriteMessge("HWVG5012E", WAVEstr.convertStringsToLinkedList(new String[]{currElement.getENQCode(),"Failed to remove ENQ from knowledgebase."}));
                     }
                  }
                  
               }).start();
            }
         }
         
      };
      
      // These checks run after the action is built and can only disable it, so a null element or
      // an active freeze each leave it disabled.
      if(currElement == null)
      {
         retAc.setEnabled(false);
      }
      
      if(ChangeDescriptorManager.getInstance().isFreezeEnabled())
      {
         retAc.setEnabled(false);
      }
      
      return retAc;
   }

   /**
    * Builds an SRF workunit under a fresh client ID, adds one audit-write request for the current
    * user with the given code and parameters, and submits it. Returns true only when the returned
    * object reports it ended OK.
    */
   private boolean auditWriteMessge (String msgCode, LinkedList<String> parms)
   {
      BTSWorkunitSRF workunitSRF =
         new BTSWorkunitSRF(
                  WAVEBTSConnectionManager.getInstance().getNewClientID(),
                  "write audit message");

      BTSSRFRequestAuditWriteMessage writeMsg =
         new BTSSRFRequestAuditWriteMessage(
                  "N/A",
                  WAVEvariables.getInstance().getCurrWAVEUserName(),
                  msgCode,
                  parms,
                  workunitSRF);
   
      workunitSRF.addRequest(writeMsg);

      // submitAndWait blocks the calling thread until the workunit completes, which is why the
      // caller above runs on a worker thread.
      UnifiedExternalReturnObject<Object> retObj =
         WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

      if (retObj.isEndedOK())
      {
         return true;
      }
      else
      {
         return false;
      }
   }
}
