/*
 * Holds one saved preference entry as a string map keyed by fixed "Personalization_*" names.
 * Subclasses turn their own fields into XML in the content property with createContent, read it
 * back with parseContent, and apply it to the UI with performPersonalization. The map passed to
 * the second constructor is stored as is, and getPropertyMap returns that same instance, so the
 * entry and whoever loaded it share one map. Lock and IAN values live in the same map;
 * updateLocker and updateIAN send the current value to the server as a single SQL request and
 * block until it finishes.
 */
package com.DORTAFEN.WAVE.application.Personalization;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationIAN;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationLock;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.VisibleColumnDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract object for persisted user/ user group preferences
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public abstract class AbstractWAVEPersonalizationObject implements WAVEIANInterface {
	/**
	 * Separator between column names in a stored selected-fields string; buildListSelectedFileds
	 * splits on it.
	 */
	private static final String FIELDS_SEPARTOR = ";";
	// property map (entry name, entry type, creation/modification timestamps etc). 
	protected HashMap<String, String> propertyMap;
	// is this object global?
	private boolean isGlobal;

	/**
	 * A new entry starts with only its type in the map; name, content, users and times are added
	 * later through the setters.
	 */
	public AbstractWAVEPersonalizationObject(String type) {
		this.propertyMap = new HashMap<String, String>();
		this.propertyMap.put("Personalization_Entry_Type", type);
	}

	/**
	 * Keeps the given map itself rather than a copy, so puts made through this object show up in
	 * the caller's map and the other way round.
	 */
	public AbstractWAVEPersonalizationObject(HashMap<String, String> map) {
		this.propertyMap = map;
	}

	/**
	 * Parse the content XML
	 */
	public abstract void parseContent();

	/**
	 * Create the content XML
	 */
	public abstract void createContent();

	/**
	 * Perform the personalization
	 */
	public abstract void performPersonalization();

	@Override
	public String getObjectType() {
		return getType();
	}

	public String getType() {
		return propertyMap.get("Personalization_Entry_Type");
	}

	@Override
	public String getName() {
		return propertyMap.get("Personalization_Entry_Name");
	}

	/**
	 * Subclasses store their fixed entry name here, usually by passing their getName() result to
	 * setName(String).
	 */
	public abstract void setName();

	public void setName(String name) {
		propertyMap.put("Personalization_Entry_Name", name);
	}

	public String getContent() {
		return propertyMap.get("Personalization_Entry_Content");
	}

	public void setContent(String content) {
		propertyMap.put("Personalization_Entry_Content", content);
	}

	public void setCreatedByUser(String user) {
		propertyMap.put("Personalization_Created_By", user);
	}

	public void setCreatedOn(String time) {
		propertyMap.put("Personalization_Created_On", time);
	}

	public String getCreatedByUser() {
		return propertyMap.get("Personalization_Created_By");
	}

	/**
	 * Falls back to "N/A" when no creation time is stored, so the result can be shown without a
	 * null check.
	 */
	public String getCreatedByDateOn() {
		String retBuf = propertyMap.get("Personalization_Created_On");
		if (retBuf == null) {
			retBuf = "N/A";
		}
		return retBuf;
	}

	public String getModifiedByUser() {
		return propertyMap.get("Personalization_Modified_By");
	}

	public void setModifiedByUser(String user) {
		propertyMap.put("Personalization_Modified_By", user);
	}

	public void setModifiedOn(String time) {
		propertyMap.put("Personalization_Modified_On", time);
	}

	public String getModifiedOn() {
		// Same "N/A" fallback as the creation time when no modification time is stored.
		String retBuf = propertyMap.get("Personalization_Modified_On");
		if (retBuf == null) {
			retBuf = "N/A";
		}
		return retBuf;
	}

	/**
	 * Only creator and name are compared; type, content, lock and IAN are ignored. The other
	 * object's creator and name must both be non-null and equal to this entry's values, otherwise
	 * the result is false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractWAVEPersonalizationObject) {
			AbstractWAVEPersonalizationObject tmpObj = (AbstractWAVEPersonalizationObject) obj;
			if (tmpObj.getCreatedByUser() != null && tmpObj.getCreatedByUser().equals(this.getCreatedByUser())) {
				if (tmpObj.getName() != null && tmpObj.getName().equals(this.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public void setAsGlobal(boolean isGlobal) {
		this.isGlobal = isGlobal;
	}

	public boolean isGlobal() {
		return isGlobal;
	}

	public HashMap<String, String> getPropertyMap() {
		return propertyMap;
	}

	// LOCK

	public boolean isLocked() {
		// Both null and an empty string count as unlocked; any non-empty locker value counts as
		// locked.
		if (getLocker() == null)
			return false;
		if (getLocker().length() == 0)
			return false;

		return true;
	}

	public String getLocker() {
		return propertyMap.get("Personalization_Locker");
	}

	public void setLocker(String lockStatus) {
		// The value is trimmed before storing, so a null argument throws NullPointerException.
		propertyMap.put("Personalization_Locker", lockStatus.trim());
	}

	public boolean updateLocker() {
		// Builds a new work unit with a fresh client ID and one lock request carrying this entry's
		// name, creator and current locker value. It then waits for the server and returns whether
		// the unit ended OK. The map is only read here, so call setLocker first.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
		BTSSRFRequestSQLPersonalizationLock req = new BTSSRFRequestSQLPersonalizationLock(getName(), getCreatedByUser(), getLocker(), sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		return retobj.isEndedOK();
	}

	// IAN RELATED
	@Override
	public boolean hasIAN() {
		// An IAN counts as present only when it is non-null and non-empty, the same rule that
		// isLocked applies to the locker.
		if (getIAN() == null)
			return false;
		if (getIAN().length() == 0)
			return false;

		return true;
	}

	@Override
	public String getIAN() {
		return propertyMap.get("Personalization_IAN");
	}

	public void setIAN(String ian) {
		// Trimmed like the locker value; a null argument throws NullPointerException.
		propertyMap.put("Personalization_IAN", ian.trim());
	}

	public boolean updateIAN() {
		// Works like updateLocker, but the request sends the stored IAN value for this name and
		// creator.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
		BTSSRFRequestSQLPersonalizationIAN req = new BTSSRFRequestSQLPersonalizationIAN(getName(), getCreatedByUser(), getIAN(), sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		return retobj.isEndedOK();
	}

	/**
	 * Empty here and does nothing unless a subclass overrides it.
	 */
	public void fireIANUpdatedEvent() {
	}

	/**
	 * Splits on ";" and drops empty pieces; for example "A;B;;C;" gives three descriptors A, B and
	 * C. A null argument, or the literal text "null" in any case, returns null, while "" returns
	 * an empty list.
	 */
	protected List<VisibleColumnDescriptor> buildListSelectedFileds(String selectedFiledsStr) {
		if (selectedFiledsStr == null || selectedFiledsStr.equalsIgnoreCase("null")) {
			return null;
		} else {
			String[] tmpStr = selectedFiledsStr.split(FIELDS_SEPARTOR);

			List<VisibleColumnDescriptor> fieldsList = new ArrayList<VisibleColumnDescriptor>();
			for (int i = 0; i < tmpStr.length; i++) {
				if (tmpStr[i].length() > 0) {
					fieldsList.add(new VisibleColumnDescriptor(tmpStr[i]));
				}
			}
			return fieldsList;
		}
	}
}
