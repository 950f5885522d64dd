/*
 * Keeps one shared Swing table model that lists the BTS workunits held by BTSWorkunitManager. It
 * stores no cell data. The row count follows the size of the workunit map, and each cell is read
 * live from that workunit's restrictor. A row index maps to a workunit by the iteration order of
 * the map's key set, and getWorkunitByRow and fireBTSWorkunitUpdated both rely on that same order.
 * Workunit and load events from the event manager and the workunit manager only reset the row
 * count or fire change events. Each one does this on the Swing thread, through invokeLater or
 * invokeNowOrLater.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitTracker;
import com.DORTAFEN.WAVE.application.Listeners.BTSInternalWorkunitLoadListener;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Contains the data representation of the BTS workunit viewer
 */
@Copyright("Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public final class BTSWorkunitTableModel extends DefaultTableModel implements BTSWorkunitTracker, BTSInternalWorkunitLoadListener {
	
	private static final long serialVersionUID = 1L;
	
	private static final String STR_COL_WORKUNIT_NAME = "Workunit Name";
	private static final String STR_COL_INITIATOR = "Initiator";
	private static final String STR_COL_START_TIME = "Start At";
	private static final String STR_COL_END_TIME = "End At";
	private static final String STR_COL_DURATION = "Duration";
	private static final String STR_COL_STATUS = "Status";
	private static final String STR_COL_PROGRESS = "Progress";

	/**
	 * getValueAt and getColumnClass choose values by column name, so changing this order moves
	 * columns without changing what each one shows.
	 */
	private static final String[] columnNames = {STR_COL_WORKUNIT_NAME,STR_COL_INITIATOR,STR_COL_START_TIME,STR_COL_END_TIME,STR_COL_DURATION,STR_COL_STATUS,STR_COL_PROGRESS};

	
	/**
	 * Created on the first call to getInstance.
	 */
	private static BTSWorkunitTableModel me;
	
	/**
	 * Registers the listeners and loads the workunits in a background thread.
	 */
	private BTSWorkunitTableModel(){
		// Starts with zero rows; the row count is set once the background load finishes.
		super(columnNames,0);

		// The listeners are registered before the load thread starts, so that events raised during
		// loading also reach this model.
		WAVEEventManager.getInstance().registerBTSWorkunitTracker(this);
		BTSWorkunitManager.getInstance().registerBTSWorkunitInternalListener(this);
		
		Thread loadBTSWorkunitTableModelThread = new Thread("BTS Workunit Table Loading") {
			@Override
			public void run(){
				loadData();
			}
		};
		// The reload runs off the caller's thread; only the row count update is posted to the
		// Swing thread.
		loadBTSWorkunitTableModelThread.start();
		
		
	}
	
	private void loadData(){
		//are any internal workunits loaded?
		BTSWorkunitManager.getInstance().reloadInternalWorkunits();
		// The size is read on the loading thread and kept final for the posted runnable; later add
		// and delete events recompute it.
		final int size = BTSWorkunitManager.getInstance().getWorkunitsMap().keySet().size();
		
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run(){
				setRowCount(size);
				fireTableDataChanged();
			}
		});
		
	}
	
	public static BTSWorkunitTableModel getInstance(){
		if (me == null){
			me = new BTSWorkunitTableModel();
		}
		return me;
	}
	

	/**
	 * update the row count
	 */
	@Override
	public void fireBTSWorkunitAdded(int btsWorkunitAK){
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run(){
				// The size is read when the runnable runs, not when the event arrived, so several
				// quick additions end with the latest count.
				setRowCount(BTSWorkunitManager.getInstance().getWorkunitsMap().keySet().size());
				fireTableDataChanged();
			}
		});
	}
	
	@Override
	public void fireBTSWorkunitUpdated(int btsWorkunitAK){
		// The row index is the position of the workunit ID in key-set order; with keys iterating
		// 7, 3, 9, an update to 9 refreshes row 2. An ID that is not in the map fires nothing.
		int count = 0;
		Iterator<Integer> restI =  BTSWorkunitManager.getInstance().getWorkunitsMap().keySet().iterator();
		while(restI.hasNext()){
			int currAK = restI.next();
			if(currAK==btsWorkunitAK){
				final int finCount = count;
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run(){
						fireTableRowsUpdated(finCount,finCount);
					}
				});
				break;
			}
			count++;
		}
	}
	
	@Override
	public void fireBTSWorkunitDeleted(int btsWorkunitAK) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
	            setRowCount(BTSWorkunitManager.getInstance().getWorkunitsMap().keySet().size());
				fireTableDataChanged();
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	/**
	 * used to update the row of the workunit the request belongs to
	 */
	@Override
	public void fireBTSRequestUpdated(int btsWorkunitAK, String btsRequestID) {
		// A request change refreshes only the row of the workunit that owns it.
		fireBTSWorkunitUpdated(btsWorkunitAK);
	}
	
	/**
	 * get the values at the selected cell of the table
	 */
	@Override
	public Object getValueAt(int row, int column) {
		
			//check if the row and column is valid
			if(!(columnNames.length>column && column>=0 && row >=0 && row<getRowCount())){
				// Indexes outside the columns or the current row count give null, so an empty cell
				// is drawn.
				return null;
			}
			
			//get the ID of the requested workunit
			String workunitAKStr = getWorkunitByRow(row);
			
			//no such workunit
			if(workunitAKStr==null) return null;
			
			//retrieve and return value
			int workunitAK = Integer.parseInt(workunitAKStr);
			// A workunit removed between the row lookup and this call has no restrictor, and its
			// cell shows null.
			BTSWorkunitRestrictor tmpRest = BTSWorkunitManager.getInstance().getRestrictorByID(workunitAK);
			if(tmpRest!=null){
				if(getColumnName(column).equals(STR_COL_WORKUNIT_NAME)) return tmpRest.getWorkunitName();
				if(getColumnName(column).equals(STR_COL_INITIATOR)) return tmpRest.getWorkunitInitiator();
				if(getColumnName(column).equals(STR_COL_START_TIME)) return tmpRest.getWorkunitStartTime();
				if(getColumnName(column).equals(STR_COL_END_TIME)) {
					// End time and duration are shown only for the terminal statuses Error,
					// Terminated and Done; any other status gives an empty string.
					if (tmpRest.getWorkunitStatus().equals("Error") || tmpRest.getWorkunitStatus().equals("Terminated") || tmpRest.getWorkunitStatus().equals("Done")) return tmpRest.getWorkunitEndTime();
					else return "";
				}
				if(getColumnName(column).equals(STR_COL_DURATION)){
					if (tmpRest.getWorkunitStatus().equals("Error") || tmpRest.getWorkunitStatus().equals("Terminated") || tmpRest.getWorkunitStatus().equals("Done")) return tmpRest.getWorkunitDuration();
					else return "";
				}
				if(getColumnName(column).equals(STR_COL_STATUS)) return tmpRest.getWorkunitStatus();
				// Boxed as Integer to match getColumnClass, so the column is rendered as a number.
				if(getColumnName(column).equals(STR_COL_PROGRESS)) return new Integer(tmpRest.getWorkunitProgress());
			}
		
		
		
		return null;
	}
	
	/**
	 * returns Integer.class if the column is progress
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex){
		// Decided by column name, so only the Progress column reports Integer.class.
		if(getColumnName(columnIndex).equals(STR_COL_PROGRESS)){
			return Integer.class;
		}else{
			return String.class;
		}
	}
	
	
	/**
	 * take input as the row number of the table (starting from 0) and outputs the ID of the workunit to retrieve the information
	 * @param unitToDelIndex
	 * @return String
	 */
	public String getWorkunitByRow(int unitToDelIndex){
		// Walks the key set on each call, so every cell lookup costs one scan; with keys 7, 3, 9,
		// row 1 gives "3", and a row past the end gives null.
		int count = 0;
		Iterator<Integer> restI =  BTSWorkunitManager.getInstance().getWorkunitsMap().keySet().iterator();
		while(restI.hasNext()){
			int currAK = restI.next();
			if(count==unitToDelIndex) return Integer.toString(currAK);
			count++;
		}
		
		return null;
	}




	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.Listeners.BTSInternalWorkunitLoadListener#internalWorkunitsLoadingStarted()
	 */
	@Override
	public void internalWorkunitsLoadingStarted() {
		
		// These load callbacks post the row count update to Swing, like the other handlers.
		postRowCountUpdate();
		
	}


	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.Listeners.BTSInternalWorkunitLoadListener#internalWorkunitsLoaded(int, int, int)
	 */
	@Override
	public void internalWorkunitsLoaded(int btsWorkunitAK,
			int idxInLoadedList, int loadedListSize) {
		
		postRowCountUpdate();
		
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.Listeners.BTSInternalWorkunitLoadListener#internalWorkunitsLoadingFinished()
	 */
	@Override
	public void internalWorkunitsLoadingFinished() {
		
		postRowCountUpdate();
		
	}

	/**
	 * Only setRowCount is called here; DefaultTableModel fires its own row insert or delete
	 * events, with no full data-changed event.
	 */
	private void postRowCountUpdate() {
		WaveSwingUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				setRowCount(BTSWorkunitManager.getInstance().getWorkunitsMap().keySet().size());
			}
		});
	}

	@Override
	public void fireBTSMultipleWorkunitsDeleted() {
			// Multiple deletions are handled like a single one: the size is recomputed once and
			// the whole table is refreshed.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
				setRowCount(BTSWorkunitManager.getInstance().getWorkunitsMap().keySet().size());
					fireTableDataChanged();
				}
			};
			WaveSwingUtilities.invokeNowOrLater(runnable);
	}	
		
}
