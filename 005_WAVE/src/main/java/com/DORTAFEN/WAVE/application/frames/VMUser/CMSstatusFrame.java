/*
 * Shows a status dialog for one virtual machine user with two tabs: a VM view that is always
 * enabled, and a Linux view enabled only when the user reports supported Linux. The Refresh button
 * runs doAction, which reruns the worker thread of the selected tab and waits for it while showing
 * progress, and disposal after an update is switched off. A change notification for a user object
 * rebuilds the tabs, and deletion of this user shows a message and then disposes the frame.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrameAbstract;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrameLinuxTop;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrameVMindicate;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * single user frame to display z/VM and Linux status for a given z/VM virtual
 * machine
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class CMSstatusFrame extends WAVESingleUserFrame
{

   
   private static final long serialVersionUID = 1L;
   private static final String FMT_USER_DELETED = "z/VM Guest %1$s was deleted. Press OK to close the frame.";
   private static final String STR_USER_DELETED_TITLE = "z/VM Guest deleted";


   public CMSstatusFrame(zVMuser user)
   {
      super(user, "Display Status for "+user.getName(), 570, 470, true);     
      setDisposeAfterUpdate(false);
      setMinimumSize(new Dimension(570,470)); 
      setResizable(false);
      
      getjBTNupdate("Refresh", true);
      
      
      // force the view frame to reload when first initialized
      gettabPane().setSelectedIndex(-1);
      gettabPane().setSelectedIndex(0);
      
   }

   @Override
   protected void buildTabs()
   {
      boolean enable = false;
      addTabs("z/VM View", new WAVESingleFrameVMindicate(getCurrUser()), true);   
      // For an unsupported user, the Linux tab is still added but stays disabled, so the tab
      // indexes stay the same.
      if(getCurrUser().isSupportedLinux())
      {
         enable = true;
      }
      addTabs("Linux View", new WAVESingleFrameLinuxTop(getCurrUser()), enable);
      
   }

  

   @Override
   protected JPanel getDBDataPanel()
   {
      // unused: buildTabs above adds no Data tab
      return new JPanel();
   }

   @Override
   protected String localCheckInput()   
   {
      return "";
   }

 
   @Override
   protected void setFieldsEnabled(boolean enabled)
   {
      // unused
      
   }



   /* 
    * refresh the data on the current tab
    */
   @Override
   protected boolean doAction()
   {
      // The selected tab's title gets a "(Retrieving)" suffix while its data loads and is restored
      // once waitThread returns.
      int currTab = this.gettabPane().getSelectedIndex();
      JComponent currComponent = this.getSelectedTabObject();
      String currTITLE = this.getSelectedTabName();
      this.gettabPane().setTitleAt(currTab, currTITLE+"(Retrieving)");
      this.setProgressText("Refreshing "+currTITLE);
      this.startProgressBarContinuousScrolling();
      ((WAVESingleFrameAbstract)currComponent).reGetCurrThread();
      // A fresh worker is fetched with reGetCurrThread before each start. It is registered as an
      // active thread only while it runs and is removed after it finishes.
      this.addActiveThread(((WAVESingleFrameAbstract)currComponent).getCurrThread()); 
      ((WAVESingleFrameAbstract)currComponent).startThread();
      ((WAVESingleFrameAbstract)currComponent).waitThread();
      ((WAVESingleFrameAbstract)currComponent).getPanel().repaint();
      this.removeActiveThread(((WAVESingleFrameAbstract)currComponent).getCurrThread()); 
      this.setProgressText("");
      this.stopProgressBarContinuousScrolling();
      this.resetProgressBar();        
      this.gettabPane().setTitleAt(currTab, currTITLE);
      return false;
      
     
   }
   
   
   @Override
   public void objectChanged(WAVEObjectChangeDescriptor change)
   {
      // Any change to an object of type zVMUser rebuilds the tabs, whatever its ID. clearTabs
      // comes first so that buildTabs does not add duplicate tabs.
      if(change.getObjectType().equals("zVMUser"))
      {
         // rebuild tabs
         clearTabs();
         buildTabs();
      }
      else
      {
         super.objectChanged(change);
      }
   }
   
 
   @Override
   public void objectDeleted(WAVEObjectChangeDescriptor change)
   {
      // Deletions of other users or other object types are ignored here and are not passed to the
      // superclass.
      if(change.getObjectType().equals("zVMUser") &&
         change.getObjectID().equals(getCurrUser().getName()))
      {
         // user was deleted, close this frame and notify the user
         JOptionPane.showMessageDialog(getContentPane(), 
                                        String.format(FMT_USER_DELETED, getCurrUser().getName()),
                                        STR_USER_DELETED_TITLE,
                                        JOptionPane.INFORMATION_MESSAGE);
         // The message dialog is modal, so the frame is disposed only after the user presses OK.
         dispose();
      }
   }

   

}
