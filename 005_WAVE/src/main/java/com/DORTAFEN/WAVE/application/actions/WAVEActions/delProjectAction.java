/*
 * Menu action that deletes one project by opening the project delete frame. It is enabled only
 * when the project is unlocked and no freeze is enabled. If the project has an IAN, an
 * IanMultipleFrame is shown first, and the delete goes ahead only if that frame allows it and
 * still holds objects.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEProjectDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class delProjectAction extends AbstractAction
{
   
   private static final long serialVersionUID = 1L;
   ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("Images/WAVE_project_delete_icon.png"));
   
   /**
    * Project captured at construction time; every check in actionPerformed reads this same object.
    */
   WAVEProject currProj;
   public delProjectAction(WAVEProject proj) {
      super("Delete Project");
      putValue(Action.SMALL_ICON, icon);
      currProj = proj;
      // The freeze check comes second, so a freeze disables the action even when the project is
      // unlocked.
      setEnabled(!proj.isLocked());
      if(ChangeDescriptorManager.getInstance().isFreezeEnabled()) setEnabled(false);
  }

   public void actionPerformed(ActionEvent e) {
       if(currProj.hasIAN())
       {
           ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
           lst.add(currProj);
           IanMultipleFrame frm = new IanMultipleFrame(lst,"Delete Project",WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
           frm.setVisible(true);
           frm.setModal(true);
           // The frame must set shouldRunAction for the action to go on; otherwise the delete is
           // dropped silently.
           if(!frm.shouldRunAction) return;
           // An empty list means every object was removed in the frame, so nothing is left to
           // delete; a null list is not treated as empty and the delete goes on.
           if(frm.getInterfaces() != null && frm.getInterfaces().size() == 0)
           {
               JOptionPane.showMessageDialog(null, "No Objects left for action.","",JOptionPane.INFORMATION_MESSAGE);
               return;
           }
       }
      
      
      // Failures while building or showing the delete frame are passed, together with the
      // Throwable, to printThrowableMessage.
      try
      {
         WAVEProjectDeleteFrame frame;
         frame = new WAVEProjectDeleteFrame(currProj);
         frame.showFrame();
      }
      catch (Throwable t)
      {
         WAVEapplication.getInstance().printThrowableMessage(
            "Error creating Delete Project panel",
             "Delete Project Error",
            t);
      }
   }

}  // end delProjectAction
