/*
 * Builds a time-stamped log of COR entries for a fixed list of COR IDs and shows it as a
 * two-column table. For each ID, buildlogData first asks for the closed COR. When that has no
 * contents it asks for the active entries instead; otherwise it parses the closed XML. Every stamp
 * it can parse is normalised to one display format. New rows are appended to logCor, which
 * getValueAt and getRowCount read from the Swing thread. An update event rebuilds the log, and
 * executeTableUpdater posts a refresh only when the row count has changed.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORGetActive;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORGetClosed;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.BTSCORTracker;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Displays the time series log of user and system COR entries
 *
 */
@Copyright("Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public final class CORLogTableModel extends DefaultTableModel implements BTSCORTracker{

	private static final String STR_COL_NAME_DATE = "Time Stamp";
	private static final String STR_COL_NAME_ENTRY_DATA = "Data";

	private static final String[] columnNames = {STR_COL_NAME_DATE, STR_COL_NAME_ENTRY_DATA};

	/**
	 * One runnable is reused for every posted refresh.
	 */
	private TableUpdater tableUpdater = new TableUpdater();

	/**
	 * Starts at -1 so that the first executeTableUpdater call always posts a refresh.
	 */
	private long prevCORListSize = -1;

	/**
	 * Set from the last error text seen during a build, for the view to show when the log is
	 * empty.
	 */
	private String emptyLogString = "Empty Log Entry";

	ArrayList<String> corIDLst = new ArrayList<String>();
	/**
	 * A copy-on-write list, so the Swing thread can read rows while a rebuild appends to it.
	 */
	CopyOnWriteArrayList<HashMap<String,String>> logCor = new CopyOnWriteArrayList<HashMap<String,String>>();

	/**
	 * The display format puts two spaces between the date and the time.
	 */
	DateFormat finalDF = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

	private static final long serialVersionUID = 1L;

	public CORLogTableModel(ArrayList<String> corIDLst ){
		super(columnNames, 0);
		this.corIDLst = corIDLst;

		// Registering here is what lets fireCOREntryUpdated calls reach this model.
		WAVEEventManager.getInstance().registerBTSCORTracker(this);

	}



	/**
	 * Unlike executeTableUpdater, this sets the row count directly on the calling thread, with no
	 * size-change check.
	 */
	public void updateModel(){
		buildlogData();
		setRowCount(logCor.size());
	}

	@Override
	public void fireCOREntryAdded(String corEntryID, String btsRequestID, String btsWorkunitID) {
	}

	@Override
	public void fireCOREntryUpdated(String corEntryID, String btsRequestID, String btsWorkunitID) {
		buildlogData();
		executeTableUpdater();
	}

	@Override
	public void fireCOREntryDeleted(String corEntryID, String btsRequestID, String btsWorkunitID) {
	}

	@Override
    public Object getValueAt(int row, int column) {

			//check if the row and column is valid
			if(!(columnNames.length>=column && column>=0 && row >=0 && row<getRowCount())){
				return null;
			}

			HashMap<String, String> tmpMap=logCor.get(row);

			if(column == 0) {
				String timeStamp = tmpMap.get(STR_COL_NAME_DATE);
				// Stamps built by buildlogData are usually already in the display format and fail
				// this parse, so they are returned as they are. Only stamps still in the
				// "yyyy-MM-dd_HHmmss" form are reformatted here.
				if(timeStamp.startsWith("Date")){
					timeStamp = timeStamp.substring(4);
				}
				DateFormat inDF = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
				Date d;
				try {
					d = inDF.parse(timeStamp);
					return finalDF.format(d);
				} catch (ParseException e) {
					return timeStamp;
				}
			} else if(column == 1) {
				return tmpMap.get(STR_COL_NAME_ENTRY_DATA);
			}
			return null;
	}

    @Override
	public int getRowCount(){
		// Field initializers run after the super constructor, so any call that arrives here during
		// construction sees logCor as null.
		if(logCor == null) return super.getRowCount();
		return logCor.size();
	}

	private void buildlogData(){
		List<HashMap<String, String>> newCORList = new ArrayList<HashMap<String, String>>();
		// Closed and active results use the same contents key; only the active results have a
		// separate timestamp key.
		final String corNameCloseDSKey = "COR_Entry_Contents";
		final String corNameActiveDBKey = "COR_Entry_Contents";
		final String corNameActiveDBDateKey = "COR_Entry_TimeStamp";

		// query the SQL DB for data
		// closed and active COR entries are handled separately
		Iterator<String> corIdIt = corIDLst.iterator();

		while(corIdIt.hasNext()) {
			String corID = corIdIt.next();

			Runtime runtime = Runtime.getRuntime();
			Long maxMem = runtime.maxMemory();
			// Free memory plus the heap's remaining growth room is sent with the request, computed
			// as in the system COR model.
			Long freeMem = runtime.freeMemory() + (runtime.maxMemory() - runtime.totalMemory());
			BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
			BTSSRFRequestSQLCORGetClosed req = new BTSSRFRequestSQLCORGetClosed(corID, maxMem, freeMem, sqlWU);
			sqlWU.addRequest(req);
			// The calls are blocking and run one after another, with up to two round trips per COR
			// ID.
			UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
			String closedXMLContents = "";
			HashMap<String,String> closedCor = null;
			if(retobj.isEndedOK()){
					closedCor = (HashMap<String,String>)retobj.getReturnData();
			} else {
				String retData = (String)retobj.getReturnData();
				if(retData != null) {
					WAVEDebug.debugMsg(getClass().getName(), retData, WAVEDebug.DEBUG_LVL_ERROR);
					boolean isLowMemory = retData.contains("insufficient memory");
					// Each failure that carries text shows a warning dialog. The contents stay
					// empty, so the active query below is still tried for this ID.
					JOptionPane.showMessageDialog(null, retData, "COR Log warning", JOptionPane.WARNING_MESSAGE);
					if(isLowMemory) {
						emptyLogString = "Cannot load COR Entry due to insufficient memory";
					} else {
						emptyLogString = retData;
					}
				}
			}
			if(closedCor!=null){
						closedXMLContents = closedCor.get(corNameCloseDSKey);
			}
			// An empty closed result means the COR is taken as active, and its entries are read
			// from the database rows instead.
			if(closedXMLContents.length()==0){
				BTSWorkunitSRF sqlActWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
				BTSSRFRequestSQLCORGetActive reqAct = new BTSSRFRequestSQLCORGetActive(corID, sqlActWU);
				sqlActWU.addRequest(reqAct);
				UnifiedExternalReturnObject<Object> retActobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlActWU);
				if(retActobj.isEndedOK()){
						List<HashMap<String, Object>> activeCors = (List<HashMap<String, Object>>)retActobj.getReturnData();
						Iterator<HashMap<String, Object>> activeCORIt = activeCors.iterator();
						// Active timestamps carry fractional seconds; a stamp that fails to parse
						// is kept in its raw form.
						DateFormat inActiveDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
						while(activeCORIt.hasNext()) {
							HashMap<String, Object> activeCOR = activeCORIt.next();
							String date = (String)activeCOR.get(corNameActiveDBDateKey);
							String data = (String)activeCOR.get(corNameActiveDBKey);
							if(date.startsWith("Date")){
								date = date.substring(4);
							}
							try {
								Date d = inActiveDF.parse(date);
								date = finalDF.format(d);
							} catch (ParseException e) {
							}
							HashMap<String, String> newMap = new HashMap<String, String> ();
							newMap.put("Time Stamp", date);
							newMap.put("Data", data);
							newCORList.add(newMap);
						}
				}
			} else {
				WAVExml xml = new WAVExml();
				xml.waveXMLread(closedXMLContents);
				xml.setRoot();
				List<HashMap<String,String>> children = xml.getAllChildrenAndValues();
				Iterator<HashMap<String,String>> childrenIt = children.iterator();
				// Closed XML child names hold the stamp as "Date" followed by "yyyy-MM-dd_HHmmss";
				// the prefix is cut before parsing.
				DateFormat inClosedDF = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
				while(childrenIt.hasNext()){
					HashMap<String,String> child = childrenIt.next();
					String date = child.get("ChildName");
					String data = child.get("ChildValue");
					if(date.startsWith("Date")){
						date = date.substring(4);
					}
					Date d;
					try {
						d = inClosedDF.parse(date);
						date = finalDF.format(d);
					} catch (ParseException e) {
					}
					HashMap<String, String> newMap = new HashMap<String, String> ();
					newMap.put("Time Stamp", date);
					newMap.put("Data", data);
					newCORList.add(newMap);
				}
				
			}
		}

			// add new entries to the log list
			Iterator<HashMap<String, String>> newCORI = newCORList.iterator();
			// HashMap equality compares contents, so a rebuild appends only rows whose stamp and
			// data are not already logged. Rows are never removed, and each contains check scans
			// the whole log.
			while(newCORI.hasNext()) {
				HashMap<String, String> tmpNewMap = newCORI.next();
				if(!logCor.contains(tmpNewMap))
					logCor.add(tmpNewMap);
			}

	}

	public void executeTableUpdater(){
		// A refresh is posted only when the row count changes; rebuilds that add nothing do not
		// repaint the table.
		if(prevCORListSize != logCor.size()){
			prevCORListSize = logCor.size();
			SwingUtilities.invokeLater(tableUpdater);
		}
	}


	/**
	 * Resets the row count to the log size and redraws the whole table; it is posted to the Swing
	 * thread by executeTableUpdater.
	 */
	class TableUpdater implements Runnable{

		@Override
		public void run() {
			setRowCount(logCor.size());
			fireTableDataChanged();
		}

	}


	@Override
	public boolean isCellEditable(int row, int column) {
		// The log is read-only in the table.
		return false;
	}



	public String getEmptyLogString() {
		return emptyLogString;
	}

}
