package com.DORTAFEN.WAVE.VM.Dirmaint;

import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
/**
 * This is the representation of a MDISK to MDISK type DIRMAINT LINK. 
 * 
 *
 */
public class DIRMAINTLink {


	/**
	 * Uniquely identifies the userID that will share the MDISK 
	 */
	String linkingUserID;
	/**
	 * Uniquely identifies the userID that owns the MDISK
	 */
	String targetUserID;
	/**
	 * The VDEV the userID that will share the MDISK will see this disk as. 
	 */
	String targetVDEV;
	/**
	 * The VDEV on which this disk is written.
	 */
	String sourceVDEV;

	/**
	 * Uniquely identifies the Volume attached to this target user 
	 */
	DASDVolume targetVolume;

	/**
	 * Represents an MDISK link in DIRMAINT.
	 * @param linkingUserName
	 * @param targetUserName
	 * @param targetVDEV
	 * @param sourceVDEV
	 */
	public DIRMAINTLink (String linkingUserName, String targetUserName, String targetVDEV, String sourceVDEV) {
		// Arguments are stored as given, with no validation, so any of them may be null. The
		// linking and target user names are kept in the fields ending in UserID.
		this.linkingUserID = linkingUserName;
		this.targetUserID = targetUserName;
		this.targetVDEV = targetVDEV;
		this.sourceVDEV = sourceVDEV;
	}

	/**
     *  Get the Linking target userID. 
     * @return the linkingUserID
     */
    public String getLinkingUserID() {
        return linkingUserID;
    }

    /**
     * Gets the target userID
     * @return the targetUserID
     */
    public String getTargetUserID() {
        return targetUserID;
    }

    /**
     * Gets the VDEV on which the linking user will see this disk
     * @return the targetVDEV
     */
    public String getTargetVDEV() {
        return targetVDEV;
    }

    /**
     * Gets the VDEV used to reference this disk by the target user.
     * @return the sourceVDEV
     */
    public String getSourceVDEV() {
        return sourceVDEV;
    }
    
    /**
     * Gets the target DASD disk that is being shared. 
     * @return the targetVolume
     */
    public DASDVolume getTargetVolume()
    {
    	// Null until setTargetVolume is called, because the constructor never sets it.
    	return targetVolume;
    }
    
    /**
     * Sets the target DASD disk of this DIRMAINT LINK (the reference is stored, not copied)
     * @param inDisk
     */
    public void setTargetVolume(DASDVolume inDisk)
    {
    	// Replaces any earlier volume. Passing null clears it.
    	targetVolume = inDisk;
    }
 

    
}
