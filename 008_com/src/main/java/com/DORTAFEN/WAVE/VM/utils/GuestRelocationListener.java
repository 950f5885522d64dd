package com.DORTAFEN.WAVE.VM.utils;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * An abstract listener for specific guest relocation operation
 */
@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems Ltd.")
public abstract class GuestRelocationListener {

    String guestName;
    zVMsystem sourceSystem;
    zVMsystem targetSystem;

    /**
     * Construction for Listener
     * @param guestName
     * @param sourceSystem
     * @param targetSystem
     */
    public GuestRelocationListener(String guestName, zVMsystem sourceSystem, zVMsystem targetSystem) {
        this.guestName = guestName;
        this.sourceSystem = sourceSystem;
        this.targetSystem = targetSystem;
    }

    /** 
     * Get guest name
     * @return String of guest name
     */
    public String getGuestName() {
        return guestName ;
    }

    /** get source zVMsystem 
     * @return zVMsystem
     * 
     * @see com.DORTAFEN.WAVE.VM.objects.zVMsystem
     */
    public zVMsystem getSourceSystem() {
        return sourceSystem ;
    }
    
    public void setSourceSystem(zVMsystem sourceSystem) {
        this.sourceSystem = sourceSystem ;
    }
   
    public zVMsystem getTargetSystem() {
        return targetSystem ;
    }
    
    public void setTargetSystem(zVMsystem targetystem) {
        this.targetSystem = targetystem ;
    }
    
    public boolean equals(Object obj) {
    	
    	if (obj instanceof GuestRelocationListener) {
    		GuestRelocationListener that = (GuestRelocationListener)obj;
    		if (this.getGuestName().equals(that.getGuestName()) && 
    				this.getSourceSystem().equals(that.getSourceSystem()) && 
    					this.getTargetSystem().equals(that.getTargetSystem())) {
    			return true;
    		}
    	}
    	
		return false;
    	
    }
    
    public int hashCode() {
    	
    	return guestName == null ? 0 : guestName.hashCode();
    	
    }
    
    /**
     * Abstract function for Relocation status change
     * @param status
     */
    abstract public void fireRelocationStatusChanged(String status);
    /**
     * Abstract function Raised when relocation ended
     */
    abstract public void fireRelocationEnded();
}
