/*
 * Keeps an in-memory registry of workunit restrictors in two concurrent maps keyed by workunit
 * index, one for internal workunits and one for the rest. A full reload sends an SQL request
 * through WAVEBTSConnectionManager and blocks until it returns. A filtered load of internal
 * workunits runs on a worker thread and reports progress to registered load listeners. Add, update
 * and delete calls change the maps and then fire events on WAVEEventManager. Lookups check both
 * maps, then the rows of registered internal table models.
 */
package com.DORTAFEN.WAVE.application.BTS;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetAllforUsers;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.Listeners.BTSInternalWorkunitLoadListener;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.BTSInternalWorkunitTableModel;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Example Vendor Inc. 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSWorkunitManager
{
	/**
	 * Single shared instance, volatile so that the double-checked creation in getInstance
	 * publishes a fully built object.
	 */
	private volatile static BTSWorkunitManager me;
	
	private ConcurrentHashMap<Integer, BTSWorkunitRestrictor> btsWorkunitRestrictorMap = new ConcurrentHashMap<Integer, BTSWorkunitRestrictor>();
	
	/**
	 * Internal workunits; the filtered loader clears and refills this map, then copies all its
	 * entries into btsWorkunitRestrictorMap.
	 */
	private ConcurrentHashMap<Integer, BTSWorkunitRestrictor> interanlBTSWorkunitRestrictorMap = new ConcurrentHashMap<Integer, BTSWorkunitRestrictor>();
	
	private CopyOnWriteArrayList<BTSInternalWorkunitTableModel> internalBTSWorkunitModelList = new CopyOnWriteArrayList<BTSInternalWorkunitTableModel>();
	
	/**
	 * Told when a filtered internal load starts, once per returned workunit, and when it finishes.
	 */
	private ArrayList<BTSInternalWorkunitLoadListener> internalLoadListeners = new ArrayList<BTSInternalWorkunitLoadListener>();
	
	/**
	 * Current filtered loader; it is stopped and replaced on each loadFilteredInternalWorkunits
	 * call.
	 */
	FilteredWorkunitsLoader internalLoader;
	
	
	private BTSWorkunitManager()
	{
		
	}
	/**
	 * Both maps are cleared before the request, so on an error result both stay empty. Each
	 * returned restrictor goes to the internal or the other map by its isInternal flag, and a
	 * later entry with the same index replaces an earlier one.
	 */
	public void reloadInternalWorkunits()
	{
		this.btsWorkunitRestrictorMap.clear();
		this.interanlBTSWorkunitRestrictorMap.clear();
		// load the restrictors
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
		BTSSRFRequestSQLBTSWorkunitGetAllforUsers req = new BTSSRFRequestSQLBTSWorkunitGetAllforUsers(sqlWU);
		sqlWU.addRequest(req);
		// submit ianstr and wait
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if(retobj.isEndedError() == false)
		{
			List<BTSWorkunitRestrictor> workunitList = (List<BTSWorkunitRestrictor>) retobj.getReturnData();
			Iterator<BTSWorkunitRestrictor> restrictorID = workunitList.iterator();
			while(restrictorID.hasNext())
			{
				BTSWorkunitRestrictor workunitRestrictor = restrictorID.next();
				int btsWorkunitAK = Integer.valueOf(workunitRestrictor.getWorkunitIndex());
				if(workunitRestrictor.isInternal())
					this.interanlBTSWorkunitRestrictorMap.put(btsWorkunitAK, workunitRestrictor);
				else
					this.btsWorkunitRestrictorMap.put(btsWorkunitAK, workunitRestrictor);
			}
		}
	}
	public static BTSWorkunitManager getInstance()
	{
		// The first check skips locking once the instance exists; the second check, inside the
		// lock, stops two threads from each creating an instance.
		if(me == null)
		{
			synchronized (BTSWorkunitManager.class) 
			{
				if(me == null)
				{
					me = new BTSWorkunitManager();
				}
			}
		}
		return me;
	}
	
	
	/**
	 * Workunits with every request restricted are dropped and no event fires. Otherwise the map is
	 * chosen by whether the initiator is in the edit-restricted user name list, not by isInternal.
	 * An entry with the same index is replaced, and the added event fires only after the put, so
	 * listeners can already look it up.
	 */
	public void addBTSWorkunit(BTSWorkunitRestrictor restrictor)
	{
		// dont show workunits with all requests restricted
		if(restrictor.isAllRequestsRestricted() == false)
		{
		// check for restricted user names
		List<String> internalUserNames = WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList();
		if(internalUserNames.contains(restrictor.getWorkunitInitiator()))
			interanlBTSWorkunitRestrictorMap.put(restrictor.getWorkunitIndex(), restrictor);
		else
			btsWorkunitRestrictorMap.put(restrictor.getWorkunitIndex(), restrictor);
		WAVEEventManager.getInstance().fireBTSWorkunitAdded(restrictor.getWorkunitIndex());
		}
	}
	/**
	 * Merges the object-ID-to-type maps of all requests of one workunit; if two requests carry the
	 * same object ID, the later request's type wins. An unknown index, even after the table-model
	 * fallback, gives an empty map.
	 */
	public HashMap<String, Short> getObjectIDTpTypeMapForWorkunit(int btsWorkunitAK)
	{
		HashMap<String, Short> retMap = new HashMap<String, Short>();
		BTSWorkunitRestrictor rest = getRestrictorByID(btsWorkunitAK);
		if(rest != null)
		{
			Iterator<BTSRequestDescriptor> reqI = rest.getAllRequestsDescriptors().iterator();
			while(reqI.hasNext())
			{
				BTSRequestDescriptor tmpReqDesc = reqI.next();
				if(tmpReqDesc.getObjectIDtoTypeMap() != null)
					retMap.putAll(tmpReqDesc.getObjectIDtoTypeMap());
			}
		}
		return retMap;
	}
	/**
	 * Searches only the non-internal map. A workunit matches when any of its requests maps
	 * objectID to exactly objectType; for example, a request mapping "A" to 3 matches ("A", 3) but
	 * not ("A", 4).
	 */
	public List<BTSWorkunitRestrictor> getAllBTSWorkunitsForObject(String objectID, short objectType)
	{
		List<BTSWorkunitRestrictor> retList = new ArrayList<BTSWorkunitRestrictor>();
		Iterator<BTSWorkunitRestrictor> restI = this.btsWorkunitRestrictorMap.values().iterator();
		while(restI.hasNext())
		{
			BTSWorkunitRestrictor tmpRest = restI.next();
			Iterator<BTSRequestDescriptor> reqI = tmpRest.getAllRequestsDescriptors().iterator();
			boolean workunitRelevant = false;
			while(reqI.hasNext() && workunitRelevant == false)
			{
				BTSRequestDescriptor tmpReqDesc = reqI.next();
				if(tmpReqDesc.getObjectIDtoTypeMap() != null)
				{
					if(tmpReqDesc.getObjectIDtoTypeMap().containsKey(objectID))
					{
						short value = tmpReqDesc.getObjectIDtoTypeMap().get(objectID);
						if(value==(objectType))
						{
							workunitRelevant = true;
							// Leaves the request loop at the first match; the flag in the loop
							// condition would also end it.
							break;
						}
					}
				}
			}
			if(workunitRelevant)
				retList.add(tmpRest);
		}
		return retList;
	}
	
	/**
	 * Checks the non-internal map first, then the internal one, and merges the incoming state into
	 * the stored restrictor. The updated event fires only when that merge returns true; an unknown
	 * index does nothing.
	 */
	public void updateBTSWorkunit(BTSWorkunitRestrictor restrictor)
	{
		BTSWorkunitRestrictor tRestrictor = btsWorkunitRestrictorMap.get(restrictor.getWorkunitIndex());
		if(tRestrictor != null)
		{
			if(tRestrictor.updateBTSWorkunit(restrictor))
			{
				WAVEEventManager.getInstance().fireBTSWorkunitUpdated(restrictor.getWorkunitIndex());
			}
		}
		else
		{
			tRestrictor = interanlBTSWorkunitRestrictorMap.get(restrictor.getWorkunitIndex());
			if(tRestrictor != null)
			{
				if(tRestrictor.updateBTSWorkunit(restrictor))
				{
					WAVEEventManager.getInstance().fireBTSWorkunitUpdated(restrictor.getWorkunitIndex());
				}
			}
		}
		
	}
	
	/**
	 * Removes the index from both maps and fires the deleted event even if neither map held it.
	 */
	public void deleteBTSWorkunit(int workunitAK)
	{
		this.btsWorkunitRestrictorMap.remove(workunitAK);
		this.interanlBTSWorkunitRestrictorMap.remove(workunitAK);
		WAVEEventManager.getInstance().fireBTSWorkunitDeleted(workunitAK);
	}
	
	/**
	 * Unlike updateBTSWorkunit, the map is picked from the passed restrictor's isInternal flag, so
	 * only that one map is searched.
	 */
	public void updateBTSRequest(BTSWorkunitRestrictor restrictor, BTSRequestDescriptor requestDesc)
	{
		if(restrictor.isInternal() == false)
		{
			BTSWorkunitRestrictor tRestrictor = btsWorkunitRestrictorMap.get(restrictor.getWorkunitIndex());
			if(tRestrictor != null)
			{
				if(tRestrictor.updateBTSRequest(requestDesc))
				{
					WAVEEventManager.getInstance().fireBTSRequestUpdated(restrictor.getWorkunitIndex(),requestDesc.getRequestID());
				}
			}
		}
		else
		{
			BTSWorkunitRestrictor tRestrictor = interanlBTSWorkunitRestrictorMap.get(restrictor.getWorkunitIndex());
			if(tRestrictor != null)
			{
				if(tRestrictor.updateBTSRequest(requestDesc))
				{
					WAVEEventManager.getInstance().fireBTSRequestUpdated(restrictor.getWorkunitIndex(),requestDesc.getRequestID());
				}
			}
		}
	}
	
	
	/**
	 * The request is updated before the workunit, and each update fires its own event only if it
	 * changed something.
	 */
	public void fireRequestStarted(BTSWorkunitRestrictor restrictor, BTSRequestDescriptor requestDesc)
	{
		updateBTSRequest(restrictor, requestDesc);
		updateBTSWorkunit(restrictor);
	}
	
	/**
	 * Same steps as fireRequestStarted.
	 */
	public void fireRequestEnded(BTSWorkunitRestrictor restrictor, BTSRequestDescriptor requestDesc)
	{
		updateBTSRequest(restrictor, requestDesc);
		updateBTSWorkunit(restrictor);
	}
	
	/**
	 * Returns the live map, not a copy, so callers' changes affect the registry.
	 */
	public ConcurrentHashMap<Integer, BTSWorkunitRestrictor> getWorkunitsMap()
	{
		return this.btsWorkunitRestrictorMap;
	}
	public ConcurrentHashMap<Integer, BTSWorkunitRestrictor> getinternalWorkunitsMap()
	{
		return this.interanlBTSWorkunitRestrictorMap;
	}
	/**
	 * Searches the non-internal map, then the internal map, then each row of each registered
	 * model, returning the first match. Returns null if nothing matches.
	 */
	public BTSWorkunitRestrictor getRestrictorByID(int btsWorkunitAK)
	{
		BTSWorkunitRestrictor restrictor = btsWorkunitRestrictorMap.get(btsWorkunitAK);
		if(restrictor == null)
			restrictor = interanlBTSWorkunitRestrictorMap.get(btsWorkunitAK);
		if(restrictor == null)
		{
			// fall back to the rows of the registered internal table models
			Iterator<BTSInternalWorkunitTableModel> modelI = internalBTSWorkunitModelList.iterator();
			while(modelI.hasNext())
			{
				BTSInternalWorkunitTableModel tmpModel = modelI.next();
				for(int i =0;i<tmpModel.getRowCount();i++)
				{
					BTSWorkunitRestrictor tmpModelRest = tmpModel.getRestrictorForRow(i);
					if(tmpModelRest.getWorkunitIndex() == btsWorkunitAK)
						return tmpModelRest;
				}
			}
		}

		return restrictor;
	}
	public void registerBTSWorkunitInternalListener(BTSInternalWorkunitLoadListener listener)
	{
		this.internalLoadListeners.add(listener);
	}
	public void unregisterBTSWorkunitInternalListener(BTSInternalWorkunitLoadListener listener)
	{
		this.internalLoadListeners.remove(listener);
	}
	/**
	 * Stops the previous loader, waiting up to 500 ms, then starts a new one. The three filter
	 * strings are passed unchanged to the SQL request.
	 */
	public void loadFilteredInternalWorkunits(String startDate, String endDate, String endStatusFilter)
	{
		if(this.internalLoader != null)
			this.internalLoader.stopLoad();
		internalLoader = new BTSWorkunitManager.FilteredWorkunitsLoader(startDate, endDate, endStatusFilter);
		internalLoader.loadData();
	}

	/**
	 * Registered models are the last source searched by getRestrictorByID.
	 */
	public void registerInternalWorkunitModel(BTSInternalWorkunitTableModel model)
	{
		this.internalBTSWorkunitModelList.add(model);
	}
	public void unregisterInternalWorkunitModel(BTSInternalWorkunitTableModel model)
	{
		this.internalBTSWorkunitModelList.remove(model);
	}
	
	
	
	/**
	 * Holds one filtered load's parameters and its worker thread; each load call creates a new
	 * instance.
	 */
	private class FilteredWorkunitsLoader
	{
		private String startDateTimeStamp;
		private String endDateTimeStamp;
		private String endStatusFilter;
		private WorkerThread workunitsLoader  = null;
		/**
		 * Set once the request has returned data; loadData checks it after building the thread.
		 */
		private boolean isLoadedInternal = false;

		public FilteredWorkunitsLoader(String startDate, String endDate, String endStatusFilter)
		{
			this.startDateTimeStamp = startDate;
			this.endDateTimeStamp = endDate;
			this.endStatusFilter = endStatusFilter;
		}
		/**
		 * Builds a new worker thread, but does not start it if this instance has already loaded
		 * data. A fresh instance from loadFilteredInternalWorkunits always starts its thread.
		 */
		public void loadData() 
		{
			if(workunitsLoader != null)
			{
				this.stopLoad();
			}
			this.workunitsLoader =new WorkerThread()
			{
				@Override
				public void run() 
				{
					// Entries from the previous load are gone even if the request that follows
					// fails.
					interanlBTSWorkunitRestrictorMap.clear();
					// load the restrictors
					Iterator<BTSInternalWorkunitLoadListener> internalListIt = internalLoadListeners.iterator();
					while(internalListIt.hasNext())
					{ 
						internalListIt.next().internalWorkunitsLoadingStarted();
					}
					BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
					BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered req = new BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered(startDateTimeStamp, endDateTimeStamp, endStatusFilter, sqlWU);
					sqlWU.addRequest(req);
					// submit ianstr and wait
					UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
					// shouldStop is checked after the blocking request and after each workunit. A
					// stopped load skips the finished notification and the copy into the other
					// map.
					if(shouldStop)
						return;
					// On an error or null data, listeners still get the finished call, so each
					// started call is paired with one.
					if(retobj.isEndedError() || retobj.getReturnData() == null)
					{
						internalListIt = internalLoadListeners.iterator();
						while(internalListIt.hasNext())
						{
							internalListIt.next().internalWorkunitsLoadingFinished();
						}
						return;
					}
					List<BTSWorkunitRestrictor> workunitList = (List<BTSWorkunitRestrictor>) retobj.getReturnData();
					Iterator<BTSWorkunitRestrictor> workunitPropsIt = workunitList.iterator();
					isLoadedInternal = true;
					int cnt = 0;
					int listSize = workunitList.size();
					while(workunitPropsIt.hasNext())
					{
						BTSWorkunitRestrictor restrictor = workunitPropsIt.next();
						int workunitAK = Integer.valueOf(restrictor.getWorkunitIndex());
						// Fully restricted workunits are not stored, but listeners are still told
						// their index. cnt counts every returned workunit; the third of 10, for
						// example, reports (index, 2, 10).
						if(restrictor.isAllRequestsRestricted() == false)
						{
							interanlBTSWorkunitRestrictorMap.put(workunitAK, restrictor);
						}
						internalListIt = internalLoadListeners.iterator();
						while(internalListIt.hasNext())
						{
							internalListIt.next().internalWorkunitsLoaded(workunitAK, cnt, listSize);
						}
						if(shouldStop)
							return;
						cnt++;
					}
					// After a complete load, internal entries are in both maps, so
					// getAllBTSWorkunitsForObject also finds them.
					btsWorkunitRestrictorMap.putAll(interanlBTSWorkunitRestrictorMap);
					internalListIt = internalLoadListeners.iterator();
					while(internalListIt.hasNext())
					{
						internalListIt.next().internalWorkunitsLoadingFinished();
					}
				}
				
			};
			if(isLoadedInternal)
			{
				return;
			}
			workunitsLoader.start();
			
		}

		/**
		 * Only a live thread is asked to stop and joined, for at most 500 ms. The reference is
		 * cleared in every case.
		 */
		public void stopLoad()
		{
			if(workunitsLoader != null)
			{
				if(workunitsLoader.isAlive())
				{
					workunitsLoader.requestStop();
					try 
					{
						// If the thread is still running after 500 ms it goes on, but this loader
						// no longer holds a reference to it.
						workunitsLoader.join(500);
					} 
					catch (InterruptedException e) 
					{

					}
				}
				else
				{
					workunitsLoader = null;
				}
			}
			workunitsLoader = null;
		}
	}
	
}
