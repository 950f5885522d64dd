/*
 * Shows a dialog that lists NFS server descriptors in a non-editable, single-selection table
 * backed by NFSServerTableModel. The table starts with a built-in primary entry that points at the
 * BTS URL, and populateFields then appends entries parsed from the PARM_NFS_TABLE parameter XML.
 * The Add button, a double-click and a right-click Update item each open NFSServerAddFrame over
 * the model's live descriptor list, and any returned result is written back into the model. Delete
 * first sends the BTS connection a blocking SQL work unit that asks which systems use the server's
 * name, and removes the row only when that list is empty.
 */
package com.DORTAFEN.WAVE.application.frames.NFS;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetAllForNFSServer;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.NFSServerTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * NFS server table frame. Allows adding, removing and editing of NFS server descriptors.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class WAVENFSServerMangerFrame extends WAVEDialogFrame
{   
   private JPanel  nfsPanel = null;
   /**
    * The handlers look up descriptors by calling getDescList().get() with the table row number, so
    * they rely on table rows and list order matching.
    */
   private NFSServerTableModel  nfsServerTableModel = null;
   private WAVEUneditableTable nfsServerTable = null;
   
   private static final long serialVersionUID = 1L;

   public WAVENFSServerMangerFrame()
   {
      super(null, "Manage NFS Servers", 500, 500, false);
      // initialize ends by calling populateFields, so the table is already filled when the
      // constructor returns.
      initialize();
  
   }
      
   
   /**
    * Initializes NFS management UI panel components.
    */
   private void initialize()
   {
      nfsPanel = new JPanel(new BorderLayout(5, 5));
      nfsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Configured NFS Servers"));
   
      nfsServerTableModel = new NFSServerTableModel();
      // create and add a descriptor for the primary NFS server
      NFSServerDescriptor defaultDesc = new NFSServerDescriptor();
      // This entry is added before populateFields runs, so it always sits at row 0 ahead of any
      // parsed entries.
      defaultDesc.setServerIP(WAVEvariables.getInstance().getBTSurl());
      defaultDesc.setServerDirecotry("default");
      defaultDesc.setServerAuthMethod("Key");
      defaultDesc.setServerAuthUser("default");
      defaultDesc.setServerAuthPassword("");
      defaultDesc.setServerAuthKey("default");
      defaultDesc.setServerAuthKeyPass("default");
      defaultDesc.setServerName("WAVESERV (Primary)");
      nfsServerTableModel.addDesc(defaultDesc);
      
      nfsServerTable = new WAVEUneditableTable(nfsServerTableModel);
      nfsServerTable.addMouseListener(new MouseAdapter()
      {
         // Both the press and the release handlers test isPopupTrigger, because platforms differ
         // on which of the two events is the popup trigger.
         public void mouseReleased(MouseEvent e)
         {
            super.mouseReleased(e);
            if(e.isPopupTrigger())
            {
               showPopup(e);
            }
         }
         
         public void mousePressed(MouseEvent e)
         {
            super.mouseReleased(e);
            if(e.isPopupTrigger())
            {
               showPopup(e);
            }
         }
         
         public void showPopup(final MouseEvent e)   
         {
            // JTable does not select a row on a right-click, so the row under the pointer is
            // selected here to show which row the menu acts on. In SINGLE_SELECTION mode,
            // addSelectionInterval replaces any earlier selection.
            final int selectedRow = nfsServerTable.rowAtPoint(e.getPoint());

            nfsServerTable.getSelectionModel().addSelectionInterval(selectedRow, selectedRow);

            AbstractAction updateAction = new AbstractAction("Update")
            {
               private static final long serialVersionUID = 1L;

               public void actionPerformed(ActionEvent ee)
               {
                     // The row is recomputed from the original mouse event that this action
                     // captured, not from the current selection.
                     int selectedRow = nfsServerTable.rowAtPoint(e.getPoint());
                     NFSServerDescriptor desc = nfsServerTableModel.getDescList().get(selectedRow);
                     // mode 1: update an existing descriptor
                     NFSServerAddFrame frame = new NFSServerAddFrame(nfsServerTableModel.getDescList(), desc, 1);
                     frame.showFrame();
                     // A null return leaves the descriptor and the table unchanged.
                     if (frame.getReturnFromModalDialog() != null)
                     {
                        // Fields are copied into the existing descriptor object rather than
                        // swapping in a new list element, so the model keeps the same reference.
                        // fireTableDataChanged then redraws every row.
                        NFSServerDescriptor updatedDesc = (NFSServerDescriptor)frame.getReturnFromModalDialog();
                        desc.setServerIP(updatedDesc.getServerIP());
                        desc.setServerDirecotry(updatedDesc.getServerDirectory());
                        desc.setServerAuthMethod(updatedDesc.getServerAuthMethod());
                        desc.setServerAuthUser(updatedDesc.getServerAuthUser());
                        desc.setServerAuthPassword(updatedDesc.getServerAuthPassword());
                        desc.setServerAuthKey(updatedDesc.getServerAuthKey());
                        desc.setServerAuthKeyPass(updatedDesc.getServerAuthKeyPass());
                        nfsServerTableModel.fireTableDataChanged();
                     }
               }

            };

            AbstractAction removeNFSAct = new AbstractAction("Delete")
            {
               private static final long serialVersionUID = 1L;

               public void actionPerformed(ActionEvent ee)
               {
                  int selectedRow = nfsServerTable.rowAtPoint(e.getPoint());
                  NFSServerDescriptor desc = nfsServerTableModel.getDescList().get(selectedRow);
                  // check if this NFS server is used by any system, then remove it
                  BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "obtain systems using NFS");                    
                  // The lookup is keyed by server name, so a system counts as a user of this
                  // server when it references that name.
                  BTSSRFRequestSQLSystemGetAllForNFSServer req = new BTSSRFRequestSQLSystemGetAllForNFSServer(desc.getServerName(), sqlWU);
                  sqlWU.addRequest(req);
                  // submitAndWait returns only after the reply arrives, so the usage check is
                  // finished before any dialog opens.
                  UnifiedExternalReturnObject<Object> sysListRet = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
                  if (sysListRet.isEndedOK())
                  {
                     @SuppressWarnings("unchecked")
                     List<String> retList = (List<String>)sysListRet.getReturnData();
                     // The return data is cast to a list of system names; an empty list means no
                     // system references the server.
                     if (retList.size() == 0)
                     {
                        // not used by any system, it is OK to delete the NFS server
                        int ret = JOptionPane.showConfirmDialog(null, "You are about to remove NFS server "+desc.getServerName()+"\n"+" Are you sure? ", "Confirm NFS remove",
                              JOptionPane.YES_NO_OPTION);
                        if (ret == JOptionPane.YES_OPTION)
                        {
                           // now remove the NFS server description from the descriptor list
                           nfsServerTableModel.removeRow(selectedRow);
                        }
                     }
                     else
                     {
                        JOptionPane.showMessageDialog(null, "The NFS Server is used by one or more z/VM Systems and cannot be removed", "NFS Server in Use", JOptionPane.ERROR_MESSAGE);
                     }
                  }
                  else
                  {
                     // When the query fails, nothing is removed, because the usage check could not
                     // be completed.
                     JOptionPane.showMessageDialog(null, "Failed to retrieve z/VM Systems for NFS Server", "Knowledgebase Error", JOptionPane.ERROR_MESSAGE);
                  }
               }
            };

            // A new menu and new actions are built on every trigger, so each action holds the
            // mouse event that opened its menu.
            JPopupMenu menu = new JPopupMenu();
            menu.add(updateAction);
            menu.addSeparator();
            menu.add(removeNFSAct);
            menu.show(nfsServerTable, e.getX(), e.getY());
           
         }
         
         public void mouseClicked(MouseEvent e)
         {
            super.mouseClicked(e);
            // The test is >= 2, so triple-clicks also open the view; the view dialog's return
            // value is not read.
            if(e.getClickCount()>=2)
            {
               int selectedRow = nfsServerTable.rowAtPoint(e.getPoint());
               NFSServerDescriptor desc = nfsServerTableModel.getDescList().get(selectedRow);
               // mode 0: view the descriptor
               NFSServerAddFrame frame = new NFSServerAddFrame(nfsServerTableModel.getDescList(), desc, 0);  
               frame.showFrame();
            }
            
         }
      });
      // Single selection matters because each handler acts on exactly one row.
      nfsServerTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      
      JButton addNFSButton = new JButton(new AbstractAction("Add")
      {
         private static final long serialVersionUID = 1L;

         public void actionPerformed(ActionEvent e)
         {
            // mode 2: add a new descriptor
            NFSServerAddFrame frame = new NFSServerAddFrame(nfsServerTableModel.getDescList(), 2);
            frame.showFrame();
            // A null return means no descriptor was produced, so nothing is added.
            NFSServerDescriptor newDesc = (NFSServerDescriptor)frame.getReturnFromModalDialog();
            if (newDesc != null)
               nfsServerTableModel.addDesc(newDesc);  
         }
      });
      
      JPanel topPanel = new JPanel(new BorderLayout(5, 5));
      topPanel.add(new JScrollPane(nfsServerTable));
            
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(addNFSButton);
          
      
      nfsPanel.add(topPanel, BorderLayout.CENTER);
      nfsPanel.add(buttonPanel, BorderLayout.SOUTH);
      add(nfsPanel);
      
      populateFields();
   }
   
   /**
    * Populates NFS server descriptor table data from the NFS server table parameter definition.
    */
   public void populateFields()
   {
      String nfsServerXMLStr = WAVEParametersManager.getInstance().getParameter("PARM_NFS_TABLE");
      // A null or empty parameter leaves only the primary entry in the table.
      if(nfsServerXMLStr!=null  && nfsServerXMLStr.length()>0)
      {
         WAVExml nfsServerTableXML = new WAVExml();
         nfsServerTableXML.waveXMLread(nfsServerXMLStr);
         // Each NFSServer child element's attribute map becomes one descriptor through the map
         // constructor, added in document order.
         nfsServerTableXML.setChildrenList("NFSServer");
         // setNextChildinList returns null once the children are used up, which ends the loop.
         while(nfsServerTableXML.setNextChildinList()!=null)
         {
            HashMap<String,String> tmpNFSSeverMap =  nfsServerTableXML.getAttr();
            NFSServerDescriptor desc = new NFSServerDescriptor(tmpNFSSeverMap);
            nfsServerTableModel.addDesc(desc);
         } 
      }
   }
   
   
}
