/*
 * Stacks a CPU panel above a memory panel for a single guest, giving both the same guest object.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class GuestCPUAndMemoryPanel extends JPanel
{

   private static final long serialVersionUID = 1L;
   
   public GuestCPUAndMemoryPanel(zVMuser guest)
   {
      // The vertical BoxLayout places the two panels in the order they are added.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(new GuestCPUPanel(guest));
      add(new GuestMemoryPanel(guest));
   }

}
