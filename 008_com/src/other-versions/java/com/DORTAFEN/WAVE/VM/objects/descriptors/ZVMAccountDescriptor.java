/*
 * Wraps one account record as a string-keyed property map and exposes typed getters over it. A
 * caller refreshes it by passing a new property map to the two-argument updateObject. That method
 * merges eight known properties one by one through updateProperty and marks each changed one on
 * the change descriptor. getPropertiesForViewer turns the current values into ordered label and
 * text pairs for display.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 "
        + "(c) Copyright Example Systems Ltd. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class ZVMAccountDescriptor implements WAVEUpdatableObject,ProvidesPropertiesFroViewer{
	
	public final static String BTS_TYPE_ZVM_ACCOUNT = "zVMAccount";
    
	public static final String PROP_ACCOUNT_ID = "Account_ID";
    
	public static final String PROP_ACCOUNT_NAME = "Account_Value";
    
    public static final String PROP_ACCOUNT_DESC = "Account_Description";
    
    public static final String PROP_ACCOUNT_INUSE = "Account_InUse";
    
    public static final String PROP_ACCOUNT_LAST_MODIFIED_USER = "Account_Last_Modified_User";
    
    public static final String PROP_ACCOUNT_LAST_MODIFIED_TIMESTAMP = "Account_Last_Modified_Timestamp";
    
    
    public static final String  PROP_ACCOUNT_CREATE_USER = "Account_Create_User";
    
    public static final String  PROP_ACCOUNT_CREATE_TIMESTAMP = "Account_Create_Timestamp";
	
	
	public static final Integer INUSE_YES = Integer.valueOf(1);
    
    public static final Integer INUSE_NO = Integer.valueOf(0);
    	
    /**
     * Values must have the types the getters cast to: ID and in-use flag as Integer, the rest as
     * String. A different type stored under a key makes the matching getter throw
     * ClassCastException.
     */
    HashMap<String, Object> properties = new HashMap<String, Object>();
    
    /**
     * Copies the entries into this object's own map, so later puts into props do not reach this
     * descriptor.
     */
    public ZVMAccountDescriptor(HashMap<String, Object> props){
    	this.properties.putAll(props);
    }
    
    public ZVMAccountDescriptor() {
    	
    }

    
    /**
     * Returns null when no ID is present, unlike getID.
     */
    public Integer getDBID(){
    	return (Integer) this.properties.get(PROP_ACCOUNT_ID);
    }
    

    /**
     * Throws NullPointerException when no ID is present, since toString is called on the stored
     * value.
     */
    @Override
    public String getID() {
    	Integer id = (Integer) this.properties.get(PROP_ACCOUNT_ID);
        return id.toString();
    }

    @Override
    public String getName() {
        return (String) this.properties.get(PROP_ACCOUNT_NAME);
    }
    
    public String getDescription(){
        return (String) this.properties.get(PROP_ACCOUNT_DESC);
    }

    public Integer getInUse() {
        return (Integer) this.properties.get(PROP_ACCOUNT_INUSE);
    }

    public String getLastModifiedUser() {
        return (String) this.properties.get(PROP_ACCOUNT_LAST_MODIFIED_USER);
    }

    public String getLastModifiedTimestamp() {
        return (String) this.properties.get(PROP_ACCOUNT_LAST_MODIFIED_TIMESTAMP);
    }
    
    
    public String getCreateUser(){
    	return (String) this.properties.get(PROP_ACCOUNT_CREATE_USER);
    }

    
    
    public String getCreateTimestamp(){
    	return (String) this.properties.get(PROP_ACCOUNT_CREATE_TIMESTAMP);
    }
    
    @Override
    @Deprecated
	public String getObjectID() {
		return null;
	}

	@Override
	public String getObjectType() {
		return BTS_TYPE_ZVM_ACCOUNT;
	}
	
	/**
	 * This overload leaves the properties unchanged; merging new values goes through the
	 * two-argument form.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		
	}
	
	/**
	 * Checks the eight PROP_ACCOUNT_ keys in a fixed order. Any other keys in propsFromDB are
	 * ignored, and a null map leaves everything untouched. A key absent from propsFromDB counts as
	 * null, so a partial map clears values that were set.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> propsFromDB) {
		if (propsFromDB != null){
    		
    		if (updateProperty(propsFromDB,PROP_ACCOUNT_ID)){
    			change.setPropertyUpdated(PROP_ACCOUNT_ID);
    			change.setCommonDirectPropertyChanged();
    		}
    		if (updateProperty(propsFromDB,PROP_ACCOUNT_NAME)){
    			change.setPropertyUpdated(PROP_ACCOUNT_NAME);
    			change.setCommonDirectPropertyChanged();
    		}
    		if (updateProperty(propsFromDB,PROP_ACCOUNT_DESC)){
    			change.setPropertyUpdated(PROP_ACCOUNT_DESC);
    			change.setCommonDirectPropertyChanged();
    		}
    		
    		if (updateProperty(propsFromDB,PROP_ACCOUNT_INUSE)){
    			change.setPropertyUpdated(PROP_ACCOUNT_INUSE);
    			change.setCommonDirectPropertyChanged();
    		}
    		
    		if (updateProperty(propsFromDB,PROP_ACCOUNT_LAST_MODIFIED_USER)){
    			change.setPropertyUpdated(PROP_ACCOUNT_LAST_MODIFIED_USER);
    			change.setCommonDirectPropertyChanged();
    		}
    		
    		if (updateProperty(propsFromDB,PROP_ACCOUNT_LAST_MODIFIED_TIMESTAMP)){
    			change.setPropertyUpdated(PROP_ACCOUNT_LAST_MODIFIED_TIMESTAMP);
    			change.setCommonDirectPropertyChanged();
    		}
    		
    		if (updateProperty(propsFromDB,PROP_ACCOUNT_CREATE_USER)){
    			change.setPropertyUpdated(PROP_ACCOUNT_CREATE_USER);
    			change.setCommonDirectPropertyChanged();
    		}
    		if (updateProperty(propsFromDB,PROP_ACCOUNT_CREATE_TIMESTAMP)){
    			change.setPropertyUpdated(PROP_ACCOUNT_CREATE_TIMESTAMP);
    			change.setCommonDirectPropertyChanged();
    		}

    	}
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
	
	}
	
	
    /**
     * Stores the new value and returns true only when it differs from the old one by equals. For
     * example, old "A" and new "A" give false; old "A" with no new entry stores null and gives
     * true; both null give false.
     */
    protected boolean updateProperty(HashMap<String, Object> propMap, String propID){
        Object newVal = propMap.get(propID);
        Object oldVal = this.properties.get(propID);
        
        if (oldVal == null && newVal == null){
            return false;
        }
        else if (oldVal != null){
            if (!oldVal.equals(newVal)){
                this.properties.put(propID, newVal);
                return true;
            }
            else{
                return false;
            }
        }
        else{
            this.properties.put(propID, newVal);
            return true;
        }
    
        
    }


	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		
		LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
		
		// Added even when the name is null, so "Name" is always the first entry; the LinkedHashMap
		// keeps entries in insertion order.
		map.put("Name", getName());
		if (getInUse() != null){
			// Any value above INUSE_NO shows as "Used"; 0 or a negative value shows as "Not Used".
			map.put("Status", getInUse().intValue() > INUSE_NO.intValue() ? "Used" : "Not Used");
		}
		
		// Added only when both user and timestamp are present; user U and timestamp T give the
		// text "U on T".
		if (getLastModifiedUser() != null && getLastModifiedTimestamp() != null){
			map.put("Modified By", getLastModifiedUser() + " on " + getLastModifiedTimestamp());
		}
		
		if (getCreateUser() != null && getCreateTimestamp() != null){
			map.put("Created By", getCreateUser() + " on " + getCreateTimestamp());
		}
		
		return map;
	}
	
    
}
