/*
 * Shows the requests of one BTS workunit, one row per request, with name, status and progress. The
 * row count is fixed from the restrictor when the model is built, and cells are read live from its
 * request descriptors. The model registers with WAVEEventManager as a workunit tracker but acts
 * only on request updates. On such an update it repaints the single changed row on the Swing event
 * thread.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitTracker;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.table.DefaultTableModel;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSRequestDetailsTableModel extends DefaultTableModel implements BTSWorkunitTracker {
  private static final long serialVersionUID = 1L;
  private static final String STR_COL_NAME_REQUEST_NAME = "Request Name";
  private static final String STR_COL_NAME_STATUS = "Status";
  private static final String STR_COL_PROGRESS = "Progress";
  // The single workunit whose requests form the rows; row i shows its i-th request descriptor.
  private BTSWorkunitRestrictor restrictor;
  private static final String[] columnNames = { STR_COL_NAME_REQUEST_NAME, STR_COL_NAME_STATUS, STR_COL_PROGRESS };

  public BTSRequestDetailsTableModel(final BTSWorkunitRestrictor restrictor) {
    super(columnNames, 0);
    this.restrictor = restrictor;
    // The row count is set only here, so requests added to the restrictor later do not add rows.
    setRowCount(restrictor.getNumRequests());

    WAVEEventManager.getInstance().registerBTSWorkunitTracker(this);
  }

  @Override
  public boolean isCellEditable(final int row, final int column) {
    return false;
  }

  @Override
  public Object getValueAt(final int row, final int column) {
    if (column > columnNames.length || column < 0 || row < 0 || row >= getRowCount())
      return null;

    BTSRequestDescriptor desc = restrictor.getRequestDescriptor(row);

    if (getColumnName(column).equals(STR_COL_NAME_REQUEST_NAME))
      return desc.getRequestName();

    else if (getColumnName(column).equals(STR_COL_NAME_STATUS))
      return desc.getRequestStatus();

    else if (getColumnName(column).equals(STR_COL_PROGRESS)) {
      if (desc.getRequestProgress() == null) // if the request has not started show 0 for progress
        return 0;

      // Boxed as Integer so the value matches getColumnClass for this column.
      return new Integer(desc.getRequestProgress());
    }

    else return null;
  }

  // Workunit add, update and delete events need no handling here, since the rows are fixed to one
  // restrictor's requests.
  @Override
  public void fireBTSWorkunitAdded(final int btsWorkunitAK) {
  }

  @Override
  public void fireBTSWorkunitUpdated(final int btsWorkunitAK) {
  }

  @Override
  public void fireBTSWorkunitDeleted(final int btsWorkunitAK) {
  }

  @Override
  public void fireBTSRequestUpdated(final int btsWorkunitAK, final String btsRequestID) {
    // The workunit key is not checked. The row comes from looking up the request ID in this
    // restrictor, and -1 means the request is not among its rows.
    int changedRow = restrictor.getIndexForRequestID(btsRequestID);

    if (changedRow != -1) {
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          // Only the changed row is redrawn, not the whole table.
          fireTableRowsUpdated(changedRow, changedRow);
        }
      };

      WaveSwingUtilities.invokeNowOrLater(runnable);
    }
  }

  @Override
  public void fireBTSMultipleWorkunitsDeleted() {
  }

  @Override
  public Class<?> getColumnClass(final int columnIndex) {
    // Progress is typed Integer; the other columns fall back to DefaultTableModel's type.
    if (this.getColumnName(columnIndex).equals(STR_COL_PROGRESS))
      return Integer.class;

    else
      return super.getColumnClass(columnIndex);
  }
}
