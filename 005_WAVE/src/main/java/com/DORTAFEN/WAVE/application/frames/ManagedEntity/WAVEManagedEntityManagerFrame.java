/*
 * Lists managed entities in a table inside a dialog and keeps the list current. The constructor
 * registers the frame with WAVEEventManager for add, update and delete events on managed entity
 * objects; all three callbacks go through fireTableDataChangedEDT, which fires a data-changed
 * event on the shared table model. Mouse handlers turn a clicked view row into a model row and use
 * it as an index into ManagedEntityManager.getAllEntities. The updateEnabled flag decides whether
 * the popup menu and the Add button exist, while double-click opens WAVEManagedEntityUpdateFrame
 * in both modes. dispose removes the registrations before closing.
 */
package com.DORTAFEN.WAVE.application.frames.ManagedEntity;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityAddAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEManagedEntityTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEManagedEntityManagerFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * Read only while initialize runs, so it fixes the listeners and buttons for the frame's
	 * lifetime.
	 */
	boolean updateEnabled;
    WAVEManagedEntityTableModel model=new WAVEManagedEntityTableModel();
    WAVEUneditableTable table=new WAVEUneditableTable(model);
        
        /**
         * Registration happens before initialize, so events arriving while the table is being
         * built already reach this frame.
         */
        public WAVEManagedEntityManagerFrame(boolean updateEnabled)
        {
        	
            super(null, GlobalProductName.productShortName+" External Entities Manager",  650, 300, false);
            this.updateEnabled=updateEnabled;            
            // DISPOSE_ON_CLOSE makes a title-bar close run the overridden dispose as well, so the
            // registrations also end on that path.
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            if (updateEnabled==false) setTitle("Display "+GlobalProductName.productShortName+" Managed Entities");
            WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
            WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
            WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
            initialize();
        }
      
        
        private void initialize()
        {
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);   
            // Keys are entity type strings such as "Router" or "z/OS", and each image is scaled to
            // 16x16 before it is wrapped in an icon for column 0.
            HashMap<Object, ImageIcon> imageMap=new HashMap<Object, ImageIcon>();
            imageMap.put("Router",new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Router").getImage(),16,16)));
            imageMap.put("z/VM",new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMSystem").getImage(),16,16)));
            imageMap.put("z/OS",new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Type_ZOS").getImage(),16,16)));
            imageMap.put("Storage Controller",new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("StorageController").getImage(),16,16)));
            ConditionalIconCellRenderer renderer=new ConditionalIconCellRenderer(imageMap,0);
            table.getColumnModel().getColumn(0).setCellRenderer(renderer);
            // Wrapping the table in a JScrollPane gives it a visible column header and scrolling
            // inside the titled panel.
            JScrollPane pane=new JScrollPane(table);
            JPanel mainPanel=new JPanel(new BorderLayout(5,5));
            mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Existing "+GlobalProductName.productShortName+" Managed Entities"));
            mainPanel.add(pane,BorderLayout.CENTER);
            getContentPane().add(mainPanel,BorderLayout.CENTER);
            
            populateTable();
            
          
            if (updateEnabled==true)
            {
            // The popup menu is offered only when editing is allowed.
            table.addMouseListener(new MouseAdapter()
            {
            	@Override
				public void mousePressed(MouseEvent e)
                {
                    super.mousePressed(e);
                    // Both press and release are checked because platforms differ on which one
                    // reports isPopupTrigger.
                    if (e.isPopupTrigger()==true) showProjSubMenu(e);
                }
                 @Override
				public void mouseReleased(MouseEvent e)
                 {
                    super.mouseReleased(e);
                    if (e.isPopupTrigger()==true) showProjSubMenu(e);
                 }
                 @Override
				public void mouseClicked(MouseEvent e)
                 {
                    super.mouseClicked(e);
                    // Only a click count of exactly 2 opens the update frame; a third rapid click
                    // reports 3 and does nothing.
                    if (e.getClickCount()==2)
                    {
                        int tableRow=table.rowAtPoint(e.getPoint());
                       
                        // The converted model row is used directly as an index into
                        // getAllEntities, so the model's rows must be in the same order as that
                        // list.
                        WAVEManagedEntity tmpEntity= ManagedEntityManager.getInstance().getAllEntities().get(table.convertRowIndexToModel(tableRow));
                      
                        WAVEManagedEntityUpdateFrame frame=new WAVEManagedEntityUpdateFrame(tmpEntity,0);
                        frame.setVisible(true);
                        populateTable();
                     
                        
                    }
                 }

               

                private void showProjSubMenu(MouseEvent e)
                {
                    // With single selection the count is always 0 or 1, so the row under the
                    // pointer always becomes the selected row before the menu opens.
                    if (table.getSelectedRowCount()==0 || table.getSelectedRowCount()==1)
                    {
                        table.getSelectionModel().setSelectionInterval(table.rowAtPoint(e.getPoint()), table.rowAtPoint(e.getPoint()));
                    }
                    int row=table.rowAtPoint(e.getPoint());
                    
                    WAVEManagedEntity tmpEntity= ManagedEntityManager.getInstance().getAllEntities().get(table.convertRowIndexToModel(row));                
                    
                    if (tmpEntity!=null)
                    {
                    	// The popup builder expects a list, so the single entity is wrapped in a
                    	// one-element list.
                    	List<WAVEManagedEntity> entityList=new ArrayList<WAVEManagedEntity>();
                    	entityList.add(tmpEntity);
                    	
                        JPopupMenu menu=WAVEMenus.getInstance().getPopupForWAVEManagedEntityList(entityList);
                        menu.show(table, e.getX(), e.getY());
                    }                    
                }
            });
            }
            else
            {
            	// Read-only mode keeps only the double-click handler, which opens the same update
            	// frame as update mode.
            	table.addMouseListener(new MouseAdapter()
                {                   
                     @Override
					public void mouseClicked(MouseEvent e)
                     {
                        super.mouseClicked(e);
                        if (e.getClickCount()==2)
                        {
                            int tableRow=table.rowAtPoint(e.getPoint());
                           
                            WAVEManagedEntity tmpEntity= ManagedEntityManager.getInstance().getAllEntities().get(table.convertRowIndexToModel(tableRow));
                          
                            WAVEManagedEntityUpdateFrame frame=new WAVEManagedEntityUpdateFrame(tmpEntity,0);
                            frame.setVisible(true);
                            populateTable();
                         
                            
                        }
                     }                                      
                });
            }
                    
                       
            // The Add button is added only in update mode and is placed before Close.
            if (updateEnabled==true){ addButton(new JButton(new WAVEManagedEntityAddAction()));}

            addButton(new JButton(new AbstractAction("Close")
            {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent arg0)
                {
                    dispose();
                }
            }));
            shouldDisplayProgInfo(false);
        }

		private void populateTable()
		{					
		}
      
        /**
         * Undoes the constructor's three registrations before the window itself is disposed.
         */
        @Override
        public void dispose()
        {
        	WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
            WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
            WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
        	super.dispose();
        }

		/**
		 * Changes, adds and deletes all share one refresh path; the descriptor is not examined.
		 */
		@Override
		public void objectChanged(WAVEObjectChangeDescriptor change)
		{
			fireTableDataChangedEDT();
		}

		@Override
		public void objectAdded(WAVEObjectChangeDescriptor change)
		{
			fireTableDataChangedEDT();
		}

		@Override
		public void objectDeleted(WAVEObjectChangeDescriptor change)
		{
			fireTableDataChangedEDT();
		}

		/**
		 * Wraps fireTableDataChanged in a Runnable for WaveSwingUtilities.invokeNowOrLater, since
		 * Swing table models should fire events on the event dispatch thread; the whole table is
		 * redrawn rather than single rows.
		 */
		private void fireTableDataChangedEDT()
		{
			final Runnable runnable = new Runnable()
	        {            
	            @Override
	            public void run()
	            {	            	
	            	model.fireTableDataChanged();	                
	            }
	        };
	        WaveSwingUtilities.invokeNowOrLater(runnable);
			
		}


       
    }
