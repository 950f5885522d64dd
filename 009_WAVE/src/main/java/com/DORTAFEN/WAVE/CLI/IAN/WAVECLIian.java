/*
 * Keeps an IAN text for one guest on one system as plain fields, with an object type that starts
 * as "zVMUser" and can be replaced. The update and event methods do nothing, so text set through
 * setIAN stays in this object only.
 */
package com.DORTAFEN.WAVE.CLI.IAN;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Simple IAN holder for the CLI component; the IAN text is kept as given.
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 " + "(c) Copyright Acme Corp. 2014.  All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure" + " restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVECLIian implements WAVEIANInterface
{
	String IAN;
	String guestName;
	String sysName;
	String objectType = "zVMUser";
	
	public WAVECLIian(String IAN, String guestName, String sysName) {
		super();
		this.IAN = IAN;
		this.guestName = guestName;
		this.sysName = sysName;
	}
	
	public void setObjectType(String newObjectType) {
		this.objectType = newObjectType;
	}
	
	public String getIAN() {
		return this.IAN;
	}
	
	public void setIAN(String text){
		this.IAN = text;
	}
	/**
	 * Noop... Really nothing to do here!
	 */
	public boolean updateIAN(){return false;}
     
	/**
	 * Noop... Really nothing to do here!
	 */
	public void fireIANUpdatedEvent() {};
	
	public boolean hasIAN() {

		// Null and the empty string both count as no IAN; any other text, even only spaces, counts
		// as present.
		if (getIAN() == null) {

			return false;
		} else if (getIAN().length() == 0) {

			return false;
		} else {
			return true;
		}
	}
	
	public String getName() {
		return this.guestName;
	}
	
	public String getObjectType() {
		return this.objectType;
	}
	
	public String getID() {
		// Joins system and guest with a dot, e.g. sysName "SYS1" and guestName "G1" give
		// "SYS1.G1"; a null part appears as "null".
		return sysName + "." + guestName;
	}

}
