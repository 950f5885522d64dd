/*
 * Shows the entries of one system COR as table rows and refills them whenever the COR is set,
 * deleted or rotated. loadSystemCORData builds a new sysCorData list. It first adds the active
 * rows through updateActiveSysCorData when this COR is the current active one, then asks the SQL
 * side for the closed COR through a blocking workunit. It parses the stored XML into DateAndData
 * rows. Each change to sysCorData ends with fireTableChangeRunnable posted to the Swing thread.
 * The constructor calls setSystemCORID, which fixes sysCorID and isActiveCOR; a load depends on
 * both.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORGetClosed;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Displays the past entries of the active system COR
 * Consults the memory if the requested system COR is the active system COR
 * Consults the SQL if the requested system COR an older COR
 */
@Copyright("Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public final class BTSSystemCOREntryTableModel extends BTSCOREntryTableModel {

	/**
	 * Fixed by setSystemCORID and used both to match delete events and as the key of the SQL
	 * request.
	 */
	private String sysCorID = null;
	/**
	 * True only while sysCorID equals the application's current active system COR ID at the time
	 * it was set; a rotation turns it off.
	 */
	private boolean isActiveCOR = false;
	/**
	 * Text for the view to show when the table is empty; a failed load replaces it with the error
	 * text.
	 */
	private String emptyLogString = "Empty COR Entry";

	private static final long serialVersionUID = 1L;

	public BTSSystemCOREntryTableModel(String sysCorID) {
		super();
		// super() has already run, so the inherited sysCorData exists when setSystemCORID clears
		// it.
		setSystemCORID(sysCorID);
	}

	@Override
	public void systemCORDeleted(String systemCORID) {
		// Only a delete of this model's own COR empties the rows, but the table is refreshed for
		// any deletion.
		if(this.sysCorID.equals(systemCORID)){
			this.sysCorData.clear();
		}
		SwingUtilities.invokeLater(fireTableChangeRunnable);
	}

	@Override
	public void systemCORRotated(String newSystemCORID) {
		// A model that showed the active COR is switched to non-active and reloaded, so only the
		// closed-COR path fills it; models that were already non-active ignore rotation.
		if(isActiveCOR){
			isActiveCOR = false;
			loadSystemCORData();
		}
	}

	@Override
	public void loadSystemCORData(){
		// A new list, rather than a cleared one, so that the rows a view is drawing are not
		// changed in place.
		sysCorData = new ArrayList<DateAndData>();
		if(isActiveCOR){
			updateActiveSysCorData(this.sysCorID);
		}
		// Any failure throws away every row gathered so far, including active rows, and leaves an
		// empty table; getEmptyLogString then gives the reason if one was set.
		if(!updateNonActiveSysCorData()){
			this.sysCorData = new ArrayList<DateAndData>();
		}
		SwingUtilities.invokeLater(fireTableChangeRunnable);
	}
	
	private boolean updateNonActiveSysCorData(){
		if(sysCorID!=null && !sysCorID.isEmpty()){
			// Free memory counts the free heap plus the room the heap may still grow by; for
			// example, max 1024, total 512 and free 100 give 100 + 512 = 612. Both values go with
			// the request.
			Runtime runtime = Runtime.getRuntime();
			Long maxMem = runtime.maxMemory();
			long freeMem = runtime.freeMemory() + (runtime.maxMemory() - runtime.totalMemory());
			BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get COR by ID");
			BTSSRFRequestSQLCORGetClosed req = new BTSSRFRequestSQLCORGetClosed(sysCorID, maxMem, freeMem, sqlWU);
			sqlWU.addRequest(req);
			UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
			HashMap<?, ?> entryMap = null;
			if(retobj.isEndedOK()){
				Object returnData = retobj.getReturnData();
				if(returnData instanceof HashMap){
					entryMap = (HashMap<?, ?>)returnData;
				}
			} else {
				// On failure the return data is cast to String; when it is null the method goes on
				// and returns true with no closed rows added.
				String retData = (String)retobj.getReturnData();
				if(retData != null) {
					WAVEDebug.debugMsg(getClass().getName(), retobj.getReturnData().toString(), WAVEDebug.DEBUG_LVL_ERROR);
					// Any message that contains "insufficient memory" is swapped for a fixed text;
					// other messages are kept as they are.
					boolean isLowMemory = retData.contains("insufficient memory");
					if(isLowMemory) {
						emptyLogString = "Cannot load System COR Entry due to insufficient memory";
					} else {
						emptyLogString = retData;
					}
					return false;
				}
			}
			if(entryMap!=null){
				// An entry that is still open adds no rows, but the load still counts as a
				// success.
				if ("Open".equals(entryMap.get("COR_Entry_Status"))){
					// skip open COR entry info.
				} else {
					WAVExml entryXml = new WAVExml();
					Object corContents = entryMap.get("COR_Entry_Contents");
					if(corContents instanceof String) {
						String xmlStr = (String)corContents;
						// A closed entry with no contents fails the load, which empties the rows;
						// this path posts one refresh and the caller posts a second.
						if(xmlStr == null || xmlStr.length() == 0) {
							// Closed COR entry but no contents
							SwingUtilities.invokeLater(fireTableChangeRunnable);
							return false;
						} else {
							entryXml.waveXMLread(xmlStr);
		
							entryXml.setRoot();
							List<HashMap<String,String>> children = entryXml.getAllChildrenAndValues();
							Iterator<HashMap<String,String>> childrenIt = children.iterator();
							// Closed rows go after any active rows already in sysCorData, and the
							// list reference is swapped only when all children have been added.
							List<DateAndData> rows = new ArrayList<DateAndData>(this.sysCorData);
							while(childrenIt.hasNext()){
								HashMap<String,String> child = childrenIt.next();
								String date = child.get("ChildName");
								String corData = child.get("ChildValue");
								// Child names carry a four-letter "Date" prefix, which is cut off;
								// "DateABC" becomes "ABC".
								if(date.startsWith("Date")){
									date = date.substring(4);
								}
								DateAndData dateAndDate = new DateAndData(date,corData);
								rows.add(dateAndDate);
								
							}
							this.sysCorData = rows;
						}
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public void setSystemCORID(String systemCORID) {
		this.sysCorID = systemCORID ;
		sysCorData.clear();
		// getCurrentActiveSystemCORID must not return null here.
		if (WAVEvariables.getInstance().getCurrentActiveSystemCORID().equals(this.sysCorID)){
			isActiveCOR = true;
		} else {
			isActiveCOR = false;
		}
	}
	
    public String getEmptyLogString() {
		return emptyLogString;
	}

}
