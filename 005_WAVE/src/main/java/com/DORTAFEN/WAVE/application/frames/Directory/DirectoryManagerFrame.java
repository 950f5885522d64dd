/*
 * Shows a dialog that lists VM directories in a table on the left and, for the selected one, its
 * read-only details and the systems that use it on the right, switching between a placeholder card
 * and a details card. Right-clicking a row opens a menu that either opens an update dialog or
 * submits a delete request as a workunit. Both actions are disabled while the change freeze is on,
 * and delete is also disabled while any system uses the directory. Change callbacks from the event
 * manager refresh the table, restore the selected row index and refill the details through the
 * same populateDetailsPanel() that the mouse handlers use.
 */
package com.DORTAFEN.WAVE.application.frames.Directory;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDirectoryDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.DirectoryTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirectoryManagerFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The maximum size of the directory description text area.
	 */
	private static final int MAX_DESCRIPTION_SIZE = 255;
	
	/**
	 * Identifier to show no directory is selected.
	 */
	public static final String PANEL_NO_ATTRIBUTE = "noDirectory";

	/**
	 * Identifier to show a directory is selected and its details should show.
	 */
	public static final String PANEL_ATTRIBUTE_SELECTED = "directorySelected";

	/**
	 * The directory model.
	 */
	DirectoryTableModel directoryModel = new DirectoryTableModel();
	
	/**
	 * The directory table.
	 */
	WAVEUneditableTable directoryTable = new WAVEUneditableTable(directoryModel);
	
	/**
	 * The panel for the selected VM directory.
	 */
	JPanel selectedDirectoryPanel = new JPanel();
	
	/**
	 * The text field for the directory name.
	 */
	JTextField directoryNameTF = WAVETextFieldFactory.createTextField();

	/**
	 * The text area for the directory description.
	 */
	JTextArea directoryDescTA = new JTextArea(3,7);
	
	/**
	 * The directory UID text field.
	 */
	JTextField directoryUIDTF = WAVETextFieldFactory.createTextField();

	/**
	 * The table model for the table showing the z/VM systems associated with 
	 * a VM directory.
	 */
	DefaultTableModel directorySystemsModel;
	
	/**
	 * The table showing the z/VM systems associated with 
	 * a VM directory.
	 */
	WAVEUneditableTable directorySystemsTable;
	
	/**
	 * Ctor. 
	 * 
	 * Creates one instance of the frame 
	 */
	public DirectoryManagerFrame() 
	{
		super(null, "z/VM Directory Manager", 650, 400, false);
		
		// Closing the window then calls the overridden dispose(), which drops the event
		// registrations; a close that only hid the window would leave the frame registered and
		// receiving callbacks.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		shouldDisplayProgInfo(false);

		// Runs before the registrations so that any callback already finds the table built and the
		// CardLayout installed on selectedDirectoryPanel; the callbacks cast that layout and would
		// fail on the panel's default layout.
		initialize();
		
		// register for directory and system change notifications

		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);
		// The frame registers for add, update and delete events of directories and for update and
		// delete events of systems. The callbacks below filter on the object type. dispose() must
		// unregister exactly these five registrations.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);
	
		// Systems have no add registration, so a newly added system shows up in the
		// associated-systems list only after a later update or delete event, or a new row click.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	/**
	 * Is called when this directory manager is no longer needed, so deregister listeners
	 */
	public void dispose()
	{
		// Mirrors the constructor's registrations one for one, using the same component and object
		// type for each, before the window itself is released.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY);
	
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		
		super.dispose();
	}

	/**
	 * Initializes the frame
	 */
	private void initialize()
	{
		JPanel attributePanel = new JPanel(new BorderLayout(5, 5));
		attributePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Existing Directories"));
		attributePanel.setPreferredSize(new Dimension(200,100));

		// The scroll pane gets its own listener because clicks in the empty area below the last
		// row reach the pane, not the table.
		JScrollPane directoryPane = new JScrollPane(directoryTable);

		directoryPane.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e) 
			{
				super.mouseClicked(e);
				
				int row = directoryTable.rowAtPoint(e.getPoint());
				// A point that maps to no table row means the user clicked empty space, so the
				// selection and the details card are both reset.
				if (row == -1)
				{
	            	directoryTable.clearSelection();
	            	
		            CardLayout selectedDirPanelLayout = (CardLayout)selectedDirectoryPanel.getLayout();
		            selectedDirPanelLayout.show(selectedDirectoryPanel, PANEL_NO_ATTRIBUTE);	
				}
			}
		});
		
		attributePanel.add(directoryPane, BorderLayout.CENTER);
		
		getContentPane().add(attributePanel, BorderLayout.WEST);
		
		directoryTable.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e) 
			{
				super.mouseClicked(e);
	            
	            // getSelectedRow() returns -1 when nothing is selected, and populateRightPanel()
	            // turns that into the placeholder card.
	            populateRightPanel(directoryTable.getSelectedRow());
	        }

            public void mousePressed(MouseEvent e)
            {
            	super.mousePressed(e);
            	
            	// The popup trigger is checked on both press and release because the platform
            	// decides which of the two events carries it.
            	if (e.isPopupTrigger() == true) {
					showSubMenu(e);
				}
            }

            public void mouseReleased(MouseEvent e)
            {
            	super.mouseReleased(e);
            	
            	if (e.isPopupTrigger() == true) {
					showSubMenu(e);
				}
            }
            
            private void populateRightPanel(int row)
            {
            	// Any non-negative row fills the details before its card is shown, so the card
            	// never appears with the previous directory's values.
            	if (row > -1)
	            {
            		zVMDirectory currDir = directoryModel.getDirectoryAt(row);
            	
            		populateDetailsPanel(currDir);
            		
	            	CardLayout selectedDirPanelLayout = (CardLayout)selectedDirectoryPanel.getLayout();
	            	selectedDirPanelLayout.show(selectedDirectoryPanel, PANEL_ATTRIBUTE_SELECTED);	
	            }
	            else
	            {
	            	CardLayout selectedDirPanelLayout = (CardLayout)selectedDirectoryPanel.getLayout();
	            	selectedDirPanelLayout.show(selectedDirectoryPanel, PANEL_NO_ATTRIBUTE);	
	            }
            }
            
            private void showSubMenu(MouseEvent e)
            {
				// Selection mode is set to SINGLE_SELECTION below, so the count is at most one and
				// this branch always runs. The right-clicked row becomes the selection before the
				// menu opens, so the details panel and the menu act on the same directory.
				if (directoryTable.getSelectedRowCount() == 0 || directoryTable.getSelectedRowCount() == 1)
				{
					directoryTable.getSelectionModel().setSelectionInterval(directoryTable.rowAtPoint(e.getPoint()), 
						directoryTable.rowAtPoint(e.getPoint()));
					
					populateRightPanel(directoryTable.getSelectedRow());
				}
				
				int row = directoryTable.rowAtPoint(e.getPoint());
				// The directory is looked up again from the pointer position; the menu is built
				// only when the model returns a directory for that row.
				final zVMDirectory tmpDir = directoryModel.getDirectoryAt(row);
				
				if (tmpDir != null)
				{
    				// The number of systems using this directory decides below whether deletion is
    				// offered.
    				List<zVMsystem> sysPerDirList = zVMsystemManager.getInstance().getAllSystemsForDirectory(tmpDir.getDirectoryID());

    				int nSysPerDir = sysPerDirList.size();
					
					JPopupMenu menu = new JPopupMenu();
					
					AbstractAction updateAc = new AbstractAction("Update directory", 
						WAVEImageManager.getInstance().getImageForName("Directory_update_action"))
					{
						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent e)
						{
							try
							{
								DirectoryUpdateFrame frame = new DirectoryUpdateFrame(tmpDir);

								frame.setVisible(true);

							} catch (Throwable t) {
								WAVEapplication.getInstance().printThrowableMessage("General error while opening z/VM Directory Manager","z/VM Directory Manager",t);
							}
							
						}
					};
					// While the freeze is enabled, the update action is shown but greyed out
					// rather than removed.
					if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
					{		
						updateAc.setEnabled(false);
					}

					menu.add(updateAc);

					menu.addSeparator();
					
					AbstractAction deleteAction = new AbstractAction("Delete directory", 
						WAVEImageManager.getInstance().getImageForName("Directory_delete_action"))
					{
						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent e)
						{
							try
							{
								// Nothing is submitted unless the user answers Yes; closing the
								// dialog or answering No leaves the directory untouched.
								int res = JOptionPane.showConfirmDialog(getContentPane(), 
			    					"Are you sure you wish to delete properties for directory " + tmpDir.getName() + "?",
                                "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			        
			    				if (res == JOptionPane.YES_OPTION)
			    				{
									// Each delete gets its own workunit with a freshly obtained
									// client ID and holds exactly one request, the delete for this
									// directory's ID and name.
									BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete z/VM Directory");
									
									BTSQueueableRequestDirectoryDelete delReq = new BTSQueueableRequestDirectoryDelete(
										tmpDir.getID(), 
										tmpDir.getName(), 
										workunit);
									
									workunit.addRequest(delReq);
									
									UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().
											submitWorkunit(workunit, null);
									
									// The submit result is passed to the application to show to
									// the user; this frame does not inspect it itself.
									WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);            				
			    				}

							} catch (Throwable t) {
								WAVEapplication.getInstance().printThrowableMessage("General error while opening z/VM Directory Manager","z/VM Directory Manager",t);
							}
							
						}
					};
					
					// a directory still used by z/VM systems cannot be deleted
					if (nSysPerDir > 0)
						deleteAction.setEnabled(false);

					// Either condition disables delete and neither re-enables it, so the order of
					// the two checks does not matter.
					if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
					{		
						deleteAction.setEnabled(false);
					}
					
					menu.add(deleteAction);
					
					// The coordinates come from an event on directoryTable, so they are relative
					// to the table and the menu opens at the pointer.
					menu.show(directoryTable, e.getX(), e.getY());
				}
            }
        });        

		// Column 0 of the directory table gets the directory icon beside its text.
		directoryTable.getColumn(directoryTable.getColumnName(0)).setCellRenderer(new IconCellRenderer(
				WAVEImageManager.getInstance().getImageForName("Directory_small")));
		
		directoryTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				
		selectedDirectoryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Directory Details"));
		CardLayout selectedAttrPanelLayout = new CardLayout();
		selectedDirectoryPanel.setLayout(selectedAttrPanelLayout);
		// The placeholder text is the card shown whenever no directory is selected.
		FadingPanel noAttributeSelectedPanel = new FadingPanel("Select Directory Name From the Left");
		noAttributeSelectedPanel.showText();
		selectedDirectoryPanel.add(noAttributeSelectedPanel, PANEL_NO_ATTRIBUTE);
		
		JPanel detailsPanel = new JPanel(new BorderLayout(5, 5));

		JPanel basicDetPanel = new JPanel(new BorderLayout(5, 5));
		basicDetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"General Details"));
		
		// Two grid rows pair with the two fields added to basicDetFieldPanel, so each label lines
		// up with its field.
		JPanel basicDetLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		basicDetLabelPanel.add(new JLabel("Name:"));
		basicDetLabelPanel.add(new JLabel("Unique ID:"));
		basicDetPanel.add(basicDetLabelPanel, BorderLayout.WEST);
		
		JPanel basicDetFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		basicDetFieldPanel.add(directoryNameTF);
		basicDetFieldPanel.add(directoryUIDTF);
		
		directoryDescTA.setFont(directoryDescTA.getFont().deriveFont(12.0f));
		// The document is installed before any text is set, so the 255-character limit from
		// MAX_DESCRIPTION_SIZE governs the area from the start.
		directoryDescTA.setDocument(new LimitedDocument(MAX_DESCRIPTION_SIZE));
		JScrollPane descScrollPane = new JScrollPane(directoryDescTA);
		descScrollPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Description:"));

		basicDetPanel.add(basicDetFieldPanel, BorderLayout.CENTER);
		basicDetPanel.add(descScrollPane, BorderLayout.SOUTH);
		detailsPanel.add(basicDetPanel, BorderLayout.NORTH);
		
		JPanel attributeValuePanel = new JPanel(new BorderLayout(5, 5));
		attributeValuePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Associated z/VM systems"));
		
		String[] cols = 
		{
			"z/VM system name"
		};
		// The model has one column and starts with no rows; populateDetailsPanel() refills it on
		// each selection.
		directorySystemsModel = new DefaultTableModel(cols,0);
		directorySystemsTable = new WAVEUneditableTable(directorySystemsModel);
		directorySystemsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		directorySystemsTable.getColumn(directorySystemsTable.getColumnName(0)).setCellRenderer(new IconCellRenderer(
				WAVEImageManager.getInstance().getImageForName("zVMSystemSmall")));
		
		JScrollPane directorySystemsPane = new JScrollPane(directorySystemsTable);
		
		directorySystemsPane.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e) 
			{
				super.mouseClicked(e);
				
				int row = directorySystemsTable.rowAtPoint(e.getPoint());
				// A click off any row of the systems table clears its selection; the details card
				// stays as it is.
				if (row == -1)
				{
	            	directorySystemsTable.getSelectionModel().clearSelection();
				}
			}
		});

		attributeValuePanel.add(directorySystemsPane, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		
		attributeValuePanel.add(buttonPanel, BorderLayout.SOUTH);

		
		detailsPanel.add(attributeValuePanel, BorderLayout.CENTER);
		
		selectedDirectoryPanel.add(detailsPanel, PANEL_ATTRIBUTE_SELECTED);
        
        // The dialog opens on the placeholder card because no directory is selected yet.
        selectedAttrPanelLayout.show(selectedDirectoryPanel, PANEL_NO_ATTRIBUTE);
		
		getContentPane().add(selectedDirectoryPanel, BorderLayout.CENTER);
		
		// The detail fields are display-only; changes to a directory go through the update dialog
		// from the popup menu.
		directoryNameTF.setEnabled(false);
		directoryDescTA.setEnabled(false);
		directoryUIDTF.setEnabled(false);
	}
	
	/**
	 * Fills up the details panel when a directory is selected from the table.
	 * 
	 * @param directory		the directory
	 */
	private void populateDetailsPanel(zVMDirectory directory)
	{
		directoryNameTF.setText(directory.getName());
		directoryDescTA.setText(directory.getDescription());
		directoryUIDTF.setText(directory.getUID());
		
		// list the z/VM systems using this directory
		directorySystemsModel.setRowCount(0);
		
		// The rows were cleared just above, so repeated calls do not pile up old entries; each
		// system yields one single-cell row, a Vector that matches the model's one column.
		List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(directory.getDirectoryID());
		
		Iterator<zVMsystem> sysIt = sysLst.iterator();
		
		while (sysIt.hasNext())
		{
			String newValue = sysIt.next().getName();
			
			Vector<String> newRow = new Vector<String>();
			
			newRow.add(newValue);
			
			directorySystemsModel.addRow(newRow);
		}
	}

	/**
	 * Only directory adds are registered, so the type is not checked here.
	 */
	public void objectAdded(WAVEObjectChangeDescriptor change)
	{
		// The selected index is saved first because firing a data change makes the table drop its
		// selection.
		int selRow = directoryTable.getSelectedRow();
		
		directoryModel.fireTableDataChanged();
		
		if (selRow > -1)
        {
            // The selection is restored by index, not by directory. If the model places the new
            // directory before the selected one, for example selected row 3 with a new entry at
            // row 0, row 3 then holds a different directory, and its details are shown.
            directoryTable.getSelectionModel().setSelectionInterval(selRow,selRow);
            
            zVMDirectory currDesc = directoryModel.getDirectoryAt(selRow);
            
            populateDetailsPanel(currDesc);
            
            CardLayout selectedDirectoryPanelLayout = (CardLayout)selectedDirectoryPanel.getLayout();
            selectedDirectoryPanelLayout.show(selectedDirectoryPanel, PANEL_ATTRIBUTE_SELECTED);
        }
	}

	/**
	 * Handles both directory deletes and system deletes, told apart by the descriptor's object
	 * type.
	 */
	public void objectDeleted(WAVEObjectChangeDescriptor change)
	{
		if (zVMDirectory.class.getSimpleName().equals(change.getObjectType()))
		{
			int selRow = directoryTable.getSelectedRow();
			// The model index is taken before the refresh, while the selection still exists.
			int modelRow = directoryTable.convertRowIndexToModel(selRow);

			directoryModel.fireTableDataChanged();
			
			if (selRow > -1)
	        {
				// make sure the selected row has been deleted and 
				// the current view has not changed

				zVMDirectory currDir = directoryModel.getDirectoryAt(modelRow);
				
				// A null here means the deleted directory held that index, for example the last of
				// three rows, so the placeholder replaces its details.
				if (currDir != null)
				{
		            directoryTable.getSelectionModel().setSelectionInterval(selRow,selRow);
		            
		            populateDetailsPanel(currDir);
		            
		            CardLayout selectedDirectoryPanelLayout = (CardLayout)selectedDirectoryPanel.getLayout();
		            selectedDirectoryPanelLayout.show(selectedDirectoryPanel, PANEL_ATTRIBUTE_SELECTED);
				}
				else
				{
		            CardLayout selectedDirectoryPanelLayout = (CardLayout)selectedDirectoryPanel.getLayout();
		            selectedDirectoryPanelLayout.show(selectedDirectoryPanel, PANEL_NO_ATTRIBUTE);
				}
	        }
			
			
		}
		else if ("zVMSystem".equals(change.getObjectType()) && change.isPropertyUpdated("VM_System_Dir_ID"))
		{
			// A system delete changes only the systems list of the selected directory, so the
			// directory table itself is not refreshed.
			int selRow = directoryTable.getSelectedRow();

			if (selRow > -1)
	        {
				zVMDirectory currDir = directoryModel.getDirectoryAt(directoryTable.convertRowIndexToModel(selRow));
				
				if (currDir != null)
				{
					for (WAVEUpdatableObject changedObject : change.getChangedObjects())
					{
						// Details are refilled only when a changed system carries the selected
						// directory's ID; each matching system triggers one full refill.
						if (((zVMsystem)changedObject).getDirectoryID().equals(currDir.getDirectoryID()))
						{
							populateDetailsPanel(currDir);
						}
					}
				}
	        }
		}
	}

	/**
	 * Directory updates refresh the table and reselect by index; system updates only refresh the
	 * details.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		if (zVMDirectory.class.getSimpleName().equals(change.getObjectType()))
		{
			int selRow = directoryTable.getSelectedRow();
			
			directoryModel.fireTableDataChanged();
			
			if (selRow > -1)
	        {
	            // Restores the selection that the data-change event cleared, using the index saved
	            // before the refresh.
	            directoryTable.getSelectionModel().setSelectionInterval(selRow,selRow);
	            
	            zVMDirectory currDir = directoryModel.getDirectoryAt(selRow);
	            
	            populateDetailsPanel(currDir);
	            
	            CardLayout selectedDirectoryPanelLayout = (CardLayout)selectedDirectoryPanel.getLayout();
	            selectedDirectoryPanelLayout.show(selectedDirectoryPanel, PANEL_ATTRIBUTE_SELECTED);
	        }
		}
		else if ("zVMSystem".equals(change.getObjectType()) && change.isPropertyUpdated("VM_System_Dir_ID"))
		{
			int selRow = directoryTable.getSelectedRow();

			if (selRow > -1)
	        {
				// Any change to a system's directory ID refills the details without matching IDs,
				// because the system may have moved into or out of the selected directory, and its
				// new ID alone cannot show a move out.
				zVMDirectory currDir = directoryModel.getDirectoryAt(directoryTable.convertRowIndexToModel(selRow));
				
				if (currDir != null)
				{
					populateDetailsPanel(currDir);
				}
	        }
		}
	}

}
