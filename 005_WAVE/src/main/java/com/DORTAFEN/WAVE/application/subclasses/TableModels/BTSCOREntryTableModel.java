/*
 * Base for read-only two-column tables of system COR entries, where each row holds a time stamp
 * and its data. A subclass's loadSystemCORData calls updateActiveSysCorData, which queries BTS and
 * swaps in a fresh row list, and then calls scheduleTableUpdate. That method batches refresh
 * requests and fires fireTableDataChanged on the Swing event thread. The model registers with
 * WAVEEventManager on creation, so COR updates trigger reloads through systemCORUpdated. The row
 * list is volatile and is replaced whole by updateActiveSysCorData, so readers see either the old
 * or the new complete list.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORGetActive;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.BTSSystemCORTracker;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public abstract class BTSCOREntryTableModel extends DefaultTableModel implements BTSSystemCORTracker {
  protected static final long serialVersionUID = 1L;
  protected static final String STR_COL_NAME_DATE = "Time Stamp";
  protected static final String STR_COL_NAME_ENTRY_DATA = "Data";
  protected static final int INTERVAL_BETWEEN_FIRE_EVENT_IN_SEC = 5;
  protected static final int NUMBER_OF_MAX_REQUEST_FOR_TABLE_REFRESH = 10;
  protected static final String[] columnNames = { STR_COL_NAME_DATE, STR_COL_NAME_ENTRY_DATA };
  protected long lastTimeFiredTableChange;
  protected Timer timer = new Timer();
  /**
   * Counts refresh requests since the last fired update; fireTableUpdateEvent resets it to 0.
   */
  protected int tableUpdateRequestCount = 0;
  protected Runnable fireTableChangeRunnable = new Runnable() {
    @Override
    public void run() {
      fireTableDataChanged();
    }
  };
  protected TimerTask timerTask = new TimerTask() {
    @Override
    public void run() {
      fireTableUpdateEvent();
    }
  };
