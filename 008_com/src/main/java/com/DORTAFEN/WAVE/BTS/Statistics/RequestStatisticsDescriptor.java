/*
 * Holds the statistics of one request in a map keyed by the PARM_REQUEST_STAT_* names: id,
 * initiator, type, parameters, run and error counts that resetCounters clears, last run, error and
 * reset times, two ignore flags, and DB run and error totals that it keeps. Getters cast map
 * values, so the constructor's map must hold each key with the expected type (Long, String or
 * Boolean) before those getters or the increment methods run. toString joins all thirteen values
 * with the #INTERSEP# separator in a fixed order, and getDescFromLine splits such a line in that
 * same order to rebuild a descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Statistics;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class RequestStatisticsDescriptor implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final String PARM_REQUEST_STAT_ID = "RequestStatID";
  public static final String PARM_REQUEST_STAT_INIT = "RequestStatInit";
  public static final String PARM_REQUEST_STAT_TYPE = "RequestStatType";
  public static final String PARM_REQUEST_STAT_PARMS = "RequestStatParms";
  public static final String PARM_REQUEST_STAT_RUNCOUNT = "RequestStatRunCount";
  public static final String PARM_REQUEST_STAT_ERRCOUNT = "RequestStatErrCount";
  public static final String PARM_REQUEST_STAT_LASTRUN = "RequestStatLastRun";
  public static final String PARM_REQUEST_STAT_LASTERR = "RequestStatLastErr";
  public static final String PARM_REQUEST_STAT_LASTRESET = "RequestStatLastReset";
  public static final String PARM_REQUEST_STAT_PERMIGNORE = "RequestStatPermIgnore";
  public static final String PARM_REQUEST_STAT_TEMPIGNORE = "RequestStatTempIgnore";
  public static final String PARM_REQUEST_STAT_TOTAL_DB_RUN_CNT = "RequestStatTotDBRun";
  public static final String PARM_REQUEST_STAT_TOTAL_DB_ERR_CNT = "RequestStatTotDBErr";

  /**
   * Per-instance copy of the values; counters are Longs, ignore flags Booleans and the rest
   * Strings, matching the casts in the getters.
   */
  HashMap<String, Object> statParmMap = new HashMap<String, Object>();

  /**
   * The given map must not be null, since putAll reads every entry from it.
   */
  public RequestStatisticsDescriptor(final HashMap<String, Object> parmMap) {
    // Copy all parameters from the inital map to the new map. Old map will not get modified
    statParmMap.putAll(parmMap);
  }

  public long getReqStatID() {
    // This will throw a runtime exception if the parameter is not passed
    return (Long) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_ID);
  }

  public String getReqStatInitiator() {
    return (String) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_INIT);
  }

  public String getReqStatType() {
    return (String) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_TYPE);
  }

  public String getReqStatParms() {
    return (String) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_PARMS);
  }

  /**
   * Returns the boxed Long as stored, so it can be null, while incrementRunCount unboxes it and
   * needs a value.
   */
  public Long getReqStatRunCount() {
    return (Long) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_RUNCOUNT);
  }

  public Long getReqStatErrCount() {
    return (Long) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_ERRCOUNT);
  }

  public String getReqStatLastRun() {
    return (String) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_LASTRUN);
  }

  public String getReqStatLastErr() {
    return (String) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_LASTERR);
  }

  public String getReqStatLastReset() {
    return (String) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_LASTRESET);
  }

  /**
   * Unboxes the flag, so the key must hold a Boolean; an absent flag throws NullPointerException
   * rather than reading as false.
   */
  public boolean isReqStatPermanentlyIgnored() {
    return (Boolean) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_PERMIGNORE);
  }

  public boolean isReqStatTemporarilyIgnored() {
    return (Boolean) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_TEMPIGNORE);
  }

  /**
   * Adds one to both the resettable run count and the DB total run count, e.g. 4 and 10 become 5
   * and 11; both keys must already hold Longs.
   */
  public void incrementRunCount() {
    final long currRunCount = getReqStatRunCount();
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_RUNCOUNT, currRunCount + 1L);
    //Increase the DB total run count
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_TOTAL_DB_RUN_CNT,
        getReqStatDBRunCount() + 1L);
  }

  /**
   * Adds errCount to the error count but only one to the DB total error count, e.g. error count 2
   * and total 9 with errCount 3 become 5 and 10.
   */
  public void incrementErrCount(final long errCount) {
    final long currErrCount = getReqStatErrCount();
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_ERRCOUNT, currErrCount
        + errCount);
    //Increase the DB total error count
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_TOTAL_DB_ERR_CNT,
        getReqStatDBErrCount() + 1L);
  }

  /**
   * Stores the time string as given, without checking its layout.
   */
  public void setLastRun(final String newLastRunDateTime) {
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_LASTRUN, newLastRunDateTime);
  }

  public void setLastErr(final String newLastErrDateTime) {
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_LASTERR, newLastErrDateTime);
  }

  public void setLastReset(final String newLastResetDateTime) {
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_LASTRESET, newLastResetDateTime);
  }

  public void setPermIgnore(final boolean isPermIgnore) {
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_PERMIGNORE, isPermIgnore);
  }

  public void setTempIgnore(final boolean isTempIgnore) {
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_TEMPIGNORE, isTempIgnore);
  }

  /**
   * Zeroes only the run and error counts; DB totals, timestamps and ignore flags keep their
   * values.
   */
  public void resetCounters() {
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_RUNCOUNT, 0L);
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_ERRCOUNT, 0L);
  }

  /**
   * Writes the thirteen fields in the order getDescFromLine reads them back; null strings come out
   * as "null", and string fields must not contain the separator or parsing would shift every later
   * field.
   */
  @Override
  public String toString() {
    final String sep = "#INTERSEP#";
    return getReqStatID() + sep + getReqStatInitiator() + sep + getReqStatType() + sep
        + getReqStatParms() + sep + getReqStatRunCount() + sep + getReqStatErrCount() + sep
        + getReqStatLastRun() + sep + getReqStatLastErr() + sep + getReqStatLastReset() + sep
        + isReqStatPermanentlyIgnored() + sep + isReqStatTemporarilyIgnored() + sep
        + getReqStatDBRunCount() + sep + getReqStatDBErrCount();
  }

  /**
   * Unboxes the DB error total, so the key must be present as a Long before incrementErrCount or
   * decreaseDBErrorCount run.
   */
  public long getReqStatDBErrCount() {
    return (Long) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_TOTAL_DB_ERR_CNT);
  }

  public long getReqStatDBRunCount() {
    return (Long) statParmMap.get(RequestStatisticsDescriptor.PARM_REQUEST_STAT_TOTAL_DB_RUN_CNT);
  }

  /**
   * Rebuilds a descriptor from a toString line, returning null for a null line, fewer than
   * thirteen parts or a numeric field that does not parse; parts beyond the thirteenth are
   * ignored.
   */
  public static RequestStatisticsDescriptor getDescFromLine(final String tmpEntry) {
    // Check if anything was passed
    if (tmpEntry == null) {
      return null;
    }
    // Now try o parse all fields from this column
    final String[] parts = tmpEntry.split("#INTERSEP#");
    // THe parts count needs to match the number of variables
    if (parts.length < 13) {
      return null;
    }
    // The ignore flags use Boolean.parseBoolean, which gives true only for "true" in any case and
    // never throws, so only the six long fields can make this block return null.
    try {
      // Create a new hash map and try to pass all values to it.
      final HashMap<String, Object> map = new HashMap<String, Object>();
      // Now parse all values to the objects
      // RequestStatID
      final long id = Long.parseLong(parts[0]);
      // RequestStatInit
      final String initiator = parts[1];
      // RequestStatType
      final String type = parts[2];
      // RequestStatParms
      final String parms = parts[3];
      // RequestStatRunCount
      final long runCnt = Long.parseLong(parts[4]);
      // RequestStatErrCount
      final long errCnt = Long.parseLong(parts[5]);
      // RequestStatLastRun
      final String lastRun = parts[6];
      // RequestStatLastErr
      final String lastErr = parts[7];
      // RequestStatLastReset
      final String lastReset = parts[8];
      // RequestStatPermIgnore
      final boolean permIgnore = Boolean.parseBoolean(parts[9]);
      // RequestStatTempIgnore
      final boolean tempIgnore = Boolean.parseBoolean(parts[10]);
      // RequestStatTotDBRun
      final Long totDBRun = Long.parseLong(parts[11]);
      // RequestStatTotDBErr
      final Long totDBErr = Long.parseLong(parts[12]);

      /**
       * Set all values to the new Map
       */
      map.put(PARM_REQUEST_STAT_ID, id);
      map.put(PARM_REQUEST_STAT_INIT, initiator);
      map.put(PARM_REQUEST_STAT_TYPE, type);
      map.put(PARM_REQUEST_STAT_PARMS, parms);
      map.put(PARM_REQUEST_STAT_RUNCOUNT, runCnt);
      map.put(PARM_REQUEST_STAT_ERRCOUNT, errCnt);
      map.put(PARM_REQUEST_STAT_LASTRUN, lastRun);
      map.put(PARM_REQUEST_STAT_LASTERR, lastErr);
      map.put(PARM_REQUEST_STAT_LASTRESET, lastReset);
      map.put(PARM_REQUEST_STAT_PERMIGNORE, permIgnore);
      map.put(PARM_REQUEST_STAT_TEMPIGNORE, tempIgnore);
      map.put(PARM_REQUEST_STAT_TOTAL_DB_RUN_CNT, totDBRun);
      map.put(PARM_REQUEST_STAT_TOTAL_DB_ERR_CNT, totDBErr);

      /**
       * Now generate a StatDescr out of this Object
       */
      return new RequestStatisticsDescriptor(map);
    }
    catch (final NumberFormatException ex) {
      // There where problems converting some longs, no descriptor can be built.
      return null;
    }
  }

  /**
   * Accepts a boxed Long, so null can be stored; incrementRunCount would then fail when unboxing
   * it.
   */
  public void setRunCount(final Long runCnt) {
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_RUNCOUNT, runCnt);
  }

  public void setErrCount(final Long errCount) {
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_ERRCOUNT, errCount);
  }

  /**
   * Overwrites the DB total run count with the given value; unlike decreaseDBTotalCount it applies
   * no floor at zero.
   */
  public void setDBTotalCount(final long totEntriesDB) {
    //Set the DB total run count
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_TOTAL_DB_RUN_CNT,
        totEntriesDB);	  
  }

  /**
   * Subtracts the given amount from the DB total run count and clamps at zero, e.g. 5 minus 8
   * stores 0 and 12 minus 5 stores 7; the method is synchronized on this descriptor.
   */
  public synchronized void decreaseDBTotalCount(final long totEntriesDB) {
    //Decrease the DB total run count, never below zero
	    long totalCount=getReqStatDBRunCount()-totEntriesDB;
	    if(totalCount<0){
	    	totalCount=0;
	    }
    setDBTotalCount(totalCount);      
  }

  public synchronized void setDBErrorCount(final long totErrorDB) {
    //Set the DB total error count
    statParmMap.put(RequestStatisticsDescriptor.PARM_REQUEST_STAT_TOTAL_DB_ERR_CNT,
        totErrorDB);	  
  }

  /**
   * Same zero floor as decreaseDBTotalCount applied to the DB total error count, e.g. 3 minus 4
   * stores 0.
   */
  public synchronized void decreaseDBErrorCount(final long errtEntriesDB) {
    //Decrease the DB total error count, never below zero
    long totalCount=getReqStatDBErrCount()-errtEntriesDB;
    if(totalCount<0){
    	totalCount=0;
    }
    setDBErrorCount(totalCount);	  
  }
}
