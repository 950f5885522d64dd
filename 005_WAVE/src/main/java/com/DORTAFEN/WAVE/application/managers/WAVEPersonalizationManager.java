/*
 * Keeps an in-memory cache of the current user's personalization records, keyed by record name,
 * and sends each add, update and delete to a database as an SRF SQL workunit submitted
 * synchronously. The singleton loads all of the user's records when it is created, so the first
 * getInstance call blocks on that query. Add, update and delete touch the cache only after their
 * request ended OK; add and update then fetch the stored timestamps with a second request. Query
 * methods read only the cache, and performPersonalizationForType applies the cached records of one
 * type on the Swing event thread.
 */
package com.DORTAFEN.WAVE.application.managers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationAdd;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationDel;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationGetAllforUser;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationGetCreateAndModify;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPersonalizationUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.Personalization.AbstractWAVEPersonalizationObject;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectDashboardElement;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectEnterpriseViewerFiltersElement;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectFactory;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectHardwareElement;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectSaveStatus;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectSelectedElement;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectStatusFilterElement;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectUserPreferences;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

@Copyright (value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class WAVEPersonalizationManager extends AbstractWAVEGUIManager {

	// volatile lets the double-checked locking in getInstance publish a fully constructed
	// instance.
	private volatile static WAVEPersonalizationManager me;
	// Captured once in the constructor; later requests and the cache filter in
	// addNewPersonalizationRecord use this user even if the current user changes afterwards.
	protected WaveUserDescriptor currWAVEUser;

	
	// Cache keyed by record name, so a later record with the same name replaces the earlier one;
	// only the current user's records are put here.
	private HashMap<String, AbstractWAVEPersonalizationObject> personalizationObjectList= new HashMap<String, AbstractWAVEPersonalizationObject> ();
	
	public static WAVEPersonalizationManager getInstance() {

		if ( me == null ) {

			synchronized ( WAVEPersonalizationManager.class ) {

				if ( me == null ) {
					me = new WAVEPersonalizationManager();
				}

			}

		}

		return me;
	} 


	private WAVEPersonalizationManager () {

		super ();

		this.setName("Personalization Manager");
		
		this.currWAVEUser = WAVEvariables.getInstance().getCurrWAVEUser();

		// Runs a blocking database query inside the constructor; if it fails, the cache starts
		// empty.
		this.loadPersonalazationEntriesFromDB();

	}

	// The type's objects are looked up when the queued task runs on the event thread, not at call
	// time, so records added in between are included.
	public void performPersonalizationForType(final String type){
		
		SwingUtilities.invokeLater( new Runnable(){

			@Override
			public void run () {
	
				List<AbstractWAVEPersonalizationObject> objectList = getAllPersonalizationObjectsForType(type);
				Iterator<AbstractWAVEPersonalizationObject> objI = objectList.iterator();
				
				while ( objI.hasNext() ) {	
					objI.next().performPersonalization();
				}
			}
		});
	}
	
	@SuppressWarnings ( "unchecked" )
	private void loadPersonalazationEntriesFromDB() {

		
		// One workunit carrying a single request for all of the current user's records;
		// submitAndWait blocks until the result is back.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF( WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL" );
		BTSSRFRequestSQLPersonalizationGetAllforUser req = new BTSSRFRequestSQLPersonalizationGetAllforUser(currWAVEUser.getName(), sqlWU);
		
				
		sqlWU.addRequest( req );
		
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		
		// On an error result the cache is left unchanged and the method returns without further
		// reporting.
		if ( !retobj.isEndedError() ) {
		
			// The return data is expected to be a list of column-name-to-value maps, one map per
			// record.
			List<HashMap<String, String>> entryList = (List<HashMap<String, String>>) retobj.getReturnData();
			
			Iterator<HashMap<String, String>> personalizationI = entryList.iterator();
			while ( personalizationI.hasNext() ){
				
				HashMap<String, String> tmpMap = personalizationI.next();
				
				// The factory returns null for an unknown record type; such entries are logged at
				// debug level and skipped.
				AbstractWAVEPersonalizationObject obj =  WAVEPersonalizationObjectFactory.getObjectForMap(tmpMap);
								
				if ( obj != null ){
					
					/*
					 * Integrate the content
					 */
					
					obj.parseContent();
					// parseContent runs before caching so the object's fields reflect the stored
					// content.
					this.personalizationObjectList.put(obj.getName(), obj);
				}
				else {
					
					WAVEDebug.debugMsg(this.getClass().getName(), "Can't get object for personalization entry ( invalid object type )", WAVEDebug.DEBUG_LVL_DEBUG);
				}
			}		
		}
			
	}
	/*
	 * Adding records
	 */
	private boolean addNewPersonalizationRecord(AbstractWAVEPersonalizationObject obj, String userName) {
		
		/*
		 * Prepare the content
		 */
		
		obj.createContent();					
		// Content and name must both be set before the request is built, because the request reads
		// getName and getContent.
		obj.setName();
		
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF( WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL" );
		// userName is the owner the record is stored under; through the two-argument overload it
		// can differ from the current user.
		BTSSRFRequestSQLPersonalizationAdd req = new BTSSRFRequestSQLPersonalizationAdd(userName,  obj.getType(), obj.getName(), obj.getContent(), obj.isGlobal(), sqlWU);
			
				
		sqlWU.addRequest( req );
		
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		
		// Only an OK result counts as success; the timestamp fetch that follows does not change
		// the return value, and if it fails the object keeps its previous dates.
		if ( retobj.isEndedOK() ) {
		
			/*
			 * Get the creation/modification datestamp and register it in the map
			 */
			BTSWorkunitSRF sqlCreWU = new BTSWorkunitSRF( WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL" );
			// The timestamps are queried by record name together with the current user's name.
			BTSSRFRequestSQLPersonalizationGetCreateAndModify reqCre = new BTSSRFRequestSQLPersonalizationGetCreateAndModify(obj.getName(), currWAVEUser.getName() ,sqlCreWU);
			sqlCreWU.addRequest(reqCre);
			
			UnifiedExternalReturnObject<Object> retCreobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlCreWU);
			if ( retCreobj.isEndedOK() ) {
				
				
				// Expects a single map holding the created and modified values under the two
				// column keys read below.
				HashMap<String, String> createdModifiedMap = (HashMap<String, String>)retCreobj.getReturnData();
				
				obj.setCreatedOn(createdModifiedMap.get("Personalization_Created_On"));
				obj.setModifiedOn(createdModifiedMap.get("Personalization_Modified_On"));
				
			}
			
			/*
			 * Only records of the current user are kept in the map
			 */
	
			if ( userName.equals(currWAVEUser.getName())) {
					
				// Records added for another user are stored in the database but never enter this
				// cache.
				this.personalizationObjectList.put(obj.getName(), obj);
			}
	
			return true;
		}
		else {
			
			return false;
		}
	}
	
	
	public boolean addNewPersonalizationRecordStatus(AbstractWAVEPersonalizationObject obj) {
			
		return this.addNewPersonalizationRecord(obj,currWAVEUser.getName());
	}
	
	public boolean addNewPersonalizationRecordSelected(AbstractWAVEPersonalizationObject obj) {
		
		return this.addNewPersonalizationRecord(obj,currWAVEUser.getName());
	}
	
	public boolean addNewPersonalizationRecordUserPrefernce(AbstractWAVEPersonalizationObject obj) {
		
		return this.addNewPersonalizationRecord(obj,currWAVEUser.getName());
	}
	// Overload that stores the record under userName instead of the current user.
	public boolean addNewPersonalizationRecordUserPrefernce(AbstractWAVEPersonalizationObject obj,String userName) {
		
		return this.addNewPersonalizationRecord(obj,userName);
	}
	
	public boolean addNewPersonalizationRecordHardware(AbstractWAVEPersonalizationObject obj) {
		return this.addNewPersonalizationRecord(obj,currWAVEUser.getName());
	}
	public boolean deletePersonalizationRecordHardware(AbstractWAVEPersonalizationObject obj) {
		
		return this.deletePersonalizationRecord(obj);
	}

	// Deletes by record name and the record's creator; the cached entry is removed only when the
	// request ended OK, otherwise it stays and false is returned.
	private boolean deletePersonalizationRecord(AbstractWAVEPersonalizationObject obj) {

		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF( WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL" );
		BTSSRFRequestSQLPersonalizationDel req = new BTSSRFRequestSQLPersonalizationDel( obj.getName(), obj.getCreatedByUser(),sqlWU );
	    	
		sqlWU.addRequest( req );
			
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
			
		if ( retobj.isEndedOK() ) {
			synchronized ( this.personalizationObjectList ) {
			
				this.personalizationObjectList.remove(obj.getName());
			}
			return true;
		}
		else {
				
			return false;
		}
	}
	
	public boolean updatePersonalizationRecordUserPrefernce(AbstractWAVEPersonalizationObject obj) {
		
		return this.UpdatePersonalizationRecord(obj);
	}
	
	public boolean updatePersonalizationRecordStatus(AbstractWAVEPersonalizationObject obj) {
		
		return this.UpdatePersonalizationRecord(obj);
	}
	public boolean updatePersonalizationSelected(AbstractWAVEPersonalizationObject obj) {
		
		return this.UpdatePersonalizationRecord(obj);
	}
	
	/*
	 * Update hardware custom element
	 */
	public boolean updatePersonalizationHardware(AbstractWAVEPersonalizationObject obj) {
		
		return this.UpdatePersonalizationRecord(obj);
	}
	
	/*
	 * Generic update method
	 */
	
	private boolean UpdatePersonalizationRecord(AbstractWAVEPersonalizationObject obj) {
		
		/*
		 * Prepare the content
		 */
			
		obj.createContent();					
		
			
		// The request carries the current user as modifier, plus the record's name, new content,
		// creator and global flag.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF( WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL" );
		BTSSRFRequestSQLPersonalizationUpdate req = new BTSSRFRequestSQLPersonalizationUpdate(currWAVEUser.getName(), obj.getName(), obj.getContent(),obj.getCreatedByUser() ,obj.isGlobal(),sqlWU);
		
				
		sqlWU.addRequest( req );
		
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		
		if ( retobj.isEndedOK() ) {
								
			// Null here means the record was never cached, for example one added for another user.
			AbstractWAVEPersonalizationObject tmpObj = this.personalizationObjectList.get(obj.getName());
			if ( tmpObj != null ) {
				tmpObj.setContent(obj.getContent());
				tmpObj.setModifiedByUser(currWAVEUser.getName());
			}
		
			/*
			 * Get the creation/modification datestamp and register it in the map
			 */
			BTSWorkunitSRF sqlCreWU = new BTSWorkunitSRF( WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL" );
			BTSSRFRequestSQLPersonalizationGetCreateAndModify reqCre = new BTSSRFRequestSQLPersonalizationGetCreateAndModify(obj.getName(), currWAVEUser.getName() ,sqlCreWU);
			sqlCreWU.addRequest(reqCre);
			
			UnifiedExternalReturnObject<Object> retCreobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlCreWU);
			// Any result that is not an error is accepted here, and only the modified timestamp is
			// refreshed on the passed object.
			if ( !retCreobj.isEndedError() ) {
				
				
				HashMap<String, String> createdModifiedMap = (HashMap<String, String>)retCreobj.getReturnData();
				
				obj.setModifiedOn(createdModifiedMap.get("Personalization_Modified_On"));
				
			}
			
			// Replaces the cached entry with the passed object. Callers holding the earlier
			// instance no longer share state with the cache. Records that were not cached stay
			// out of the cache.
			if ( tmpObj != null ) {
				this.personalizationObjectList.put(obj.getName(), obj);
			}
			return true;
		}
		else {
			
			return false;
		}
	}


	/*
	 * Query methods of the personalization list
	 */
	
	public List<AbstractWAVEPersonalizationObject> getAllPersonalizationObjectsForType(String type){
			
		// Linear scan over the cache returning a new list, empty when no record has the type; each
		// cached object needs a non-null type for the equals call.
		List<AbstractWAVEPersonalizationObject> retObj = new ArrayList<AbstractWAVEPersonalizationObject> ();
		
		Iterator<AbstractWAVEPersonalizationObject> iHW = this.personalizationObjectList.values().iterator();
		while ( iHW.hasNext() ) {
			AbstractWAVEPersonalizationObject currObj = iHW.next();
			if ( currObj.getType().equals(type)) {
				retObj.add(currObj);
			}
		}
		
		return retObj;
	}
	
	public WAVEPersonalizationObjectUserPreferences getAllPersonalizationObjectsForTypeUserPrefernce(){
			
	
		// Each fixed-name getter returns null when no record has that name, and throws
		// ClassCastException if the record under that name is of another class.
		return (WAVEPersonalizationObjectUserPreferences)this.personalizationObjectList.get("UserPreferences");
	
	}
	
	public WAVEPersonalizationObjectSaveStatus getAllPersonalizationObjectsForTypeStatus(){
	
		return (WAVEPersonalizationObjectSaveStatus)this.personalizationObjectList.get("SaveStatus");
	
	}
	
	public WAVEPersonalizationObjectSelectedElement getAllPersonalizationObjectsForTypeSelected(){
		
		return (WAVEPersonalizationObjectSelectedElement)this.personalizationObjectList.get("SaveSelected");
	}
		
	public WAVEPersonalizationObjectEnterpriseViewerFiltersElement getAllPersonalizationObjectsForTypeEnterpriseFilters(){
		
		return (WAVEPersonalizationObjectEnterpriseViewerFiltersElement)this.personalizationObjectList.get("EnterpriseFilters");
	}
	
	public WAVEPersonalizationObjectDashboardElement getAllPersonalizationObjectsForDashboard(){
		
		// The key includes a trailing space and is matched exactly.
		return (WAVEPersonalizationObjectDashboardElement)this.personalizationObjectList.get("dashBoard ");
	}
	
	public WAVEPersonalizationObjectStatusFilterElement getAllPersonalizationObjectsForTypeStatusFilters(){
		
		return (WAVEPersonalizationObjectStatusFilterElement)this.personalizationObjectList.get("StatusFilter");
	}
	
	public List<WAVEPersonalizationObjectHardwareElement> getAllPersonalizationObjectsForTypeHardware(){
		
		List<WAVEPersonalizationObjectHardwareElement> retObj = new ArrayList<WAVEPersonalizationObjectHardwareElement> ();
		
		Iterator<AbstractWAVEPersonalizationObject> iHW = this.personalizationObjectList.values().iterator();
		while ( iHW.hasNext() ) {
			AbstractWAVEPersonalizationObject currObj = iHW.next();
			// Hardware records are picked by type, not by name, so any number of them can coexist
			// under different names.
			if ( currObj.getType().equals("SaveHardware")) {
				retObj.add((WAVEPersonalizationObjectHardwareElement) currObj);
			}
		}
		
		return retObj;
}
	
	public WAVEPersonalizationObjectHardwareElement getPersonalizationHardware(String type,String name) {
		
		// A null or empty type or name returns null without scanning.
		if ( type == null || type.length() == 0 ) {
			return null;
		}
		if (name == null || name.length() == 0) {
			return null;
		}
		
		// getInstance returns this same singleton; the loop below returns the first hardware
		// record matching both type and name, or null.
		List<WAVEPersonalizationObjectHardwareElement> listHW = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeHardware();
		if ( listHW == null || listHW.isEmpty() ) {
			return null;
		}
		
		Iterator<WAVEPersonalizationObjectHardwareElement> iHW = listHW.iterator();
		while( iHW.hasNext()) {
			WAVEPersonalizationObjectHardwareElement tmpHW = iHW.next();
			if ( type.equals(tmpHW.getHardwareElementType()) && name.equals(tmpHW.getHardwareElementName())) {
				return tmpHW;
			
			}
		}

		return null;
		
	}
	
	// Counts cached records only, that is the current user's records that were loaded, added or
	// updated.
	public int personalizationObjectSize () {
		return this.personalizationObjectList.size();
	}
}
