/*
 * Keeps one process-wide, lazily created list of user broadcast message descriptors: callers get
 * the single instance through getInstance, append with addNewMessage and read the collected
 * messages with getMessageList.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.objects.descriptors.WAVEUserBrodcastMessageDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEMessagingManager extends AbstractWAVEManager{

	private static volatile WAVEMessagingManager me;
	
	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the class lock means only one constructor call when several threads arrive
	 * together.
	 */
	public static WAVEMessagingManager getInstance() {
        if (me == null) {
        	synchronized (WAVEMessagingManager.class) {
				if (me == null) {
					me = new WAVEMessagingManager();
				}
			}
        }
        return me;
    }
	
	private List<WAVEUserBrodcastMessageDescriptor> messageList = new ArrayList<WAVEUserBrodcastMessageDescriptor>();

	private WAVEMessagingManager() {
		super("WAVE Messaging Manager");
	}

	public void addNewMessage(WAVEUserBrodcastMessageDescriptor messageDesc)
	{
		// Appends are serialized by locking the list itself, so two threads adding at once cannot
		// interleave inside the ArrayList.
		synchronized (this.messageList) {
			this.messageList.add(messageDesc);
		}
		
	}
	
	public List<WAVEUserBrodcastMessageDescriptor> getMessageList()
	{
		return this.messageList;
	}
	
}
