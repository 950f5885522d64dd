/*
 * Lists BTS workunits as a six-column table, one row per restrictor, and shows end time and
 * duration only once a workunit has finished. Rows live in a CopyOnWriteArrayList that
 * setRestrictorList appends to and removeRestrictorList clears. DefaultTableModel's row count is
 * set separately to the list size, so both must change together. getValueAt reads each cell from
 * the restrictor at that row, choosing the value by column name.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.table.DefaultTableModel;

/**
 * Table model listing BTS workunits, one restrictor per row.
 */

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public final class BTSInternalWorkunitTableModel extends DefaultTableModel {
  private static final long serialVersionUID = 1L;
  private static final String STR_COL_WORKUNIT_NAME = "Workunit Name";
  private static final String STR_COL_START_TIME = "Start At";
  private static final String STR_COL_END_TIME = "End At";
  private static final String STR_COL_DURATION = "Duration";
  private static final String STR_COL_STATUS = "Status";
  private static final String STR_COL_PROGRESS = "Progress";
  private static final String[] columnNames = {
                                                STR_COL_WORKUNIT_NAME, STR_COL_START_TIME,
                                                STR_COL_END_TIME, STR_COL_DURATION,
                                                STR_COL_STATUS, STR_COL_PROGRESS
                                              };
  // Copy-on-write lets the table read rows while another thread adds restrictors, without locking.
  CopyOnWriteArrayList<BTSWorkunitRestrictor> restrictorList = new CopyOnWriteArrayList<>();
  
  
  public BTSInternalWorkunitTableModel() {
    super(columnNames, 0);
  }
  
  
  public void setRestrictorList(final List<BTSWorkunitRestrictor> restList) {
    // Adds to any restrictors already held rather than replacing them.
    restrictorList.addAll(restList);
    
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // The row count is set inside a Runnable handed to WaveSwingUtilities.invokeNowOrLater,
        // because setRowCount fires table events to the table's listeners.
        setRowCount(restrictorList.size());
      }
    };
    
    WaveSwingUtilities.invokeNowOrLater(runnable);
  }
  
  
  public void removeRestrictorList() {
    // Rows are dropped before the list is cleared; getValueAt also returns null once the list is
    // empty.
    setRowCount(0);
    restrictorList.clear();
  }
  
  
  public BTSWorkunitRestrictor getRestrictorForRow(final int row) {
    // An out-of-range row throws IndexOutOfBoundsException from the list rather than returning
    // null.
    return restrictorList.get(row);
  }
  
  
  @Override
  public Object getValueAt(final int row, final int column) {
    // The bounds check uses DefaultTableModel's row count, which setRestrictorList sets to the
    // list size.
    if (restrictorList == null || restrictorList.size() == 0 || columnNames.length <= column || column < 0 || row < 0
        || row >= getRowCount()) return null;
    
    BTSWorkunitRestrictor tmpRest = restrictorList.get(row);
    
    if (tmpRest != null) {
      if (getColumnName(column).equals(STR_COL_WORKUNIT_NAME)) return tmpRest.getWorkunitName();
      
      else if (getColumnName(column).equals(STR_COL_START_TIME)) return tmpRest.getWorkunitStartTime();
      
      else if (getColumnName(column).equals(STR_COL_END_TIME)) {
        // Only the statuses Error, Terminated and Done count as finished. Any other status leaves
        // the end time empty.
        if (tmpRest.getWorkunitStatus().equals("Error")
            || tmpRest.getWorkunitStatus().equals("Terminated")
            || tmpRest.getWorkunitStatus().equals("Done"))
          return tmpRest.getWorkunitEndTime();
        
        else return "";
      }
      
      else if (getColumnName(column).equals(STR_COL_DURATION)) {
        if (tmpRest.getWorkunitStatus().equals("Error")
            || tmpRest.getWorkunitStatus().equals("Terminated")
            || tmpRest.getWorkunitStatus().equals("Done"))
          return tmpRest.getWorkunitDuration();
        
        else {
          // Duration follows the same finished-status rule as the end time.
          return "";
        }
      }
      
      else if (getColumnName(column).equals(STR_COL_STATUS)) return tmpRest.getWorkunitStatus();
      
      else if (getColumnName(column).equals(STR_COL_PROGRESS)) return new Integer(tmpRest.getWorkunitProgress());
      
    }
    
    return null;
  }
  
  
  @Override
  public Class<?> getColumnClass(final int columnIndex) {
    // Progress is reported as Integer so JTable treats it as a number; every other column is
    // reported as String.
    if (getColumnName(columnIndex).equals(STR_COL_PROGRESS)) return Integer.class;
    
    else return String.class;
  }
}
