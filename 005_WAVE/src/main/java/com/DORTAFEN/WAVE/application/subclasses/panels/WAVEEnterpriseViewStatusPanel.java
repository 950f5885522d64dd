/*
 * Shows a dashboard table of z/VM systems, one row per system, with a name column followed by CPU,
 * virtual-to-real, page space and spool space columns. The table subclass builds an HTML tooltip
 * per cell, gated by the current user's "Display Status" permission. A single
 * DashBoardMouseListener on both the table and its scroll pane handles several gestures: dragging
 * row edges to resize, double-clicking to toggle a row's height or open a statistics frame, a
 * popup to expand or collapse all rows, and shift plus wheel to grow or shrink every row. System
 * add, change and delete events reach the model through the fire*EDT helpers. Row heights and the
 * single sort key can be saved and restored through the list and descriptor methods at the end.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMHardwareActions.hardwareActions;
import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.DashboardTableViewDescriptor;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrameCPU;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFramePageSpool;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrameVirt2Real;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.SystemStatusRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.WAVEAdjustingIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.SystemTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.utils.WAVENameToIconMap;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class WAVEEnterpriseViewStatusPanel extends JPanel implements WAVEDynamicallyUpdatedComponent
{
  private static final long serialVersionUID = 1L;

  /**
   * Backing model; column 0 holds the system name, which every lookup below uses to match a system
   * to a row.
   */
  SystemTableModel  model   = new SystemTableModel();
  /**
   * Static, so all instances share one reference: each new panel's initialize replaces it, and the
   * static setTableByDescriptor reads whichever table was built last.
   */
  static JTable     table   = null;

  JScrollPane       pnl     = null;
  
  DashBoardMouseListener dashBoardMouseListener;
  int colint;
  
  /**
   * The 5-pixel BorderLayout gaps surround the scroll pane. initialize runs before
   * registerDashBoardPanel, so the table already exists when the event manager gets this panel.
   */
  public WAVEEnterpriseViewStatusPanel()
  {
    super(new BorderLayout(5,5));
    initialize();
 
    WAVEEventManager.getInstance().registerDashBoardPanel(this);
  }
  /**
   * Adds the tool tip and sets up the dashboard table
   */
  private void initialize()
  {
    // Anonymous table subclass whose only change is the tooltip text. The tooltip is computed on
    // each hover from the live system object, not from the cell value alone.
    table = new WAVEUneditableTable(model)
    { 
      private static final long serialVersionUID = 1L;

      /**
       * action listener for mouse over on the dash board to update the tool tip
       */
      @Override
      public String getToolTipText(MouseEvent event)
      {
        // Whatever text JTable's default lookup gives for the cell. It is used below as the number
        // shown in the percent line, with "%" appended.
        String toolTip         = super.getToolTipText(event);
        int    colAtPoint      = columnAtPoint(event.getPoint());
        int    row             = rowAtPoint(event.getPoint());
        
        // The pointer is below the last row, so an empty string is returned before any system
        // lookup.
        if(row == -1)
        { 
          return "";
        }
      
        // getValueAt on the table takes a view row, so sorting does not break the name lookup.
        String sysName          = (String) getValueAt(row, 0);
        zVMsystem tmpSys        = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (tmpSys == null) 
        {
          return "";
        }
        String percentValueStr  = toolTip + "%";
        // Non-active systems show their status in place of a percentage, e.g. "N/A (z/VM System is
        // Inactive)" when the status is Inactive.
        if(!"Active".equals(tmpSys.getStatus()) )
        {
          percentValueStr = "N/A (z/VM System is "+tmpSys.getStatus()+")";
        }
        
        String performanceProvider = tmpSys.getPerformanceServiceMachineName();
        if(performanceProvider==null || performanceProvider.length()==0)
          performanceProvider = "N/A (Using INDICATE)";
      
        // Column 0 needs no permission check and is built even for non-active systems.
        if (colAtPoint == 0)                  // name column shows version
        {
          toolTip = "<html><b>z/VM System Name:</b>     "+tmpSys.getName()
                  +"<br><b>z/VM System Version:</b>  "+tmpSys.getVMversion()
                  +"<br><b>z/VM System Status:</b>   "+tmpSys.getStatus()
                  +"<br><b>Performance Provider:</b> "+performanceProvider+"</html>";
        }
        else
        {
          if(!tmpSys.getStatus().equals("Active"))
          {
            toolTip = "z/VM System is "+tmpSys.getStatus();
          }
          else
          {
            // get a pointer to the current user
            WaveUserDescriptor user = WAVEvariables.getInstance().getCurrWAVEUser(); 
            // if user is a site level admin all permissions are granted
            // otherwise access to view properties pane has to be validated
            boolean hasPermisionsToOpenView =  user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance().isActionPermitted(tmpSys, "Display Status");
            // if permission is not granted do not display a tool tip
            if(!hasPermisionsToOpenView)
            {
              toolTip = null;
            }
            
            else if(colAtPoint == 1)
            {
              // For CPU, only -1 is shown as "Not Available"; any other value keeps the renderer
              // text plus "%".
              int value = WAVEconv.str2int(getValueAt(rowAtPoint(event.getPoint()), 1).toString());
              if(value == -1)
                percentValueStr = "Not Available";
              toolTip = "<html><b>CPU Utilization:</b> "+percentValueStr+"<br><b>Performance Provider:</b> "+performanceProvider+"</html>";
            }
            else if(colAtPoint == 2)
            {
              int value = WAVEconv.str2int(getValueAt(rowAtPoint(event.getPoint()), 2).toString());
              // Unlike the other three metrics, this column treats zero as unavailable too (value
              // <= 0).
              if(value <= 0)
                percentValueStr = "Not Available";
              toolTip = "<html><b>Virtual to Real Ratio:</b> "+percentValueStr+"<br><b>Performance Provider:</b> "+performanceProvider+"</html>";
            }
            else if(colAtPoint == 3)
            {
              int  value = WAVEconv.str2int(getValueAt(rowAtPoint(event.getPoint()), 3).toString());
              if(value == -1)
                percentValueStr = "Not Available";
              toolTip = "<html><b>Page Space Utilization:</b> "+percentValueStr+"<br><b>Performance Provider:</b> "+performanceProvider+"</html>";
            }
            else if(colAtPoint == 4)
            {
              int  value = WAVEconv.str2int(getValueAt(rowAtPoint(event.getPoint()), 4).toString());
              if(value == -1)
                percentValueStr = "Not Available";
              toolTip = "<html><b>Spool Space Utilization:</b> "+percentValueStr+"<br><b>Performance Provider:</b> "+performanceProvider+"</html>";
            }
          }
        }
        // Columns past 4 fall through with the default tooltip text unchanged.
        return toolTip;
      }
    };
    // One listener instance serves table and scroll pane, so resizingRow and rowOffset are shared
    // by events from both.
    dashBoardMouseListener = new DashBoardMouseListener(table);
    table.addMouseListener(dashBoardMouseListener);
    table.addMouseMotionListener(dashBoardMouseListener);

    
    // The scroll pane also gets the listener, so presses, drags and wheel moves outside the
    // table's own rows still reach the same handlers.
    pnl = new JScrollPane(table);
    pnl.addMouseListener(dashBoardMouseListener);
    pnl.addMouseWheelListener(dashBoardMouseListener);
    pnl.addMouseMotionListener(dashBoardMouseListener);
    add(pnl, BorderLayout.CENTER);

    //setting icons in the names column
    ImageIcon smallIcon       = WAVENameToIconMap.getInstance().getIconForName("z/VM System");
    // Column 0's renderer gets both a small and a large system icon plus the value 120.
    ImageIcon largeIcon       = WAVEImageManager.getInstance().getImageForName("zVMSystem");

    table.getColumnModel().getColumn(0).setCellRenderer(new WAVEAdjustingIconCellRenderer(120, smallIcon, largeIcon));

    // set the cell renderer for the CPU column...
    table.getColumnModel().getColumn(1).setCellRenderer(new SystemStatusRenderer());

    // set the cell renderer for the virtual to real column...
    table.getColumnModel().getColumn(2).setCellRenderer(new SystemStatusRenderer());

    // set the cell renderer for the page space column...
    table.getColumnModel().getColumn(3).setCellRenderer(new SystemStatusRenderer());
    // set the cell renderer for the spool space column...
    table.getColumnModel().getColumn(4).setCellRenderer(new SystemStatusRenderer());

    //setting column widths
    table.getColumnModel().getColumn(0).setMaxWidth(130);
    // Equal min and max pin the name column at 130 pixels, so only the four metric columns share
    // the remaining width.
    table.getColumnModel().getColumn(0).setMinWidth(130);
    
    // Must follow table creation because it installs the row sorter. getTableViewDescriptor and
    // setTableByDescriptor later assume a sorter is present.
    initFilter();
    
    // Registration for adds, updates and deletes of system objects, matching the three callbacks
    // below.
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
  }
  /* New object Events */
  /**
   * if objects are added dash board table will fire to refresh items if necessary
   */
  @Override
  public void objectAdded(WAVEObjectChangeDescriptor change)
  {
    // A full data-changed event is fired, because an added system's row position is not known
    // here.
    fireTableRowsChangedEDT();
  }
  /**
   * if systems change, the rows of the changed systems are refreshed
   */
  @Override
  public void objectChanged(WAVEObjectChangeDescriptor change)
  {
    String objectType = change.getObjectType();
    // Only changes whose type string equals "zVMSystem" refresh rows; other types are ignored.
    if("zVMSystem".equals(objectType))
    {
      for(WAVEUpdatableObject changedObject : change.getChangedObjects())
      {
        zVMsystem currSystem = (zVMsystem)changedObject;
        // Linear scan over model rows by name; the break stops at the first match, so one row per
        // changed system is refreshed.
        for(int i=0; i<model.getRowCount();i++)
        {
          if(currSystem.getName().equals(model.getValueAt(i, 0)))
          {
            // i is a model index, which is what fireTableRowsUpdated expects; the sorter maps it
            // to the view.
            fireTableRowsUpdatedEDT(i,i);
            break;
          }
        }
      }
    }
  }
  @Override
  public void updateSystemUtilization(WAVEObjectChangeDescriptor change)
  {
    
  }
  /**
   * if objects are deleted the dash board will be updated accordingly
   */
  @Override
  public void objectDeleted(WAVEObjectChangeDescriptor change)
  {
    String objectType = change.getObjectType();
    if("zVMSystem".equals(objectType))
    {
      for(WAVEUpdatableObject changedObject : change.getChangedObjects())
      {
        zVMsystem currSystem = (zVMsystem)changedObject;
        for(int i=0; i<model.getRowCount();i++)
        {
          if(currSystem.getName().equals(model.getValueAt(i, 0)))
          {
            // Calls this panel's own wrapper, which also posts the model event through
            // invokeNowOrLater like the *EDT methods.
            fireTableRowsDeleted(i,i);
            break;
          }
        }
      }
    }
  }
  /**
   * Updates the Tables Data and guarantee it to be updated every refresh
   */
  public void fireChartsDataChanged(zVMsystem chgSys)
  {
    // The cast holds because initFilter installs a TableRowSorter.
    TableRowSorter<?> sorter = (TableRowSorter<?>) table.getRowSorter();
    if(sorter != null)
    {
      // With sortsOnUpdates on, the row-updated events below make the sorter re-sort, so a changed
      // utilization value moves the row to its sorted place.
      if(!sorter.getSortsOnUpdates())
        sorter.setSortsOnUpdates(true);
    }
    // No break here, so every row whose name matches is refreshed.
    for(int i=0; i<model.getRowCount();i++)
    {
      if(chgSys.getName().equals(model.getValueAt(i, 0)))
      {
        fireTableRowsUpdatedEDT(i, i);
      }
    }
    // Repaint follows the update events, which are handed off through invokeNowOrLater.
    table.repaint();
  }
  /**
   * refresh Data on UI Thread
   */
  public void fireTableRowsChangedEDT()
  {
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        model.fireTableDataChanged();
      }
    };
    // invokeNowOrLater carries the model event to the UI thread, so callbacks from other threads
    // never fire table events directly.
    WaveSwingUtilities.invokeNowOrLater(runnable);
  }
  /**
   * refresh Data on UI Thread
   */
  public void fireTableRowsUpdatedEDT(final int i,final int j)
  {
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        model.fireTableRowsUpdated(i, j);
      }
    };
    WaveSwingUtilities.invokeNowOrLater(runnable);
  }
  /**
   * refresh Data on UI Thread
   */
  public void fireTableRowsDeleted(final int i,final int j)
  {
    Runnable runnable = new Runnable()
    {
      public void run()
      {
        model.fireTableRowsDeleted(i, j);
      }
    };
    WaveSwingUtilities.invokeNowOrLater(runnable);
  }

  /**
   * Mouse listener for dash board for: resizing rows, collapsing and expanding rows, and opening utilization statistics frame
   */
  private class DashBoardMouseListener extends MouseAdapter implements MouseMotionListener
  {
    protected JTable        table;

    /**
     * -1 means no resize drag is in progress. mousePressed sets it from getResizingRow;
     * mouseReleased clears it.
     */
    protected int  resizingRow = -1;
    /**
     * Distance from the row's current height to the press point, so a drag keeps the height offset
     * the press began with.
     */
    private int    rowOffset   = 0;
    private Cursor resizeCursorN    = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    private Cursor resizeCursorS    = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
    /**
     * Reassigned by getResizingRow to north or south depending on which edge of the cell the
     * pointer is near.
     */
    private Cursor resizeCursor     = resizeCursorN;
    /**
     * The cursor in use before a resize cursor was shown; swapToOldCursor restores it.
     */
    protected Cursor prevCursor        = resizeCursor;
    

    public DashBoardMouseListener(JTable table)
    {
      this.table = table;
    }

    
    //===================MOUSE PRESSED
    @Override
    public void mousePressed(MouseEvent e)
    {
      if(e.isPopupTrigger())
      {
        showMenu(e);
      }
      else
      {
        Point p       = e.getPoint();
        // Called with a point that is not near a row edge, this gives -1, and mouseDragged then
        // leaves row heights alone.
        resizingRow   = getResizingRow(p, table.rowAtPoint(p));
        // Example: with a row height of 16 and a press at y=50, rowOffset is 34; a drag to y=70
        // then gives a new height of 70-34=36.
        rowOffset     = p.y - table.getRowHeight(resizingRow);
      }
    }
    /**
     * set mouse cursor to resize over dash board
     */
    private void swapToResizingCursor()
    {
      Cursor currentCursor = table.getCursor();
      // Both branches set resizeCursor. The test only decides whether the current cursor is saved
      // as prevCursor, which happens when it is not already a resize cursor, so moving from a
      // north edge to a south edge keeps the original cursor.
      if(!(currentCursor==resizeCursorN || currentCursor==resizeCursorS) || currentCursor==resizeCursor)
      {
        if(!(currentCursor==resizeCursorN || currentCursor==resizeCursorS))
          prevCursor = currentCursor;
        // This setCursor is the enclosing panel's. table.getCursor reflects it as long as the
        // table has no cursor of its own, since an unset cursor is taken from the parent.
        setCursor(resizeCursor);
      }
      else
      {
        setCursor(resizeCursor);
      }
    }
    /**
     * set mouse cursor back to old (undo swapToResizingCursor())
     */
    private void swapToOldCursor()
    {
      Cursor currentCursor = table.getCursor();
      // Restores only when a resize cursor is showing, so other cursors set elsewhere are left
      // untouched.
      if(currentCursor==resizeCursorN || currentCursor==resizeCursorS)
      {
        setCursor(prevCursor);          // change the prev cursor to the old cursor (ie not in the resize sections)
      }
    }
    
    /**
     * Helper method to get the resizing row
     */
    private int getResizingRow(Point p, int tableRow)
    {
      int rowIndex  = 0;
      if(tableRow==-1)
        return -1;
      
      int col       = table.columnAtPoint(p);
      if(col == -1)
        return -1;
      // The cell rectangle shrunk by 5 pixels at top and bottom leaves two 5-pixel edge bands. A
      // point inside the shrunk rectangle is in the cell body, not on an edge.
      Rectangle r   = table.getCellRect(tableRow, col, false);
      r.grow(0, -5);
      if(r.contains(p))
        return -1;
      
      // Example: a cell at y=32 with height 16 shrinks to y=37, height 6, so midPoint=40. A point
      // at y=34 is outside it and above 40, so the row above (tableRow-1) becomes the resizing row
      // with a north cursor.
      int midPoint = r.y + r.height / 2;
      if(p.y < midPoint)
      {
        // On row 0's top edge this gives -1, which every caller treats as not resizing.
        rowIndex = tableRow - 1;
        resizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
      }
      else
      {
        rowIndex = tableRow;
        resizeCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
      }
      return rowIndex;
    }
    
    //===============MOUSE MOVE
    public void mouseMoved(MouseEvent e)
    {
      // The cursor changes only when the pointer is on an edge and differs from the chosen resize
      // cursor; every other move goes to swapToOldCursor.
      if(getResizingRow(e.getPoint(), table.rowAtPoint(e.getPoint()))>=0 && table.getCursor() != resizeCursor)
      {
        swapToResizingCursor();
      }
      else
      {
        swapToOldCursor();
      }
    }
    // ============== MOUSE RELEASE
    @Override
    public void mouseReleased(MouseEvent e)
    {
      // The popup trigger can arrive on press or on release depending on the platform, so both
      // handlers check it.
      if(e.isPopupTrigger())
        showMenu(e);
      else
        resizingRow = -1; 
    }
    //=================MOUSE DRAGGED
    @Override
    public void mouseDragged(MouseEvent e)
    {
      int mouseY = e.getY();
      if (resizingRow >= 0)
      {
        int newHeight = mouseY - rowOffset;
        // Heights are clamped at 16 pixels, the same collapsed height used by double-click and
        // Collapse All.
        if(newHeight>16)
          table.setRowHeight(resizingRow, newHeight);
        else
          table.setRowHeight(resizingRow, 16);
      }
    }

    
    
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
      super.mouseClicked(e);
      if(e.isPopupTrigger())
      {
        showMenu(e); 
        return;
      }
      
      // clear selection only if row is not at the specified point
      if(table.rowAtPoint(e.getPoint()) == -1)
        table.clearSelection();
      
      // Single clicks stop here after the selection check; the actions below need a double click.
      if (e.getClickCount() < 2)
        return;
      
      int row = table.rowAtPoint(e.getPoint());
      int col = table.columnAtPoint(e.getPoint());

      if (row < 0 || col < 0)
        return;
      // A height of 16 or less becomes 200; any larger height, including a dragged one such as 50,
      // collapses back to 16.
      if(col==0)
      {
        if(table.getRowHeight(row)<=16)
          table.setRowHeight(row, 200);
        else
          table.setRowHeight(row, 16);
      }
      else
      {
        // Converts the view row to a model row and indexes the systems list array with it, so this
        // relies on the model's rows being in the same order as getSystemsList.
        zVMsystem tmpSystem = (zVMsystem) zVMsystemManager.getInstance().getSystemsList().toArray()[table.convertRowIndexToModel(row)]; 

        // get a pointer to the current user
        WaveUserDescriptor user = WAVEvariables.getInstance().getCurrWAVEUser(); 
        // if user is a site level admin all permissions are granted, otherwise access to view properties pane has to be validated
        boolean hasPermisionsToOpenView =  user.isSiteLevelAdmin() || WAVEPermissionsManager.getInstance().isActionPermitted(tmpSystem, "Display Status");
        // if permision is granted to open view, continue, else display message prompting user that he does not
        // have permission to open properties view
        if(hasPermisionsToOpenView)
        {
          if(!tmpSystem.getStatus().equals("Active"))
          {
            JOptionPane.showMessageDialog(null, "The selected z/VM System is "+tmpSystem.getStatus());
          }
          else
          {
            // Stays null for any column past 4, so nothing opens for those columns.
            UtilizationStatFrame frame = null;
            if(col == 1)
            {
              frame = new UtilizationStatFrameCPU(tmpSystem); 
              frame.setTitle(tmpSystem.getName()+" CPU Utilization Statistics");
            }
            else if(col == 2)
            {

              frame = new UtilizationStatFrameVirt2Real(tmpSystem);
              frame.setTitle(tmpSystem.getName()+" Virtual to Real Utilization Statistics");
            }
            else if(col == 3)
            {
              // The page and spool frames share one class; the type strings and the matching
              // add-space action from hardwareActions select which resource is shown.
              frame = new UtilizationStatFramePageSpool(tmpSystem, "PAGE", "PAGE", hardwareActions.getInstance().getAddPagetoSystemAction(tmpSystem));
              frame.setTitle(tmpSystem.getName()+" Page Space Utilization Statistics");
            }
            else if(col == 4)
            {
              frame = new UtilizationStatFramePageSpool(tmpSystem, "SPOOL", "SPOOL", hardwareActions.getInstance().getAddSpooltoSystemAction(tmpSystem));
              frame.setTitle(tmpSystem.getName()+" Spool Space Utilization Statistics");
            }
            if(frame!=null)
            {
              // Made visible first, then performUpdate is called.
              frame.setVisible(true);
              frame.performUpdate();
            }
           }
        }
        else
        {
          WAVEapplication.showMsgDialog("You do not have permission to view performance statistics details", "Not Authorized", JOptionPane.ERROR_MESSAGE);
        }
      }
    }

    /**
     * Shows a menu to expand and collapse all of the rows
     */
    private void showMenu(MouseEvent e)
    {
      JPopupMenu menu                                   = new JPopupMenu(); 
      menu.add(new AbstractAction("Expand All")
      {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e)
        {
          // View row count; with the include-all filter it equals the model row count. Only rows
          // not already at 200 are changed.
          int cnt = table.getRowCount();
          for(int i=0; i<cnt;i++)
          {
            if(table.getRowHeight(i)!=200)
              table.setRowHeight(i, 200);
          }
        }
      });
      menu.add(new AbstractAction("Collapse All")
      {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e)
        {
          int cnt = table.getRowCount();
          for(int i=0; i<cnt;i++)
          {
            // Rows already at 16 are skipped; all others, including partially dragged ones, are
            // set to 16.
            if(table.getRowHeight(i)!=16)
              table.setRowHeight(i, 16);
          }
        }
      });
      menu.show(table, e.getX(), e.getY());
    }
    /**
     * check for shift mouse wheel move to increase or decrease all sizes
     */
    public void mouseWheelMoved(MouseWheelEvent e)
    {
      // Each scroll unit changes every row height by 2 pixels.
      int scrollCoefficient = 2;
      int notches = e.getUnitsToScroll();                                           // negative means up
      // Handled only for unit scrolling with Shift held; anything else is passed to super.
      if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL && ( e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK)==InputEvent.SHIFT_DOWN_MASK) 
      {
        // Example: scrolling up 3 units gives notches=-3, so a 40-pixel row becomes 40-(-3*2)=46.
        // Rows below 16 are first reset to 16.
        if (notches < 0)
        {
          int cnt = table.getRowCount();
          for(int i=0; i<cnt; i++)
          {
            int rowHeight = table.getRowHeight(i);
            if(rowHeight < 16)
              table.setRowHeight(i, 16);
            else
              table.setRowHeight(i, rowHeight-(notches * scrollCoefficient));
          }  
        }
        else
        {
          // Example: scrolling down 3 units turns a 40-pixel row into 34. Rows at 16 or less are
          // held at 16.
          int cnt = table.getRowCount();
          for(int i=0; i<cnt; i++)
          {
            int rowHeight = table.getRowHeight(i);
            if(rowHeight <= 16)
              table.setRowHeight(i, 16);
            else
              table.setRowHeight(i, rowHeight-(notches * scrollCoefficient));
          }
        }
      }
      else
        super.mouseWheelMoved(e);
    }
  }
  //END DASH BOARD MOUSE LISTENER ==========================================================================================================

  public JTable getStatusTable()
  {
    // Returns the shared static table, the one built by the most recently constructed panel.
    return table;
  }
  public void initFilter()
  {
    RowFilter<SystemTableModel,Integer> filter = new RowFilter<SystemTableModel,Integer>() 
        {
          public boolean include(javax.swing.RowFilter.Entry<? extends SystemTableModel, ? extends Integer> entry) 
          {
            // Every row is included, so the table shows all rows while this filter is installed.
            // getRowCount, initHeights, getSystemsHeights and the menu actions then see every row.
            return true;  // Include everything
          }
        }; 
    // The sorter wraps the model so column header sorting and the saved sort key both go through
    // it.
    TableRowSorter<SystemTableModel> sorter = new TableRowSorter<SystemTableModel>(model);
    sorter.setRowFilter(filter);
    table.setRowSorter(sorter);
  }
  public void initHeights(List<String> expanededSystems, List<Integer> heights)
  {
    // A null or empty list returns early and leaves current heights as they are, rather than
    // collapsing every row.
    if(expanededSystems==null || expanededSystems.size()==0)
      return;
    
    int cnt = table.getRowCount();
    
    for(int i=0; i<cnt; i++)
    {
      String sysName = (String)table.getValueAt(i,0);
      // expanededSystems and heights are parallel lists. Example: ["SYS1"] with [120] sets SYS1's
      // row to 120 and every other row to 16.
      int sysIdx = expanededSystems.indexOf(sysName);
      if(sysIdx!=-1)
        table.setRowHeight(i, heights.get(sysIdx));
      else
        table.setRowHeight(i,16);
    }
  }
  public List<String> getSystemsHeights()
  {
    List<String> retSystems = new ArrayList<String>();
   
    int cnt = table.getRowCount();
    for(int i=0; i<cnt; i++)
    {
      // One "name-height" string per view row, e.g. "SYS1-200", in the current sort order.
      retSystems.add((String)table.getValueAt(i, 0)+"-"+table.getRowHeight(i));
    }
    return retSystems;
  }

  public DashboardTableViewDescriptor getTableViewDescriptor()
  {
    DashboardTableViewDescriptor newDesc = new DashboardTableViewDescriptor();
    // Only the first sort key is saved; with no sort keys, the descriptor keeps its defaults.
    Iterator<? extends RowSorter.SortKey> it = table.getRowSorter().getSortKeys().iterator();
    if(it.hasNext())
    {
    
      RowSorter.SortKey key = it.next();
      newDesc.setSortOrder(key.getSortOrder());
      newDesc.setSortedColumnIndex(key.getColumn());
    }
    return newDesc;
  }
  
  public void setCurrentViewType(final DashboardTableViewDescriptor tableViewDashBoardDescriptor)
  {
    // Both checks are needed because setTableByDescriptor reads the static table without checking
    // it.
    if(tableViewDashBoardDescriptor == null || table==null)
      return;
    
    // On the event thread the sort is applied at once; from any other thread it is queued with
    // invokeLater.
    if(EventQueue.isDispatchThread())
      setTableByDescriptor(tableViewDashBoardDescriptor);
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          setTableByDescriptor(tableViewDashBoardDescriptor);
        }
      });
    }
  }
  public static void setTableByDescriptor(
      final DashboardTableViewDescriptor dashboardTableViewDescriptor)
  {
    // An index of -1, or one at or beyond the column count, leaves the current sort unchanged.
    if(dashboardTableViewDescriptor.getSortedColumnIndex()>-1 && dashboardTableViewDescriptor.getSortedColumnIndex()<table.getColumnCount())
    {
      List<RowSorter.SortKey> sortKeyList = new ArrayList<RowSorter.SortKey>();
      sortKeyList.add(new RowSorter.SortKey(dashboardTableViewDescriptor.getSortedColumnIndex(), dashboardTableViewDescriptor.getSortOrder()));
      // setSortKeys replaces all existing keys with this single one.
      table.getRowSorter().setSortKeys(sortKeyList);
    }
  }
}
