/*
 * Backs a Swing table of request statistics descriptors and notifies listeners registered per
 * statistics ID when a descriptor's DB run count changes. Cells are read by index from descList,
 * and the row count is forced to that list's size whatever value is passed. updateDescList merges
 * a fresh list into the held one by statistics ID. It copies counters and flags onto the matching
 * entries, fires the listeners when the DB run count moves, and then appends the incoming entries
 * that matched nothing. The listeners live in a map from statistics ID to a list, filled by the
 * register and unregister methods.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.application.Listeners.BTSInternalWorkunitCountListener;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014."
		+ "  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class RequestStatsTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	List<RequestStatisticsDescriptor> descList;
	/**
	 * Maps a statistics ID to the listeners told about that statistic's DB run and error counts.
	 */
	private HashMap<Long, List<BTSInternalWorkunitCountListener>> workunitCountListenerList = new HashMap<Long, List<BTSInternalWorkunitCountListener>>();

	public RequestStatsTableModel(List<RequestStatisticsDescriptor> descList, Object[] cols, int rows ) {
		this.descList = descList;
		setColumnIdentifiers(cols);
		// The rows argument has no effect because the override below sizes the table from
		// descList.
		setRowCount(rows);
	}

	@Override
	public Object getValueAt(int row, int column) {
		// The row is not range-checked; columns 0 to 8 map to descriptor fields and any other
		// column yields null.
		RequestStatisticsDescriptor tmpDesc = descList.get(row);

		if (column ==  0){
			return tmpDesc.getReqStatType();
		} else if (column == 1){
			return tmpDesc.getReqStatParms();
		} else if (column == 2){
			return tmpDesc.getReqStatRunCount();
		} else if (column == 3){
			return tmpDesc.getReqStatErrCount();
		} else if (column == 4){
			return tmpDesc.getReqStatDBRunCount();
		} else if (column == 5){
			return tmpDesc.getReqStatDBErrCount();
		} else if (column == 6){
			return tmpDesc.getReqStatLastRun();
		} else if (column == 7){
			return tmpDesc.getReqStatLastErr();
		} else if (column == 8){
			return tmpDesc.getReqStatLastReset();
		} else {
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Columns 2 to 5 hold counts, so they are reported as Long for numeric rendering and
		// sorting; the rest use the parent's column class.
		if (columnIndex == 2 || columnIndex == 3 || columnIndex == 4 || columnIndex == 5) {
			return Long.class;
		} else {
			return super.getColumnClass(columnIndex);
		}	
	}

	@Override
	public void setRowCount(int rowCount){

		// The requested count is ignored, e.g. setRowCount(0) with four descriptors still gives
		// four rows; entries appended by updateDescList only become rows once this runs again.
		super.setRowCount(descList.size());
	}

	public RequestStatisticsDescriptor getDescAtRow(int row) {
		RequestStatisticsDescriptor tmpDesc = descList.get(row);
		return tmpDesc;
	}

	/**
	 * The incoming list is changed in place: matched entries are taken out of it as they are
	 * found.
	 */
	public void updateDescList(List<RequestStatisticsDescriptor> descList){

		//Update the current entries from the matching new ones,
		//then append the new entries left unmatched
		boolean found;
		RequestStatisticsDescriptor desc;
		RequestStatisticsDescriptor descNew;
		Iterator<RequestStatisticsDescriptor> it = this.descList.iterator();
		Iterator<RequestStatisticsDescriptor> itNew;
		while (it.hasNext()){
			desc = it.next();
			found = false;
			itNew = descList.iterator();
			while (itNew.hasNext()){
				descNew = itNew.next();
				if (descNew.getReqStatID() != desc.getReqStatID()) {
					continue;
				} 
				desc.setRunCount(descNew.getReqStatRunCount());
				desc.setErrCount(descNew.getReqStatErrCount());
				desc.setLastRun(descNew.getReqStatLastRun());
				desc.setLastReset(descNew.getReqStatLastReset());
				desc.setLastErr(descNew.getReqStatLastErr());
				desc.setPermIgnore(descNew.isReqStatPermanentlyIgnored());
				desc.setTempIgnore(descNew.isReqStatTemporarilyIgnored());
				// The old DB run count is kept before it is overwritten so that a change can be
				// detected below.
				long currDBRunCount = desc.getReqStatDBRunCount();
				desc.setDBTotalCount(descNew.getReqStatDBRunCount());
				desc.setDBErrorCount(descNew.getReqStatDBErrCount());
				// Only a change in the DB run count fires listeners; a change in the DB error
				// count alone does not.
				if (desc.getReqStatDBRunCount() != currDBRunCount){
					fireWorkunitCountChanged(desc.getReqStatID() ,desc.getReqStatDBRunCount() ,desc.getReqStatDBErrCount());
				}

				// Removing the match leaves only unmatched new entries in the list, and the break
				// right after means this inner iterator is not used again after the list changes.
				descList.remove(descNew);
				found = true;
				break;
			}
			if (!found) {
				descList.remove(desc);
			}
		
		}
		// Whatever is left in the incoming list had no matching ID, so it is added to the end of
		// the held list.
		if (!descList.isEmpty()){
			itNew = descList.iterator();
			while (itNew.hasNext()){
				this.descList.add(itNew.next());
			}
		}


		
	}
	
	/**
	 * Listeners run synchronously on the caller's thread; when no listener is registered for the
	 * ID, nothing happens.
	 */
	public void fireWorkunitCountChanged(Long statID, long newDBRunCount, long newDBErrCount){
		List<BTSInternalWorkunitCountListener> listenerList = 
				workunitCountListenerList.get(statID);
		if (listenerList != null){
			Iterator<BTSInternalWorkunitCountListener> listI = listenerList.iterator();
			BTSInternalWorkunitCountListener tmpListener;
			while (listI.hasNext()){
				tmpListener = listI.next();

				tmpListener.workunitCountChanged(newDBRunCount, newDBErrCount);
			}
		}
	}
	
	/**
	 * The list for an ID is created on the first registration; registering the same listener twice
	 * adds it twice, so it is then notified twice.
	 */
	public void registerWorkunitCountListener(Long statID, BTSInternalWorkunitCountListener listener) {
		List<BTSInternalWorkunitCountListener> listenerList = 
				workunitCountListenerList.get(statID);
		if (listenerList == null){
			listenerList = new ArrayList<BTSInternalWorkunitCountListener>();
		}
		listenerList.add(listener);		
		workunitCountListenerList.put(statID, listenerList);
	}
	
	/**
	 * An unknown ID is ignored, and a list emptied by removal stays in the map.
	 */
	public void unRegisterWorkunitCountListener(Long statID, BTSInternalWorkunitCountListener listener) {
		List<BTSInternalWorkunitCountListener> listenerList = 
				workunitCountListenerList.get(statID);
		if (listenerList != null){
			listenerList.remove(listener);		
			
		}
	}
}
