/*
 * Shows the projects currently in scope in a sortable, read-only table inside a dialog, and lets
 * the user open, add, change, lock, unlock or delete them. In update mode the dialog gets the full
 * popup menu and an add button; otherwise it shows only a read-IAN menu entry. The table model
 * stores no project rows of its own. Each cell is read from ProjectManager's in-scope collection
 * by position, so a row's place in that collection's iteration order is its model row. The frame
 * registers with WAVEEventManager for project adds, updates and deletes; each event just tells the
 * table to redraw.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.IanDeleteProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.IanReadProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.IanUpdateProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.addNewProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.delProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.lockProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.unlockProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.updateProjectAction;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IanCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.LockCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Example Vendor. All Rights Reserved.")
public class WAVEProjectManagerFrame extends WAVEDialogFrame
{		
	private static final long	serialVersionUID	= 1L;	
		
	/**
	 * Backs the table; its rows come from ProjectManager on every read, so redrawing it is enough
	 * to show new data.
	 */
	WAVEProjectTableModel model;	
	JTable table;
	/**
	 * Chooses between the full editing menu plus the add button (true) and a read-only view
	 * (false).
	 */
	boolean update = false;
	
	
	/**
	 * updateProj selects the mode: false retitles the dialog "Display Projects" and limits the
	 * popup menu to reading the IAN.
	 */
	public WAVEProjectManagerFrame(boolean updateProj)
	{
		super(null, "Project Manager", 600, 300, false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		this.update = updateProj;
		if (!this.update)
			this.setTitle("Display Projects");
			
		this.initialize();		
		
		// These three registrations are undone in dispose; without that, the event manager would
		// keep calling this closed frame.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
	}
	
	
	private void initialize()
	{
		String[] columns = {"Name", "Description", "Contact Name", "Contact Phone", "Locked", "IAN"};
		this.model = new WAVEProjectTableModel(columns, 0);
		
		// Cells are never editable, and tooltips are built per cell from the project under the
		// mouse.
		this.table = new JTable(this.model)
		{
			private static final long serialVersionUID = 1L;

			/**
			 * Make all fields immutable.
			 */
			public boolean isCellEditable(int arg0, int arg1)
			{
				return false;
			}
			
			// Columns 4 and 5 get a text built from the project itself; other columns show the
			// cell value, and an empty value gives no tooltip.
			public String getToolTipText(MouseEvent event)
			{
			    int row = WAVEProjectManagerFrame.this.table.rowAtPoint(event.getPoint());
			    int col = WAVEProjectManagerFrame.this.table.columnAtPoint(event.getPoint());
			    
				String finalToolTip = (String)WAVEProjectManagerFrame.this.table.getValueAt(row, col);
			    if (col == 4)
			    {			    	
			    	// convertRowIndexToModel is needed because the row sorter can reorder the
			    	// view; the model index is the position in the project collection.
			    	WAVEProject tmpProj = new ArrayList<WAVEProject>(ProjectManager.getInstance().getProjectInScopeCollection()).get(WAVEProjectManagerFrame.this.table.convertRowIndexToModel(row));
			    	finalToolTip = "Unlocked";
			    	if (tmpProj.isLocked())
			    		finalToolTip = "Locked";
			    }
			    else if (col == 5)
			    {
			    	WAVEProject tmpProj = new ArrayList<WAVEProject>(ProjectManager.getInstance().getProjectInScopeCollection()).get(WAVEProjectManagerFrame.this.table.convertRowIndexToModel(row));
			    	
			    	finalToolTip = "No IAN Attached";
			    	if (tmpProj.hasIAN())
			    	{
					   	// The IAN text keeps its line breaks by turning each newline into an HTML
					   	// break inside a highlighted table.
					   	finalToolTip = "<html><br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" + 
		    			   tmpProj.getIAN().replace("\n", "<br>") + 
		    			   "</td></tr></table>" + 
		    			   "<br>" +
		    			   "</html>";
			    	}		    	
			    }
			    
			    if (finalToolTip.length() == 0)
			    	return null;
			    else
			    	return finalToolTip;
			}
		};
		// Reordering is off so that view column 4 stays the lock column and view column 5 stays
		// the IAN column, as the tooltip and renderers expect.
		this.table.getTableHeader().setReorderingAllowed(false);
		this.table.addMouseListener(
				new MouseAdapter()
				{
					public void mousePressed(MouseEvent e)
					{
						super.mousePressed(e);
						
						// The popup trigger is checked on both press and release, because Swing
						// platforms differ on which event carries it.
						if (e.isPopupTrigger())
						{
							this.showProjSubMenu(e);
						}			
					}
					public void mouseReleased(MouseEvent e)
					{
						super.mouseReleased(e);
						
						if (e.isPopupTrigger())
						{
							this.showProjSubMenu(e);
						}
					}
					
					public void mouseClicked(MouseEvent e)
					{						
						super.mouseClicked(e);
						
						// A double click opens the selected project. If it has an IAN, the user
						// first goes through the IAN dialog, which can cancel the action.
						if (e.getClickCount() == 2)
						{
							WAVEProjectDisplayFrame frame = null;
							
							// Any failure while building the display frame leads to the error dialog below.
							try
							{
								WAVEProject currProj = new ArrayList<WAVEProject>(ProjectManager.getInstance().getProjectInScopeCollection()).get(WAVEProjectManagerFrame.this.table.convertRowIndexToModel(WAVEProjectManagerFrame.this.table.getSelectedRow()));
								if (currProj.hasIAN())
								{
									ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
									lst.add(currProj);
									
									IanMultipleFrame frm = new IanMultipleFrame(lst, "Display Project", WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
									frm.setVisible(true);
									frm.setModal(true);				
									if (!frm.shouldRunAction) return;		
									
									// The IAN dialog can leave no objects to act on; the user is
									// told so and nothing opens.
									if (frm.getInterfaces() != null && frm.getInterfaces().size() == 0)
									{
										JOptionPane.showMessageDialog(null, "No Objects left for action.", "", JOptionPane.INFORMATION_MESSAGE);
										return;
									}
								}
								
								frame = new WAVEProjectDisplayFrame(currProj);
							}
							catch (Throwable e1)
							{
							}
							// frame stays null when the lookup or construction above threw, so a
							// warning is shown instead.
							if (frame != null)
								frame.showFrame();
							else
								WAVEapplication.showMsgDialog("Error creating Display Project panel", "Update Project", JOptionPane.WARNING_MESSAGE);					
						}					
					}
					
					private void showProjSubMenu(MouseEvent e)
					{
						// The row under the pointer is selected first, so getSelectedRow below
						// returns the clicked row and not an older selection.
						WAVEProjectManagerFrame.this.table.getSelectionModel().setSelectionInterval(WAVEProjectManagerFrame.this.table.rowAtPoint(e.getPoint()),
																								   WAVEProjectManagerFrame.this.table.rowAtPoint(e.getPoint()));
						WAVEProject currProject = new ArrayList<WAVEProject>(ProjectManager.getInstance().getProjectInScopeCollection()).get(WAVEProjectManagerFrame.this.table.convertRowIndexToModel(WAVEProjectManagerFrame.this.table.getSelectedRow()));			
						
						JPopupMenu menu = new JPopupMenu();			
						
						// Editing actions appear only in update mode. Every action gets the
						// project object of the clicked row.
						if (WAVEProjectManagerFrame.this.update)
						{
							menu.add(new updateProjectAction(currProject));
							menu.addSeparator();
							menu.add(new lockProjectAction(currProject));
							menu.add(new unlockProjectAction(currProject));
							
							menu.addSeparator();
							
							menu.add(new IanReadProjectAction(currProject));
							menu.add(new IanUpdateProjectAction(currProject));
							menu.add(new IanDeleteProjectAction(currProject));
							
							menu.addSeparator();
							
							menu.add(new delProjectAction(currProject));						
						}
						else
						{
							menu.add(new IanReadProjectAction(currProject));
						}			
						
						menu.show(WAVEProjectManagerFrame.this.table, e.getX(), e.getY());
					}
				});		
		// Single selection keeps getSelectedRow tied to exactly one project.
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
					
		JTextField editorField = WAVETextFieldFactory.createTextField();
		WAVETextFieldFactory.applySQLFilter(editorField);
		
		ImageIcon icon = new ImageIcon(this.getClass().getClassLoader().getResource("Images/WAVE_project_icon.png"));
		// Renderers and widths are set by column position, in the same order as the column names
		// above.
		this.table.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer(icon));
		this.table.getColumnModel().getColumn(0).setPreferredWidth(120);
		this.table.getColumnModel().getColumn(1).setPreferredWidth(160);
		this.table.getColumnModel().getColumn(2).setPreferredWidth(100);
		this.table.getColumnModel().getColumn(3).setPreferredWidth(100);
		this.table.getColumnModel().getColumn(4).setPreferredWidth(50);
		this.table.getColumnModel().getColumn(5).setPreferredWidth(35);
		
		this.table.getColumnModel().getColumn(4).setCellRenderer(new LockCellRenderer());
		this.table.getColumnModel().getColumn(5).setCellRenderer(new IanCellRenderer());
		
		// With sorting on, view rows and model rows can differ; every project lookup above goes
		// through convertRowIndexToModel for this reason.
		this.table.setAutoCreateRowSorter(true);
		
		JScrollPane pane = new JScrollPane(this.table);
		
		JPanel mainPanel = new JPanel( new BorderLayout( 5,5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Existing Projects"));
		mainPanel.add(pane, BorderLayout.CENTER);
		
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		// The table is added to the dialog before this call, so the first redraw fills a table
		// that is already in place.
		this.populateTable();
		
		addNewProjectAction addNewAction = new addNewProjectAction()
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent arg0)
					{						
						super.actionPerformed(arg0);
					}	
				};
		
		// Adding projects is offered only in update mode; Close is always present.
		if (this.update)
			this.addButton(new JButton(addNewAction));
		this.addButton(new JButton(new AbstractAction("Close")
				{
					private static final long	serialVersionUID	= 1L;

					public void actionPerformed(ActionEvent arg0)
					{
						WAVEProjectManagerFrame.this.dispose();
					}				
				}
				));
		
		this.shouldDisplayProgInfo(false);
		
		// The event manager gets the model itself as the project table, apart from the per-frame
		// listeners registered in the constructor.
		WAVEEventManager.getInstance().registerWAVEProjectTable(this.model);
	}
	
	/**
	 * Nothing is reloaded here. Firing fireTableDataChanged makes the table call getRowCount and
	 * getValueAt again, and those read the current project collection.
	 */
	protected void populateTable()
	{	
		/**
		 * We wrap the data load in a runnable, this allows the GUI portion to call it
		 * at "any" time in the execution cycle.  This tells the
		 * swing thread to load in an event after it has finished what it is currently
		 * doing (opening a frame, showing something, etc, etc.
		 */
		class dataLoadRunnable implements Runnable
		{
			public void run()
			{	
				WAVEProjectManagerFrame.this.model.fireTableDataChanged();				
			}
		}
		
		Runnable runnable = new dataLoadRunnable();
		
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	
	/**
	 * Removes the listeners added in the constructor before the window is released.
	 */
	public void dispose()
	{
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		
		super.dispose();		
	}
	
	/**
	 * Table model whose size and cells come from the project collection; its own data vector is
	 * not used for values.
	 */
	static class WAVEProjectTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = -5923295958377644555L;
		
		Object[] columnNames;
		
		public WAVEProjectTableModel(Object[] columnNames, int rows)
		{
			// The column names are also kept locally, so getValueAt can bounds-check column
			// indexes.
			super(columnNames, 0);
			
			this.columnNames = columnNames;			
			this.setRowCount(rows);
		}
		
		public Object getValueAt(int row, int column)
		{	
			// An out-of-range row or column gives null. For example, row 3 when only three
			// projects are in scope returns null rather than failing on the list lookup.
			if (this.columnNames.length <= column || column < 0 ||
				row < 0 || row >= this.getRowCount()) return null;
			
			// Each cell read copies the collection into a new list and takes the element at row,
			// so the cost grows with the number of projects.
			WAVEProject currProject = new ArrayList<WAVEProject>(ProjectManager.getInstance().getProjectInScopeCollection()).get(row);
			
			// Column 4 returns the locker value for the lock renderer, while the tooltip uses
			// isLocked. Column 5 returns the raw IAN text.
			if (column == 0)
				return currProject.getName();
			else if (column == 1)
				return currProject.getDescription();
			else if (column == 2)
				return currProject.getContactName();
			else if (column == 3)
				return currProject.getContactPhone();
			else if (column == 4)
				return currProject.getLocker();	
			else if (column == 5)
				return currProject.getIAN();
			
			return null;
		}
		
		/**
		 * Overridden so the row count always equals the current number of in-scope projects,
		 * whatever count was set in the constructor.
		 */
		public int getRowCount()
		{		
			return ProjectManager.getInstance().getProjectInScopeCollection().size();
		}
  }


	/**
	 * All three change callbacks do the same thing and redraw the table, since the model always
	 * reads live data.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		populateTable();
	}

	public void objectDeleted(WAVEObjectChangeDescriptor chnage)
	{
		populateTable();		
	}


	public void objectAdded(WAVEObjectChangeDescriptor change)
	{
		populateTable();
	}
}
