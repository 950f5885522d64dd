/*
 * Concrete single-guest frame that supplies fixed answers to its parent frame's hooks so its
 * panels can be shown inside another dialog. It stores the hosting dialog, enables its fields, and
 * disposes itself when the source window closes.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.Exceptions.WaveFrameException;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSENode;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class DummyCMSFrame extends WAVESingleUserFrame
{
   private static final long serialVersionUID = 1L;
   private static final String SUB_FRAME = " sub frame";
   private boolean isShowDisk;
   private boolean isShowCpuType;

   
   /**
    * Dummy frame used as the container of panels shown inside another dialog.
    * It is disposed when windowSource is closed.
    * @param windowSource
    * @param user
    * @param isShowDisk
    * @param isShowCpuType
    * @param title
    * @param frame
    */
   public DummyCMSFrame(Window windowSource, zVMuser user, boolean isShowDisk, boolean isShowCpuType, String title, JDialog frame)
   {
      // The title gets the " sub frame" suffix and no graphical node is passed on.
      this(windowSource, user, null, title + SUB_FRAME, isShowDisk, isShowCpuType, frame);
   }


   private DummyCMSFrame(Window windowSource, zVMuser user, TSENode tmpNode, String groupType, boolean isShowDisk, boolean isShowCpuType, JDialog frame)
   {
      super(user, groupType, 0, 0, false);
      this.isShowCpuType = isShowCpuType;
      this.isShowDisk = isShowDisk;
      // Stores the hosting dialog in the frame field it inherits.
      this.frame = frame;
      setFieldsEnabled(true);
      // Ties this frame's lifetime to the source window: closing that window disposes this frame
      // as well.
      windowSource.addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosed(WindowEvent e)
         {
            super.windowClosed(e);
            dispose();
         }
      });
   }

   @Override
   protected boolean isShowDisk()
   {
      return isShowDisk;
   }

   @Override
   public boolean isShowCpuType()
   {
      return isShowCpuType;
   }

   @Override
   protected String localCheckInput()
   {
      // Adds no frame-specific input checks and always yields an empty string.
      return "";
   }

   @Override
   protected JPanel getDBDataPanel()
   {
      return new JPanel();
   }

   @Override
   protected boolean doAction() throws WaveFrameException
   {
      // Performs no action and always returns false.
      return false;
   }

}