//Each element represents a row in the table
  protected volatile List<DateAndData> sysCorData = new ArrayList<>();

  @Override
  public Object getValueAt(final int row, final int column) {
    // Reading the volatile field once keeps the bounds check and the get on the same list, even if
    // a reload swaps it in between.
    final List<DateAndData> rows = sysCorData;
    if (columnNames.length <= column || column < 0 || row < 0 || row >= rows.size())
      return null;

    final DateAndData dateAndData = rows.get(row);

    // Columns are matched by header text, not by index.
    if (getColumnName(column).equals(STR_COL_NAME_ENTRY_DATA))
      return dateAndData.getCorData();

    else if (getColumnName(column).equals(STR_COL_NAME_DATE)) {
      try {
        String formattedDate = getFormattedDate(dateAndData.getDate());
        return formattedDate;
      } catch (Exception e) {
        // If formatting the time stamp fails, the cell is left empty instead of breaking table
        // painting.
        WAVEDebug.debugMsg(this.getClass().getName(), "Error BTSCOREntry table cell value", WAVEDebug.DEBUG_LVL_ALWAYS);
        return "";
      }
    }

    else
      return null;
  }

  public BTSCOREntryTableModel() {
    super(columnNames, 0);
    // Registering here lets COR events reach the model as soon as it exists, before any subclass
    // loading has run.
    WAVEEventManager.getInstance().registerBTSSystemCORTracker(this);
    lastTimeFiredTableChange = System.currentTimeMillis();
  }

  @Override
  public int getRowCount() {
    if (sysCorData != null)
      return sysCorData.size();
    else
      return 0;
  }

  public abstract void loadSystemCORData();

  /**
   * Blocks until BTS answers. Synchronized, so two loads cannot interleave; each swaps in a new
   * row list.
   */
  protected synchronized void updateActiveSysCorData(final String sysCorID) {
    BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get COR by ID");
    BTSSRFRequestSQLCORGetActive req = new BTSSRFRequestSQLCORGetActive(sysCorID, sqlWU);
    sqlWU.addRequest(req);
    // submitAndWait blocks the calling thread until BTS replies, so loads must run off the Swing
    // event thread.
    UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

    // On error the previous rows are kept; the list is replaced only after a successful reply.
    if (retobj.isEndedError()) {
      WAVEDebug.debugMsg(this.getClass().getName(), "Error getting system COR Data from DB", WAVEDebug.DEBUG_LVL_ALWAYS);
      return;
    }
    final List<DateAndData> newCorData = new ArrayList<>();

    if (retobj instanceof UnifiedExternalReturnObject) {
      final Object inData = retobj.getReturnData();

      if (inData instanceof List) {
        for (Iterator<?> corrPropsIt = ((List<?>)inData).iterator(); corrPropsIt.hasNext();) {
          Object next = corrPropsIt.next();

          // Each reply element is expected to be a map of string properties. Elements of any other
          // type are skipped, and a reply that is not a List produces an empty table.
          if (next instanceof HashMap) {
            @SuppressWarnings ("unchecked")
            HashMap<String, String> corrProps = (HashMap<String, String>)next;
            String date = corrProps.get("COR_Entry_TimeStamp");
            String data = corrProps.get("COR_Entry_Contents");
            DateAndData dateAndDate = new DateAndData(date, data);
            newCorData.add(dateAndDate);
          }
        }
      }
    }
    // This single assignment publishes the finished list through the volatile field. The table
    // repaints only after scheduleTableUpdate fires.
    sysCorData = newCorData;
  }

  @Override
  public boolean isCellEditable(final int row, final int column) {
    return false;
  }

  @Override
  public void systemCORUpdated() {
    loadSystemCORData();
  }

  /**
   * The date of the COR entry stored in the DB has the following structure: 2012-11-30 19:00:25.0 or 2013-06-17_110015
   * Both are converted to "yyyy-MM-dd HH:mm:ss"; any other value is returned unchanged.
   */
  protected String getFormattedDate(final String date) {
    // The fractional-second form is tried first, then the underscore form. For example, a value
    // ending "_110015" fails the first pattern and comes out ending "11:00:15".
    DateFormat inDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    DateFormat finalDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    try {
      Date d = inDF.parse(date);
      return finalDF.format(d);
    } catch (ParseException ex) {
      try {
        DateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        Date d = inSDF.parse(date);
        return finalDF.format(d);
      } catch (ParseException ex2) {
        // all other attempt has failed
      }
    }

    return date;
  }

  protected class DateAndData {
    private String date;
    private String corData;

    public DateAndData(final String date, final String corData) {
      this.date = date;
      this.corData = corData;
    }

    public String getDate() {
      return date;
    }

    public String getCorData() {
      return corData;
    }
  }

  /**
   * each X sec the table is updated with new system COR data. The time to fire an event information is reset each X sec
   * or Y DB query done
   */
  protected void scheduleTableUpdate() {
    // Each load adds one request. Calls one to nine each cancel the pending timer and start a new
    // five-second one, so a steady stream of updates keeps pushing the refresh back. The tenth
    // call fires at once and sets the count back to 0, which caps how many requests can be
    // deferred.
    tableUpdateRequestCount++;

    if (tableUpdateRequestCount >= NUMBER_OF_MAX_REQUEST_FOR_TABLE_REFRESH)
      fireTableUpdateEvent();
    else {
      timer.cancel();
      // A cancelled Timer cannot schedule tasks again, and a TimerTask can be scheduled only once,
      // so both are recreated.
      timer = new Timer();
      timerTask = new TimerTask() {
        @Override
        public void run() {
          fireTableUpdateEvent();
        }
      };
      timer.schedule(timerTask, INTERVAL_BETWEEN_FIRE_EVENT_IN_SEC * 1000);
    }
  }

  protected void fireTableUpdateEvent() {
    tableUpdateRequestCount = 0;
    // The refresh runs on the event thread through invokeLater, whichever thread made the request.
    SwingUtilities.invokeLater(fireTableChangeRunnable);
  }
}
