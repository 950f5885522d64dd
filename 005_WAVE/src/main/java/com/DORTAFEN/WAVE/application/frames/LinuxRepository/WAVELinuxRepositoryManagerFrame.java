/*
 * Shows Linux repositories in a nine-column table inside a dialog and keeps it current. The
 * constructor registers the frame with WAVEEventManager for add, update and delete events on Linux
 * repository objects, and each event fires a data-changed event on the shared table model through
 * WaveSwingUtilities.invokeNowOrLater. Mouse handlers map a clicked view row to a model row and
 * use that number as an index into LinuxRepositoryManager's descriptor list. The updateEnabled
 * flag, fixed at construction, decides whether a right-click popup menu and an Add button are
 * offered; double-click opens WAVELinuxRepositoryUpdateFrame in both modes. dispose removes the
 * three registrations before closing.
 */
package com.DORTAFEN.WAVE.application.frames.LinuxRepository;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.actions.linuxRepository.LinuxRepositoryAddAction;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.StatusIndicationWithColorCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.LinuxRepositoryTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVELinuxRepositoryManagerFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set once in the constructor and read only during initialize, so changing it later does not
	 * add or remove listeners or buttons that were already created.
	 */
	boolean updateEnabled;
    /**
     * The table below is built on this model, so a data-changed event fired on it redraws every
     * row of the table.
     */
    LinuxRepositoryTableModel model=new LinuxRepositoryTableModel();
    WAVEUneditableTable table=new WAVEUneditableTable(model);
        
        /**
         * Registration comes before initialize, so the frame is already subscribed while its table
         * is being built.
         */
        public WAVELinuxRepositoryManagerFrame(boolean updateEnabled)
        {
        	
        	super(null, GlobalProductName.productShortName+" Linux Repository Manager", 950, 300, false);    
        	this.updateEnabled=updateEnabled;
        	// With DISPOSE_ON_CLOSE, closing from the title bar also runs the overridden dispose,
        	// so that path ends the event registrations just as the Close button does.
        	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        	// In display-only mode only the title passed to the superclass is replaced; the other
        	// window settings stay as they are.
        	if (updateEnabled==false) setTitle("Display "+GlobalProductName.productShortName+" Linux Repositories");
        	WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_LINUX_REPOSITORY);
        	WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_LINUX_REPOSITORY);
        	WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_LINUX_REPOSITORY);
        	initialize();
        }
      
        
        private void initialize()
        {
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);   
            ImageIcon smallLinuxIcon=WAVEImageManager.getInstance().getImageForName("linuxRepoSmall");
            
            // Column 0 gets IconCellRenderer with the small repository icon looked up by name from
            // WAVEImageManager.
            table.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer(smallLinuxIcon));
            HashMap<String, Color> statusToColorMap=new HashMap<String,Color>();
            statusToColorMap.put("OK", Color.GREEN);
            statusToColorMap.put("Warning", Color.ORANGE);
            // Column 8 holds status text; the map gives "OK" green and "Warning" orange, and the
            // same column index 8 is passed to the renderer.
            table.getColumnModel().getColumn(8).setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMap, 8));
           
            // The nine preferred widths total 870 pixels (100+90+250+70+50+30+70+150+60).
            table.getColumnModel().getColumn(0).setPreferredWidth(100);
            table.getColumnModel().getColumn(1).setPreferredWidth(90);
            table.getColumnModel().getColumn(2).setPreferredWidth(250);
            table.getColumnModel().getColumn(3).setPreferredWidth(70);
            table.getColumnModel().getColumn(4).setPreferredWidth(50);
            table.getColumnModel().getColumn(5).setPreferredWidth(30);
            table.getColumnModel().getColumn(6).setPreferredWidth(70);
            table.getColumnModel().getColumn(7).setPreferredWidth(150);
            table.getColumnModel().getColumn(8).setPreferredWidth(60);
            
            // Each column's minimum is raised to its preferred width, so a narrower window cannot
            // squeeze a column below the width set above; column 2, for example, never drops below
            // 250.
            for(int i=0; i < table.getColumnCount();i++)
            {
            	table.getColumnModel().getColumn(i).setMinWidth(table.getColumnModel().getColumn(i).getPreferredWidth());
            }
            
            // The table goes into EmptyTableIndicationPanel together with the text for the empty
            // case, and that panel, not a bare scroll pane, fills the centre of the content pane.
            EmptyTableIndicationPanel mainPanel=new EmptyTableIndicationPanel(table, "No Linux Repositories Defined");            
            mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Existing "+GlobalProductName.productShortName+" Linux Repositories"));
            getContentPane().add(mainPanel,BorderLayout.CENTER);
            populateTable();
          
            if (updateEnabled==true)
            {
            table.addMouseListener(new MouseAdapter()
            {
                // Popup triggers are checked on both press and release because platforms differ on
                // which of the two events reports isPopupTrigger.
                @Override
				public void mousePressed(MouseEvent e)
                {
                    super.mousePressed(e);
                    if (e.isPopupTrigger()==true) showSubMenu(e);
                }
                 @Override
				public void mouseReleased(MouseEvent e)
                 {
                    super.mouseReleased(e);
                    if (e.isPopupTrigger()==true) showSubMenu(e);
                 }
                 @Override
				public void mouseClicked(MouseEvent e)
                 {
                    super.mouseClicked(e);
                    // Only a click count of exactly 2 opens the update frame; a third rapid click
                    // reports 3 and is ignored.
                    if (e.getClickCount()==2)
                    {
                        int tableRow=table.rowAtPoint(e.getPoint());
                       
                        // The view row is converted to a model row and then used directly as an
                        // index into the manager's list, so the table model's row order has to
                        // match getRepoDescList.
                        LinuxRepositoryDescriptor tmpRepoDesc=LinuxRepositoryManager.getInstance().getRepoDescList().get(table.convertRowIndexToModel(tableRow));
                      
                        WAVELinuxRepositoryUpdateFrame frame=new WAVELinuxRepositoryUpdateFrame(tmpRepoDesc,0);
                        frame.setVisible(true);
                        populateTable();
                     
                        
                    }
                 }

                private void showSubMenu(MouseEvent e)
                {
                    // The table allows single selection only, so the count is always 0 or 1 and
                    // the row under the pointer always becomes the selection before the menu
                    // appears.
                    if (table.getSelectedRowCount()==0 || table.getSelectedRowCount()==1)
                    {
                        table.getSelectionModel().setSelectionInterval(table.rowAtPoint(e.getPoint()), table.rowAtPoint(e.getPoint()));
                    }
                    int row=table.rowAtPoint(e.getPoint());                    
                    LinuxRepositoryDescriptor tmpRepoDesc=LinuxRepositoryManager.getInstance().getRepoDescList().get(table.convertRowIndexToModel(row));                    
                    if (tmpRepoDesc!=null)
                    {
                    	// The popup builder takes a list, so the one descriptor under the pointer
                    	// is wrapped in a one-element list.
                    	List<LinuxRepositoryDescriptor> repoList=new ArrayList<LinuxRepositoryDescriptor>();
                    	repoList.add(tmpRepoDesc);
                        JPopupMenu menu=WAVEMenus.getInstance().getPopupForLinuxRepositoryList(repoList);                        
                       menu.show(table, e.getX(), e.getY());
                    }                    
                }
            });
            }
            else
            {
            	// Read-only mode adds no popup listener; double-click still opens the same update
            	// frame.
            	table.addMouseListener(new MouseAdapter()
                {                  
                     @Override
					public void mouseClicked(MouseEvent e)
                     {
                        super.mouseClicked(e);
                        if (e.getClickCount()==2)
                        {
                            int tableRow=table.rowAtPoint(e.getPoint());
                           
                            LinuxRepositoryDescriptor tmpRepoDesc=LinuxRepositoryManager.getInstance().getRepoDescList().get(table.convertRowIndexToModel(tableRow));
                          
                            WAVELinuxRepositoryUpdateFrame frame=new WAVELinuxRepositoryUpdateFrame(tmpRepoDesc,0);
                            frame.setVisible(true);
                            populateTable();                      
                            
                        }
                     }                             
                });
            }
            
            // Add is placed before Close and only in update mode; Close is always present.
            if (updateEnabled==true){ addButton(new JButton(new LinuxRepositoryAddAction()));}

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
         * Removes the same three registrations the constructor made, so a disposed frame is no
         * longer registered with WAVEEventManager for them.
         */
        @Override
        public void dispose()
        {        	
        	WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_LINUX_REPOSITORY);
            WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_LINUX_REPOSITORY);
            WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_LINUX_REPOSITORY);
        	super.dispose();
        }

		/**
		 * Every update, add or delete leads to the same full refresh; the change descriptor is not
		 * inspected.
		 */
		@Override
		public void objectChanged(WAVEObjectChangeDescriptor change)
		{
			// Swing table models should fire events on the event dispatch thread, so the refresh
			// is wrapped in a Runnable for WaveSwingUtilities.invokeNowOrLater.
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

		/**
		 * Adds take the same full-refresh path as changes, which lets the row count grow.
		 */
		@Override
		public void objectAdded(WAVEObjectChangeDescriptor change)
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

		/**
		 * Deletes also use the full refresh, which lets the row count shrink.
		 */
		@Override
		public void objectDeleted(WAVEObjectChangeDescriptor change)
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
