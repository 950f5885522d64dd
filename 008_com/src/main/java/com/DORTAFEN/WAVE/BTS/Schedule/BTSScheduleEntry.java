/*
 * Keeps one scheduled request in memory as a map of named values, keyed mostly by the
 * DB_SCHEDULE_ENTRY_* names, which both constructors fill and the getters and setters read or
 * write. Schedule type and schedule parameters pass through WAVEstr.clean and upper-casing in
 * their setters, so stored values share the case of the SCHEDULE_TYPE_* and SCHEDULE_TIME_*
 * constants. setEntryStatus stores the status as an Integer 0 or 1, and getEntryStatus turns it
 * back into a boolean. Equality and hashing use only request class, request parameters, workunit
 * XML and schedule type.
 */
package com.DORTAFEN.WAVE.BTS.Schedule;

import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;

/**
 * Class to store in Memory version of all scheduled requests
 * 
 */
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSScheduleEntry {

  /**
   * Map keys under which each field is stored; a map handed to the first constructor must use
   * these same names for the getters to find its values.
   */
  public static final String DB_SCHEDULE_ENTRY_WORKUNIT_SCHEDULE_TYPE = "BTS_Schedule_Entry_Workunit_Schedule_Type";
  public static final String DB_SCHEDULE_ENTRY_WORKUNIT_SCHEDULE_PARMS = "BTS_Schedule_Entry_Workunit_Schedule_Parms";
  public static final String DB_SCHEDULE_ENTRY_WORKUNIT_REQUEST = "BTS_Schedule_Entry_Workunit_Request";
  public static final String DB_SCHEDULE_ENTRY_WORKUNIT_REQUEST_PARMS = "BTS_Schedule_Entry_Workunit_Parameters";
  public static final String DB_SCHEDULE_ENTRY_WORKUNIT_XML = "BTS_Schedule_Entry_Workunit_XML";
  public static final String DB_SCHEDULE_ENTRY_INITATOR = "BTS_Schedule_Entry_Workunit_Initiator";
  public static final String DB_SCHEDULE_ENTRY_STATUS = "BTS_Schedule_Entry_Request_Status";
  /**
   * Read only by getEntryLastRun; the constructors store the initial last run under
   * PROPERTY_LAST_RUN, a different key, so this one holds a value only if the source map supplied
   * it.
   */
  public static final String DB_SCHEDULE_ENTRY_LASTRUN = "BTS_Schefule_Entry_LastRun";

  public static final String DEFUALT_WAVE_USER = "WAVEBTSScheduler";
  public static final String PROPERTY_LAST_RUN = "LastRun";

  /**
   * Upper-case values, the same case setEntryScheduleType produces, so a stored type can be
   * matched against them with equals.
   */
  public static final String SCHEDULE_TYPE_AT = "AT";
  public static final String SCHEDULE_TYPE_EVERY = "EVERY";
  public static final String SCHEDULE_TYPE_ATEVERY = "ATEVERY";
  public static final String SCHEDULE_TYPE_NOW = "NOW";

  public static final String SCHEDULE_TIME_SECONDS = "SECONDS";
  public static final String SCHEDULE_TIME_MINUTES = "MINUTES";
  public static final String SCHEDULE_TIME_HOURS = "HOURS";

  public static final Integer SCHEDULE_ACTIVE = WAVENumbersDC.ONE;
  public static final Integer SCHEDULE_INACTIVE = WAVENumbersDC.ZERO;

  /**
   * Boolean counterparts for setEntryStatus, which stores true as 1 and false as 0 in the map.
   */
  public static final boolean ACTIVE = true;
  public static final boolean INACTIVE = false;

  public static final String ATEVERY_DAY = "DAY=";
  public static final String ATEVERY_MONTH_DAY = "MONTH_DAY=";
  public static final String ATEVERY_DATE_OF_YEAR = "DATE_OF_YEAR=";

  /**
   * Backing store for every field; values are Strings except the status, which is an Integer, so
   * the typed getters cast on read.
   */
  HashMap<String, Object> properties = new HashMap<String, Object>();

  /**
   * Copies the caller's entries into this entry's own map, so later puts here leave the caller's
   * map unchanged while the values themselves are shared.
   */
  public BTSScheduleEntry(final HashMap<String, Object> map) {
    this.properties.putAll(map);
    // Clean some field if they are not in uppercase
    this.setEntryScheduleType(this.getEntryScheduleType());
    this.setEntryScheduleParms(this.getEntryScheduleParms());
    // Starts the last run at the string "0" under PROPERTY_LAST_RUN, overwriting any value the map
    // held under that key.
    this.setEntryProperty(BTSScheduleEntry.PROPERTY_LAST_RUN, "0");
  }

  public BTSScheduleEntry(final String schedType, final String schedParms,
      final String request, final String requestParm, final String XML, final String initator,
      final boolean status) {
    // Each value goes through its setter so type and parameters are normalized; a null XML or
    // initiator is skipped by its setter and leaves that key absent.
    this.setEntryScheduleType(schedType);
    this.setEntryScheduleParms(schedParms);
    this.setEntryRequestClass(request);
    this.setEntryRequestParameters(requestParm);
    this.setEntryWorkunitXML(XML);
    this.setEntryInitator(initator);
    this.setEntryStatus(status);
    // Set the initial start time which is zero
    this.setEntryProperty(BTSScheduleEntry.PROPERTY_LAST_RUN, "0");
  }

  public String getEntryRequestClass() {
    return (String) this.properties.get(BTSScheduleEntry.DB_SCHEDULE_ENTRY_WORKUNIT_REQUEST);
  }

  public void setEntryRequestClass(final String reqClass) {
    this.properties.put(BTSScheduleEntry.DB_SCHEDULE_ENTRY_WORKUNIT_REQUEST, reqClass);
  }

  public String getEntryRequestParameters() {
    return (String) this.properties.get(BTSScheduleEntry.DB_SCHEDULE_ENTRY_WORKUNIT_REQUEST_PARMS);
  }

  public void setEntryRequestParameters(final String reqParameters) {
    this.properties.put(BTSScheduleEntry.DB_SCHEDULE_ENTRY_WORKUNIT_REQUEST_PARMS, reqParameters);
  }

  public String getEntryScheduleType() {
    return (String) this.properties.get(BTSScheduleEntry.DB_SCHEDULE_ENTRY_WORKUNIT_SCHEDULE_TYPE);
  }

  /**
   * The value is cleaned by WAVEstr.clean and then upper-cased with the default locale, so
   * mixed-case input is stored in upper case.
   */
  public void setEntryScheduleType(final String schedType) {
    this.properties.put(BTSScheduleEntry.DB_SCHEDULE_ENTRY_WORKUNIT_SCHEDULE_TYPE,
        WAVEstr.clean(schedType).toUpperCase());
  }

  public String getEntryScheduleParms() {
    return (String) this.properties
        .get(BTSScheduleEntry.DB_SCHEDULE_ENTRY_WORKUNIT_SCHEDULE_PARMS);
  }

  /**
   * Converts the stored schedule parameters with WAVEconv; any negative result becomes 999, so
   * callers always get a non-negative number of seconds.
   */
  public int getEntryScheduleParmsSeconds() {
    final int second = WAVEconv.convSecheduleIntervalToSeconds(getEntryScheduleParms());
    if (second < 0) {
      // Fallback when the interval cannot be converted
      return 999;
    }
    return second;
  }

  public void setEntryScheduleParms(final String schedParms) {
    this.properties.put(BTSScheduleEntry.DB_SCHEDULE_ENTRY_WORKUNIT_SCHEDULE_PARMS,
        WAVEstr.clean(schedParms).toUpperCase());
  }

  public String getEntryWorkunitXML() {
    return (String) this.properties.get(BTSScheduleEntry.DB_SCHEDULE_ENTRY_WORKUNIT_XML);
  }

  /**
   * Skipping null keeps the map without an XML entry; getEntryWorkunitXML then returns null and
   * equals returns false for this entry.
   */
  public void setEntryWorkunitXML(final String XML) {
    // Check if we got NULL, in this case don't try to store it.
    if (XML == null) {
      return;
    }
    this.properties.put(BTSScheduleEntry.DB_SCHEDULE_ENTRY_WORKUNIT_XML, XML);
  }

  /**
   * Cuts the initiator at its first dot, e.g. "sched.batch" gives "sched"; a dot at index 0 is
   * kept because indexOf must be above 0, and the value must be present since indexOf is called on
   * it unchecked.
   */
  public String getEntryInitator() {
    String user = (String) this.properties.get(BTSScheduleEntry.DB_SCHEDULE_ENTRY_INITATOR);
    // Keep only the part before the first dot
    if (user.indexOf(".") > 0) {
      user = user.substring(0, user.indexOf("."));
    }
    return user;
  }

  public void setEntryInitator(final String user) {
    if (user == null) {
      return;
    }
    this.properties.put(BTSScheduleEntry.DB_SCHEDULE_ENTRY_INITATOR, user);
  }

  /**
   * The stored value must be a present Integer; 0 gives false and any other number, not only 1,
   * gives true.
   */
  public boolean getEntryStatus() {
    final Integer status = (Integer) this.properties.get(BTSScheduleEntry.DB_SCHEDULE_ENTRY_STATUS);
    if (status.intValue() == 0) {
      return false;
    }
    return true;
  }

  /**
   * Stores 1 for true and 0 for false, the two values getEntryStatus decodes.
   */
  public void setEntryStatus(final boolean newValue) {
    Integer newStatus = 0;
    if (newValue) {
      newStatus = 1;
    }
    this.properties.put(BTSScheduleEntry.DB_SCHEDULE_ENTRY_STATUS, newStatus);
  }

  /**
   * Reads DB_SCHEDULE_ENTRY_LASTRUN, not the PROPERTY_LAST_RUN key the constructors set.
   */
  public String getEntryLastRun() {
    return (String) this.properties.get(BTSScheduleEntry.DB_SCHEDULE_ENTRY_LASTRUN);
  }

  /**
   * Lookup by any key; the String cast means it only works for keys holding Strings, so asking for
   * the status key throws ClassCastException.
   */
  public String getEntryProperty(final String property) {
    return (String) this.properties.get(property);
  }

  public void setEntryProperty(final String propertyName, final String propertyValue) {
    this.properties.put(propertyName, propertyValue);
  }

  /**
   * Two entries are equal when request class, request parameters, workunit XML and schedule type
   * match exactly; schedule parameters, initiator, status and last run play no part.
   */
  @Override public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof BTSScheduleEntry)) {
      return false;
    }
    // Compare all fields
    // Try To get all field from Object
    final String objClass = ((BTSScheduleEntry) obj).getEntryRequestClass();
    final String objParam = ((BTSScheduleEntry) obj).getEntryRequestParameters();
    final String objXML = ((BTSScheduleEntry) obj).getEntryWorkunitXML();
    final String objScheduleType = ((BTSScheduleEntry) obj).getEntryScheduleType();

    // Check if we got all subfields
    if (((objClass == null) || (objParam == null)) || (objXML == null) || (objScheduleType == null)) {
      return false;
    }

    // Get all fields of this entry
    final String meClass = getEntryRequestClass();
    final String meParam = getEntryRequestParameters();
    final String meXML = getEntryWorkunitXML();
    final String meScheduleType = getEntryScheduleType();

    // If any of these fields is missing return false
    if (((meClass == null) || (meParam == null)) || (meXML == null) || (meScheduleType == null)) {
      return false;
    }

    // Compare all this fields. Start comparison if different return false.
    if (objClass.equals(meClass) == false) {
      return false;
    }
    if (objParam.equals(meParam) == false) {
      return false;
    }
    if (objXML.equals(meXML) == false) {
      return false;
    }
    if (objScheduleType.equals(meScheduleType) == false) {
      return false;
    }
    // Everything matched so the two objects must represent the same entry.
    return true;
  }

  /**
   * Folds the four fields equals compares, in the order type, XML, parameters, class, with
   * multiplier 31 and null counting as 0, so equal entries hash alike; with all four null the
   * result is 31^4 = 923521.
   */
  @Override public int hashCode() {
    /**
     * Default calculation of a hash code. Change if more specific hashcode needed
     */
    final int prime = 31;
    int hashCode = 1;
    final int classHash =
        (getEntryRequestClass() == null) ? 0 : getEntryRequestClass().hashCode();
    final int paramHash =
        (getEntryRequestParameters() == null) ? 0 : getEntryRequestParameters()
            .hashCode();
    final int XMLHash =
        (getEntryWorkunitXML() == null) ? 0 : getEntryWorkunitXML().hashCode();
    final int ScheduleTypeHash =
        (getEntryScheduleType() == null) ? 0 : getEntryScheduleType().hashCode();
    hashCode = (prime * hashCode) + ScheduleTypeHash;
    hashCode = (prime * hashCode) + XMLHash;
    hashCode = (prime * hashCode) + paramHash;
    hashCode = (prime * hashCode) + classHash;
    return hashCode;
  }
}
