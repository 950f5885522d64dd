/*
 * Checks feature requests against the feature set registered under the shared UNRESTRICTED_HOST_ID
 * key. It also tracks host slot allocations in two tables: hostToFeatureSet maps host ids to
 * feature sets, and featureSets maps feature set ids to sets. checkLicense reads only the entry
 * for UNRESTRICTED_HOST_ID, so allocateSlot or allocateHostSlot must have registered that id
 * first. releaseSlot removes only the host entry, while clearAll empties both tables.
 */
package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureID;
import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.TSLicenseCheckData;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.licensing.TSLicenseServer;
import com.ralrotro.licensing.TSUnrestrictedHostID;
import com.ralrotro.licensing.util.TSHostSlot;
import com.ralrotro.licensing.util.TSLicensingResourceBundleWrapper;
import com.ralrotro.licensing.util.TSLicensingUtils;
import com.ralrotro.licensing.util.TSOrderedHashtable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class UnrestrictedHostRestriction implements LicenseChecker {

  // Message catalog key consts.
  public static final String FEATURE_NOT_AVAILABLE_ERROR_KEY =
      "TSUnrestrictedHostFeatureRestriction_FEATURE_NOT_AVAILABLE_ERROR";

  public static final String BASE_FEATURE_NOT_AVAILABLE_ERROR_KEY =
      "TSUnrestrictedHostFeatureRestriction_BASE_FEATURE_NOT_AVAILABLE_ERROR";

  public TSLicenseCheckResult checkLicense(TSLicenseCheckData data, TSLicenseServer licenseServer,
      boolean isFullLicenseCheck) {
    TSLicenseCheckResult result = new TSLicenseCheckResult();

    // No features requested, proceed silently.
    //
    if (data.getFeature() == null) {
      result.setValid(true);
      return result;
    }

    boolean isValid = false;
    TSFeatureSet fs =
        (TSFeatureSet)hostToFeatureSet.get(UnrestrictedHostRestriction.UNRESTRICTED_HOST_ID);
    // Fails with NullPointerException if no feature set is registered under UNRESTRICTED_HOST_ID.
    for (TSFeatureID featureName : (List<TSFeatureID>)fs.getFeatures()) {
      // A request matches either a listed feature or the id of the whole set.
      if (featureName.equals(data.getFeature()) || fs.getID().equals(data.getFeature())) {
        isValid = true;
        break;
      }
    }

    if (isValid) {
      result.setValid(true);
    } else {
      String message = "";
      // Feature values containing BASE get the base-feature message; for any other value, such as
      // X, the placeholder in the general message is replaced by X.
      if (data.getFeature().getValue().contains("BASE")) {
        message =
            TSLicensingResourceBundleWrapper
                .getSystemLicensingStringSafely(BASE_FEATURE_NOT_AVAILABLE_ERROR_KEY);
      } else {
        message =
            TSLicensingUtils.replace(TSLicensingResourceBundleWrapper
                .getSystemLicensingStringSafely(FEATURE_NOT_AVAILABLE_ERROR_KEY),
                "%TargetFeatureNamePlaceHolder%", data.getFeature().getValue());
      }
      result.setValid(false);
      result.setMessage(message);
    }
    return result;
  }

  public long getLifetime() {
    return Long.MAX_VALUE;
  }

  public boolean allocateSlot(TSUnrestrictedHostID hostId, TSFeatureSet fs, boolean fromServer) {
    boolean result = true;

    // A host that already has a slot counts as success without being allocated again.
    if (fs.getSlot(hostId) == null) {
      result = fs.allocateSlotForHost(hostId, fromServer);
    }

    // Both tables are updated only when allocation succeeds, so a refused host is never mapped.
    if (result) {
      hostToFeatureSet.put(hostId, fs);
      featureSets.put(fs.getID(), fs);
    }

    return result;
  }

  public void allocateHostSlot(TSUnrestrictedHostID hostId, TSFeatureSet fs, int slotId,
      long readFromDate, long lastAccessDate) {
    featureSets.put(fs.getID(), fs);

    fs.initHostSlotArray(1);

    TSHostSlot h = (TSHostSlot)fs.getHostSlots().get(slotId);

    // The slot is taken over when it is absent, free, or already held by the same host.
    if (h == null || h.isFree() || h.getHost().equals(hostId)) {
      // overwriting free slots, slots of the same host, or having it fresh
      fs.allocateSlotForHost(hostId, slotId, readFromDate, lastAccessDate);
      // The host is mapped only once readFromDate has passed, so a future start date records the
      // slot without making the host active.
      if (System.currentTimeMillis() > readFromDate) {
        // if active one
        hostToFeatureSet.put(hostId, fs);
      }
    } else {
      // slot is held by another host
      fs.allocateSlotForHost(hostId, slotId, System.currentTimeMillis() + TSHostSlot
          .getTimeOutPeriod(), Long.MIN_VALUE + 1);
    }
  }

  public void releaseSlot(TSUnrestrictedHostID hostId, TSFeatureSet fs) {
    // Uses the feature set stored under fs's id rather than fs itself, so that id must be
    // registered or this throws NullPointerException.
    boolean s = ((TSFeatureSet)featureSets.get(fs.getID())).deallocateSlot(hostId);
    if (s) {
      hostToFeatureSet.remove(hostId);
    }
  }

  public void clearAll() {
    hostToFeatureSet.clear();
    featureSets.clear();
  }

  public List getHostIds() {
    // Returns a copy, so changes made by callers do not touch the table.
    return new LinkedList(hostToFeatureSet.keySet());
  }

  public List getHostIdsFor(TSFeatureSet fs) {
    List l = getHostIds();
    List target = new LinkedList();

    for (Iterator hi = l.iterator(); hi.hasNext();) {
      TSUnrestrictedHostID hid = (TSUnrestrictedHostID)hi.next();
      // Compares feature set ids rather than object identity.
      if (getFeatureSet(hid).getID().equals(fs.getID())) {
        target.add(hid);
      }
    }
    return target;
  }

  @Override
  public String toString() {
    List hosts = new LinkedList();
    // Builds one slot-set entry for each host slot of each registered set, skipping sets whose
    // slot list is null.
    for (Iterator i = featureSets.keyIterator(); i.hasNext();) {
      Object temp = featureSets.get(i.next());
      TSFeatureSet next = (TSFeatureSet)temp;
      ArrayList<TSHostSlot> hosts2 = next.getHostSlots();
      if (hosts2 != null) {
        for (Iterator<TSHostSlot> j = hosts2.iterator(); j.hasNext();) {
          Object temp2 = j.next();
          TSHostSlot next2 = (TSHostSlot)temp2;
          hosts.add(next2 + "-" + next);
        }
      }
    }

    return "unrestricted->" + hosts.toString();
  }

  // Private state for the instance.
  private TSOrderedHashtable hostToFeatureSet = new TSOrderedHashtable();
  private TSOrderedHashtable featureSets = new TSOrderedHashtable();

  // Key under which the unrestricted feature set is looked up.
  public static TSUnrestrictedHostID UNRESTRICTED_HOST_ID = new TSUnrestrictedHostID();

  public TSFeatureSet getFeatureSet(TSUnrestrictedHostID hostId) {
    return (TSFeatureSet)hostToFeatureSet.get(hostId);
  }

  public Map getFeatureSets() {
    // Returns the live table, not a copy, so a caller's changes alter this restriction.
    return featureSets;
  }

  public void addFeatureSet(TSFeatureSet set) {
    featureSets.put(set.getID(), set);
  }

  public String getName() {
    return "unrestrictedHostIDs";
  }
}
